/*
 * Serializable holder for two login credential pairs, root and guest, as strings that stay null
 * until set.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPULOGUSERCFG implements Serializable {

	private static final long serialVersionUID = 1L;
	String achRootName;
    /**
     * The password is held as a plain String and returned as is by its getter.
     */
    String achRootPsd;
    String achGeustName;
    String achGeustPsd;
	
	public String getAchRootName() {
		return achRootName;
	}
	public void setAchRootName(String achRootName) {
		this.achRootName = achRootName;
	}
	public String getAchRootPsd() {
		return achRootPsd;
	}
	public void setAchRootPsd(String achRootPsd) {
		this.achRootPsd = achRootPsd;
	}
	public String getAchGeustName() {
		return achGeustName;
	}
	public void setAchGeustName(String achGeustName) {
		this.achGeustName = achGeustName;
	}
	public String getAchGeustPsd() {
		return achGeustPsd;
	}
	public void setAchGeustPsd(String achGeustPsd) {
		this.achGeustPsd = achGeustPsd;
	}
	
}
