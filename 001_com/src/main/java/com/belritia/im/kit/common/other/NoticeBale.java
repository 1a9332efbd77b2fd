/*
 * A Serializable holder for a map from string keys to Class objects, for passing activity classes
 * around as one object.
 */
package com.belritia.im.kit.common.other;

import java.io.Serializable;
import java.util.Map;

public class NoticeBale implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Keyed by strings, with activity classes as values. The map is stored by reference, both in
	 * the constructor and in the setter.
	 */
	private Map<String, Class<?>> noticcClass;

	public NoticeBale() {

	}

	public NoticeBale(Map<String, Class<?>> noticcClass) {
		super();
		this.noticcClass = noticcClass;
	}

	public Map<String, Class<?>> getNoticcClass() {
		return noticcClass;
	}

	public void setNoticcClass(Map<String, Class<?>> noticcClass) {
		this.noticcClass = noticcClass;
	}

}
