/*
 * Serializable group of up to three 3G dial-up profiles plus a count byte. The constructor fills
 * every slot with a fresh TPU3GNETPARAM so that copyForm can copy into existing objects instead of
 * replacing them.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPU3GNETCFG implements Serializable {

	private static final long serialVersionUID = 1L;

	public byte by3gNetNum;
	public TPU3GNETPARAM[] t3gNetPrm = new TPU3GNETPARAM[3];

	public TPU3GNETCFG() {
		for (int i = 0; i < t3gNetPrm.length; i++) {
			t3gNetPrm[i] = new TPU3GNETPARAM();
		}
	}

	public byte getBy3gNetNum() {
		return by3gNetNum;
	}

	public void setBy3gNetNum(byte by3gNetNum) {
		this.by3gNetNum = by3gNetNum;
	}

	public TPU3GNETPARAM[] getT3gNetPrm() {
		return t3gNetPrm;
	}

	public void setT3gNetPrm(TPU3GNETPARAM[] t3gNetPrm) {
		this.t3gNetPrm = t3gNetPrm;
	}

	/**
	 * Copies the count, then copies slots 0 to 2 field by field into this object's own entries;
	 * both arrays need three non-null entries or the copy throws.
	 */
	public void copyForm(TPU3GNETCFG fromObject) {
		this.by3gNetNum = fromObject.by3gNetNum;
		this.t3gNetPrm[0].copyForm(fromObject.t3gNetPrm[0]);
		this.t3gNetPrm[1].copyForm(fromObject.t3gNetPrm[1]);
		this.t3gNetPrm[2].copyForm(fromObject.t3gNetPrm[2]);
	}
}
