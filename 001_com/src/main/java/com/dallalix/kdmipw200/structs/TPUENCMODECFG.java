/*
 * Serializable holder for a single encode-mode byte with a getter and setter.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUENCMODECFG implements Serializable {

	private static final long serialVersionUID = 1L;
	byte byEncMode;
	
	public byte getbyEncMode() {
		return byEncMode;
	}
	public void setbyEncMode(byte byEncMode) {
		this.byEncMode = byEncMode;
	}

}
