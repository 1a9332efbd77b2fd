/*
 * Serializable holder for the width and height of an HDMI decode output, stored as given.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUHDMIDECCFG implements Serializable {

	private static final long serialVersionUID = 1L;
	int decWidth;
	int decHeight;
	
	public int getDecWidth() {
		return decWidth;
	}
	public void setDecWidth(int decWidth) {
		this.decWidth = decWidth;
	}
	public int getDecHeight() {
		return decHeight;
	}
	public void setDecHeight(int decHeight) {
		this.decHeight = decHeight;
	}

	
}
