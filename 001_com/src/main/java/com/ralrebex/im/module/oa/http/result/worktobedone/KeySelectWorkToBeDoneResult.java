/*
 * Reply holder for the list of selectable keys offered when building a to-do item.
 */
package com.ralrebex.im.module.oa.http.result.worktobedone;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.oa.bean.worktobedone.KeySelectBean;

import java.util.List;

public class KeySelectWorkToBeDoneResult extends BaseResult {
	// {"ok":true,"keySelect":[{"id":1,"key":"住所电话"},{"id":2,"key":"小车费"},]}
	private List<KeySelectBean> keySelect;

	/**
	 * This is the only constructor, so the class has no no-arg constructor; the list reference is
	 * stored as given, not copied.
	 */
	public KeySelectWorkToBeDoneResult(List<KeySelectBean> keySelect) {
		super();
		this.keySelect = keySelect;
	}

	public List<KeySelectBean> getKeySelect() {
		return keySelect;
	}

	public void setKeySelect(List<KeySelectBean> keySelect) {
		this.keySelect = keySelect;
	}

}
