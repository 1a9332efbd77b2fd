/*
 * Bean describing one construction project: its name and ids, director and phone, address, task
 * id, two section fields, creation date, creator name, state and user number. Each field is
 * reached through a getter and setter with no checks, so the object holds whatever was last
 * assigned.
 */
package com.ralrebex.sipua.ui.safety.common;

public class safetyinfo {
	
    //工程名称
     private String c_name;
     
     /**
      * c_id is the same name that data and operation use for the construction-area id.
      */
     private int c_id;
     //施工负责人
     private String c_director; 
     //负责人电话
     private String c_director_phone;
     //施工地址
     private String c_address;
     //任务id
     private String i_rwid;
     //施工标段
     private String c_numqi;
     //施工标段
     private String c_numsheng;
     //项目创建日期
     private long c_date;
     //用户名称
     private String c_username;
     //项目状态
     private int c_state;
     public String getC_name() {
		return c_name;
	}
	public void setC_name(String c_name) {
		this.c_name = c_name;
	}
	public int getC_id() {
		return c_id;
	}
	public void setC_id(int c_id) {
		this.c_id = c_id;
	}
	public String getC_director() {
		return c_director;
	}
	public void setC_director(String c_director) {
		this.c_director = c_director;
	}
	public String getC_director_phone() {
		return c_director_phone;
	}
	public void setC_director_phone(String c_director_phone) {
		this.c_director_phone = c_director_phone;
	}
	public String getC_address() {
		return c_address;
	}
	public void setC_address(String c_address) {
		this.c_address = c_address;
	}
	public String getI_rwid() {
		return i_rwid;
	}
	public void setI_rwid(String i_rwid) {
		this.i_rwid = i_rwid;
	}
	public String getC_numqi() {
		return c_numqi;
	}
	public void setC_numqi(String c_numqi) {
		this.c_numqi = c_numqi;
	}
	public String getC_numsheng() {
		return c_numsheng;
	}
	public void setC_numsheng(String c_numsheng) {
		this.c_numsheng = c_numsheng;
	}
	/**
	 * c_date is a long, not a Date; no unit or epoch is fixed here, so callers must agree on one
	 * when converting.
	 */
	public long getC_date() {
		return c_date;
	}
	public void setC_date(long c_date) {
		this.c_date = c_date;
	}
	public String getC_username() {
		return c_username;
	}
	public void setC_username(String c_username) {
		this.c_username = c_username;
	}
	public int getC_state() {
		return c_state;
	}
	public void setC_state(int c_state) {
		this.c_state = c_state;
	}
	/**
	 * u_id is declared after its accessors, which Java allows because field order does not affect
	 * use inside methods.
	 */
	public int getU_id() {
		return u_id;
	}
	public void setU_id(int u_id) {
		this.u_id = u_id;
	}
	//用户编号
     private int u_id;
    
}
