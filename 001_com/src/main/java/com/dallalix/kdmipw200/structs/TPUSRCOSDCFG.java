/*
 * Groups the OSD settings of one source: two status bytes, an alignment style and two slots each
 * of preference and show settings. The constructor fills both arrays, and copyForm updates the
 * existing elements in place through their own copyForm, so the arrays keep their identity across
 * copies.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

/*支持OSD的结构体, SetOSD的最小单位*/
public class TPUSRCOSDCFG implements Serializable {	
	private static final long serialVersionUID = 1L;
    byte  byOsd3gStat;            //3G运营商名称 0-1
    byte  byOsdTimeStat;          //日期时间 0-1
	/**
	 * Always 2, matching the array sizes and loop bounds below, which use the literal 2.
	 */
	final byte bOsdMaxNum = 2;    //OSD个数
    public TPUOSDPREFCFG achOsdPrefPrm[];//偏好设置
    public TPUOSDSHOWCFG achOsdShowPrm[];//显示效果
    byte byAlignStyle;
    
	public TPUSRCOSDCFG() { 
		achOsdPrefPrm = new TPUOSDPREFCFG[2];
		achOsdShowPrm = new TPUOSDSHOWCFG[2];
		for (int i = 0; i <  2; i++) {
			achOsdPrefPrm[i] = new TPUOSDPREFCFG() ;
			achOsdShowPrm[i] = new TPUOSDSHOWCFG();
		}
		
	}

	public byte getByOsd3gStat() {
		return byOsd3gStat;
	}

	public void setByOsd3gStat(byte byOsd3gStat) {
		this.byOsd3gStat = byOsd3gStat;
	}

	public byte getByOsdTimeStat() {
		return byOsdTimeStat;
	}

	public void setByOsdTimeStat(byte byOsdTimeStat) {
		this.byOsdTimeStat = byOsdTimeStat;
	}

	public byte getByAlignStyle() {
		return byAlignStyle;
	}

	public void setByAlignStyle(byte byAlignStyle) {
		this.byAlignStyle = byAlignStyle;
	}

	public TPUOSDPREFCFG[] getAchOsdPrefPrm() {
		return achOsdPrefPrm;
	}

	/**
	 * Replaces the array reference as given; copyForm still reads and writes indexes 0 and 1, so a
	 * replacement needs at least two non-null entries.
	 */
	public void setAchOsdPrefPrm(TPUOSDPREFCFG[] achOsdPrefPrm) {
		this.achOsdPrefPrm = achOsdPrefPrm;
	}

	public TPUOSDSHOWCFG[] getAchOsdShowPrm() {
		return achOsdShowPrm;
	}

	public void setAchOsdShowPrm(TPUOSDSHOWCFG[] achOsdShowPrm) {
		this.achOsdShowPrm = achOsdShowPrm;
	}

	public byte  getbOsdMaxNum() { return bOsdMaxNum; }
	
	/**
	 * A null pStuPrm throws NullPointerException at the first read.
	 */
	public void copyForm( TPUSRCOSDCFG pStuPrm)
	{
		this. byOsd3gStat = pStuPrm. byOsd3gStat;
		this.  byOsdTimeStat = pStuPrm.  byOsdTimeStat;
		this.  byAlignStyle = pStuPrm.  byAlignStyle;
		for (int i = 0; i < 2; i++) {
			achOsdPrefPrm[i].copyForm(pStuPrm.achOsdPrefPrm[i]);
			achOsdShowPrm[i].copyForm( pStuPrm.achOsdShowPrm[i]);
		}
		
	}
    
    
   
}
