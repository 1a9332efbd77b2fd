/*
 * Serializable holder for five audio encoder settings, each a byte with plain getters and setters
 * and no range checks.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUAUDENCCFG implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Unset fields read 0; a byte spans -128 to 127, so a value such as 200 passed through a cast
	 * reads back as -56.
	 */
	byte byDumbState;
	byte byAudioType;
	byte byIsMix;
	byte byAECState;
	byte byVolume;
	
	public byte getByDumbState() {
		return byDumbState;
	}
	public void setByDumbState(byte byDumbState) {
		this.byDumbState = byDumbState;
	}
	public byte getByAudioType() {
		return byAudioType;
	}
	public void setByAudioType(byte byAudioType) {
		this.byAudioType = byAudioType;
	}
	public byte getByIsMix() {
		return byIsMix;
	}
	public void setByIsMix(byte byIsMix) {
		this.byIsMix = byIsMix;
	}
	public byte getByAECState() {
		return byAECState;
	}
	public void setByAECState(byte byAECState) {
		this.byAECState = byAECState;
	}
	public byte getByVolume() {
		return byVolume;
	}
	public void setByVolume(byte byVolume) {
		this.byVolume = byVolume;
	}

	
}
