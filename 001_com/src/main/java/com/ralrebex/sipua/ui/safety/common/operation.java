/*
 * Same shape as the data bean, plus an integer p_state; each field is set and read through a plain
 * getter and setter with no validation.
 */
package com.ralrebex.sipua.ui.safety.common;

import java.util.List;

/**
 * 任务项目责任单位列表
 */
public class operation {
	
    //项目类型
     private String pt_name;
	public int getP_state() {
		return p_state;
	}
	public void setP_state(int p_state) {
		this.p_state = p_state;
	}
	public String getPt_name() {
		return pt_name;
	}
	public void setPt_name(String pt_name) {
		this.pt_name = pt_name;
	}
	public int getPo_id() {
		return po_id;
	}
	public void setPo_id(int po_id) {
		this.po_id = po_id;
	}
	public String getOt_name() {
		return ot_name;
	}
	public void setOt_name(String ot_name) {
		this.ot_name = ot_name;
	}
	public String getAd_name() {
		return ad_name;
	}
	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}
	public int getC_id() {
		return c_id;
	}
	public void setC_id(int c_id) {
		this.c_id = c_id;
	}
	public List<schedules> getSchedules() {
		return schedules;
	}
	public void setSchedules(List<schedules> schedules) {
		this.schedules = schedules;
	}
	/**
	 * p_state is an int, so it reads 0 until setP_state assigns it; nothing here gives its values
	 * a meaning.
	 */
	private int p_state;
     private int po_id;
     //责任单位
     private String ot_name;
     //poleOwnerService责任人
     private String ad_name;
     //施工区域id
     private int c_id;
     /**
      * Held by reference: setSchedules keeps the caller's list and getSchedules hands back that
      * same object, or null if it was never set.
      */
     private List<schedules> schedules;
}
