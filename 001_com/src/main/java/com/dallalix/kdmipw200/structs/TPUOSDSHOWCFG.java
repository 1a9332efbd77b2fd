/*
 * Holds one show/hide setting for an OSD slot: the channel, OSD type, OSD id and a show flag, each
 * a signed byte with a plain accessor pair. TPUSRCOSDCFG keeps two of these and updates them in
 * place through copyForm.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUOSDSHOWCFG implements Serializable {
	private static final long serialVersionUID = 1L;
    byte byChannelId;       /*编码或录像通道号  对应TEmTPUChannelId enum*/
    byte	byOsdType;      /*OSD类型 对应TEmUosdType enum*/
    byte byOsdId;             /*OSD ID [0-1]*/
    byte byShow;                /*是否显示*/


    public byte getByChannelId() {
		return byChannelId;
	}

	public void setByChannelId(byte byChannelId) {
		this.byChannelId = byChannelId;
	}

	public byte getByOsdType() {
		return byOsdType;
	}

	public void setByOsdType(byte byOsdType) {
		this.byOsdType = byOsdType;
	}

	public byte getByOsdId() {
		return byOsdId;
	}

	public void setByOsdId(byte byOsdId) {
		this.byOsdId = byOsdId;
	}

	public byte getByShow() {
		return byShow;
	}

	public void setByShow(byte byShow) {
		this.byShow = byShow;
	}

	/**
	 * Copies all four bytes from pStuPrm; a null argument throws NullPointerException.
	 */
	public void copyForm(TPUOSDSHOWCFG pStuPrm)
	{
		 byChannelId = pStuPrm.byChannelId;       /*编码或录像通道号  对应TEmTPUChannelId enum*/
		    byOsdType = pStuPrm.byOsdType;      /*OSD类型 对应TEmUosdType enum*/
		    byOsdId = pStuPrm.byOsdId;             /*OSD ID [0-1]*/
		    byShow = pStuPrm.byShow;    
	}
}
