/*
 * Serializable bean for one selectable result of a decomposed project item; projectstwo holds a
 * list of these, so they must be serializable for it to be written whole.
 */
package com.ralrebex.sipua.ui.safety.common;

import java.io.Serializable;

/**
 * 分解项目选择结果列表
 */
public class resultsList implements Serializable {
	 private int re_id;
	 
     private String re_result;
     
     private int pr_id;
     
     private String re_rigth;

	public int getRe_id() {
		return re_id;
	}

	public void setRe_id(int re_id) {
		this.re_id = re_id;
	}

	public String getRe_result() {
		return re_result;
	}

	public void setRe_result(String re_result) {
		this.re_result = re_result;
	}

	public int getPr_id() {
		return pr_id;
	}

	public void setPr_id(int pr_id) {
		this.pr_id = pr_id;
	}

	public String getRe_rigth() {
		return re_rigth;
	}

	public void setRe_rigth(String re_rigth) {
		this.re_rigth = re_rigth;
	}
}
