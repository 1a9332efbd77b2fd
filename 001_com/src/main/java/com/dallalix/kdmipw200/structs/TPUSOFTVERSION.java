/*
 * Wraps a single software version string, null until SetsVertsion is called.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUSOFTVERSION implements Serializable{
	private static final long serialVersionUID = 1L;
	String sVertsion; /*pu sofaware version*/

	public String getsVertsion() {
		return sVertsion;
	}

	public void SetsVertsion(String sVertsion) {
		this.sVertsion = sVertsion;
	} 
	
}
