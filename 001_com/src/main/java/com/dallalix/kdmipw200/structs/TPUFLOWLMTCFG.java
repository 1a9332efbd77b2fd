/*
 * Serializable holder for traffic-limit settings: an enable byte and four long counters, stored as
 * given with no check between used, limit and maximum.
 */
package com.dallalix.kdmipw200.structs;

import java.io.Serializable;

public class TPUFLOWLMTCFG implements Serializable{

	private static final long serialVersionUID = 1L;
	byte byFlowEnable;
	/**
	 * The counters are longs, so values beyond the int range fit.
	 */
	long dwRecMonth;
	long dwUsedFlow; //已用流量
	long dwFlowLmt;
	long dwFlowMax;
	
	public byte getbyFlowEnable() {
		return byFlowEnable;
	}
	public void setbyFlowEnable(byte byFlowEnable) {
		this.byFlowEnable = byFlowEnable;
	}
	public long getdwRecMonth() {
		return dwRecMonth;
	}
	public void setdwRecMonth(long dwRecMonth) {
		this.dwRecMonth = dwRecMonth;
	}
	public long getdwUsedFlow() {
		return dwUsedFlow;
	}
	public void setdwUsedFlow(long dwUsedFlow) {
		this.dwUsedFlow = dwUsedFlow;
	}
	public long getdwFlowLmt() {
		return dwFlowLmt;
	}
	public void setdwFlowLmt(long dwFlowLmt) {
		this.dwFlowLmt = dwFlowLmt;
	}
	public long getdwFlowMax() {
		return dwFlowMax;
	}
	public void setdwFlowMax(long dwFlowMax) {
		this.dwFlowMax = dwFlowMax;
	}
	
}
