/*
 * Holds the full preference set for one OSD text overlay: which input and slot it belongs to,
 * whether it is shown, colours, font, text, alignment, margins, scrolling and style flags. Each
 * value lives in a package-private field behind a plain getter and setter that neither validates
 * nor converts. copyForm overwrites this object from another one field by field, and TPUSRCOSDCFG
 * keeps two of these objects and refreshes them through that method.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUOSDPREFCFG implements Serializable {
	private static final long serialVersionUID = 1L;
    /**
     * Java bytes are signed, so a caller storing a value above 127 reads it back negative; none of
     * the ranges given in these field comments is enforced by the setters.
     */
    byte  byVideoInputId;          /*要送OSD视频输入口*/
    byte  byOsdType;               /*OSD类型见EmUosdType*/
    byte  byOsdId;                 /*OSD ID [0-1]*/
    byte  byEnable;                /*是否叠加显示本OSD 1-是，0-否*/
    
    /* 前景色和背景透明度 前景色按像素格式YUV*/
    int   dwForeclor;              /*前景色*/
    int   dwBackColor;             /*背景色*/
    
    /* OSD字体属性 */
    String achFontName; /*字体名*/
    byte  byFontSize;              /*字体大小取值范围根据图像分辨不同，本字段只能颖枚举值*/
    byte  byCrisperding;           /*是否粗体*/
    
    /* OSD内容 */
    String achContent; /*OSD显示内容编码为UTF-8 留出空结束符*/
    /**
     * Each new instance starts with its own zero-filled array of 128 + 1 = 129 bytes.
     */
    byte  byContent[]= new byte[128+1];
    
    byte  byAlign;                 /*叠加到视频中的对齐方式见enum EmUosdAlgin*/
    
    /* OSD叠加位置 */
    short wHorizontalMarginl; /*距离图像左边缘距离*/
    short wVerticalMargin;    /*距离图像上边缘距离*/
    short wOriginalWidth;     /*编码格式分辨宽，如果网线连接，本字段无意义*/
    short wOriginalHeight;    /*编码格式分辨高，如果网线连接，本字段无意义*/
    
    byte byHorizontalAlign;    //参见EmUosd3GHorizontalAlgin
    byte byVerticalAlign;      //参见EmUosd3GVerticaldAlgin
    
   /**
    * Stays null unless a caller sets it; nothing here fills in the fixed string described
    * alongside.
    */
   String achFontFormat; /*字体的格式代号，目前为预留，用于以后扩展。固定字符串为"kdmetalwrap2,20"，即字体名称为"kdmetalwrap2"。*/
   
   byte	byScrollDirection; /*EmUosdScrollDir*/
   byte	byScrollSpeed; /*滚动速度，暂时不用，为统一字库后的接口预留。*/
   
   byte byUnderLine;            //是否需要下划线,0为不需要，1为需要
   
   byte byBold;                 //是否加粗显示，0为不需要，1为需要

 
    byte byOsdMode;            //OSD模式，0（多格式）/1（单格式），当多格式时，此结构体存的是多格式的设置

    public byte getByVideoInputId() {
		return byVideoInputId;
	}

	public void setByVideoInputId(byte byVideoInputId) {
		this.byVideoInputId = byVideoInputId;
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

	public byte getByEnable() {
		return byEnable;
	}

	public void setByEnable(byte byEnable) {
		this.byEnable = byEnable;
	}

	public int getDwForeclor() {
		return dwForeclor;
	}

	public void setDwForeclor(int dwForeclor) {
		this.dwForeclor = dwForeclor;
	}

	public int getDwBackColor() {
		return dwBackColor;
	}

	public void setDwBackColor(int dwBackColor) {
		this.dwBackColor = dwBackColor;
	}

	public String getAchFontName() {
		return achFontName;
	}

	public void setAchFontName(String achFontName) {
		this.achFontName = achFontName;
	}

	public byte getByFontSize() {
		return byFontSize;
	}

	public void setByFontSize(byte byFontSize) {
		this.byFontSize = byFontSize;
	}

	public byte getByCrisperding() {
		return byCrisperding;
	}

	public void setByCrisperding(byte byCrisperding) {
		this.byCrisperding = byCrisperding;
	}

	public String getAchContent() {		
		return achContent;
	}

	public void setAchContent(String achContent) {
		this.achContent = achContent;		
	}

	/**
	 * Returns the live array, so writes through it change this object; setByContent stores the
	 * given reference without copying or a length check, so the 129-byte size holds only until
	 * that setter is called.
	 */
	public byte[] getByContent() {
		return byContent;
	}

	public void setByContent(byte[] byContent) {
		this.byContent = byContent;
	}

	public byte getByAlign() {
		return byAlign;
	}

	public void setByAlign(byte byAlign) {
		this.byAlign = byAlign;
	}

	public short getwHorizontalMarginl() {
		return wHorizontalMarginl;
	}

	public void setwHorizontalMarginl(short wHorizontalMarginl) {
		this.wHorizontalMarginl = wHorizontalMarginl;
	}

	public short getwVerticalMargin() {
		return wVerticalMargin;
	}

	public void setwVerticalMargin(short wVerticalMargin) {
		this.wVerticalMargin = wVerticalMargin;
	}

	public short getwOriginalWidth() {
		return wOriginalWidth;
	}

	public void setwOriginalWidth(short wOriginalWidth) {
		this.wOriginalWidth = wOriginalWidth;
	}

	public short getwOriginalHeight() {
		return wOriginalHeight;
	}

	public void setwOriginalHeight(short wOriginalHeight) {
		this.wOriginalHeight = wOriginalHeight;
	}

	public byte getByHorizontalAlign() {
		return byHorizontalAlign;
	}

	public void setByHorizontalAlign(byte byHorizontalAlign) {
		this.byHorizontalAlign = byHorizontalAlign;
	}

	public byte getByVerticalAlign() {
		return byVerticalAlign;
	}

	public void setByVerticalAlign(byte byVerticalAlign) {
		this.byVerticalAlign = byVerticalAlign;
	}

	public String getAchFontFormat() {
		return achFontFormat;
	}

	public void setAchFontFormat(String achFontFormat) {
		this.achFontFormat = achFontFormat;
	}

	public byte getByScrollDirection() {
		return byScrollDirection;
	}

	public void setByScrollDirection(byte byScrollDirection) {
		this.byScrollDirection = byScrollDirection;
	}

	public byte getByScrollSpeed() {
		return byScrollSpeed;
	}

	public void setByScrollSpeed(byte byScrollSpeed) {
		this.byScrollSpeed = byScrollSpeed;
	}

	public byte getByUnderLine() {
		return byUnderLine;
	}

	public void setByUnderLine(byte byUnderLine) {
		this.byUnderLine = byUnderLine;
	}

	public byte getByBold() {
		return byBold;
	}

	public void setByBold(byte byBold) {
		this.byBold = byBold;
	}

	public byte getByOsdMode() {
		return byOsdMode;
	}

	public void setByOsdMode(byte byOsdMode) {
		this.byOsdMode = byOsdMode;
	}
	
	/**
	 * Replaces this object's values with those of pStuPrm, one assignment per field; byContent is
	 * not assigned, so this object keeps its own array and bytes. A null pStuPrm throws
	 * NullPointerException on the first read.
	 */
	public void copyForm(TPUOSDPREFCFG pStuPrm)
	{
		 byVideoInputId = pStuPrm.byVideoInputId;          
		 byOsdType = pStuPrm.byOsdType;               
		 byOsdId = pStuPrm.byOsdId;                 
		 byEnable = pStuPrm.byEnable;                
		    
		  dwForeclor = pStuPrm.dwForeclor;              
		  dwBackColor = pStuPrm.dwBackColor;
		  
		  achFontName = pStuPrm.achFontName;
		  
		  byFontSize = pStuPrm.byFontSize;
		  byCrisperding = pStuPrm.byCrisperding;
		  
		  achContent = pStuPrm.achContent;
		  
		  byAlign = pStuPrm.byAlign;
		  wHorizontalMarginl = pStuPrm.wHorizontalMarginl;
		  wVerticalMargin = pStuPrm.wVerticalMargin;
		  wOriginalWidth = pStuPrm.wOriginalWidth;
		  wOriginalHeight = pStuPrm.wOriginalHeight;
		  
		  byHorizontalAlign = pStuPrm.byHorizontalAlign;
		    byVerticalAlign = pStuPrm.byVerticalAlign;
		    
		     achFontFormat = pStuPrm.achFontFormat;
		   byScrollDirection = pStuPrm.byScrollDirection;
		   byScrollSpeed = pStuPrm.byScrollSpeed;
		   
		    byUnderLine = pStuPrm.byUnderLine;
		    byBold= pStuPrm.byBold;
		    byOsdMode = pStuPrm.byOsdMode; 
	}
}
