/*
 * Bean for one decomposed project item: ids, descriptive texts, image and video strings, user and
 * area fields, and the list of selectable results. Every field is private and set or read through
 * a matching getter and setter. Nothing is validated or derived, so the object holds exactly what
 * was last assigned.
 */
package com.ralrebex.sipua.ui.safety.common;

import java.util.List;

/**
 * 分解项目列表
 */
public class projectsList {
	 /**
	  * Int fields start at 0 and String fields at null, so a fresh instance carries those defaults
	  * rather than empty strings until each setter runs.
	  */
	 private int b_id;
     private int pr_id;
     private String pr_project_name;
     private String pr_content;
     private String pr_rules;
     private String pr_method;
     private String pr_text;
     private String pr_img;
     private String pr_vedio;
     private int pr_identify;
     private String u_name;
     private int c_id;
     private int s_id;
     /**
      * Unlike the other ids, i_rwid is a String, the same type as i_rwid in safetyinfo.
      */
     private String i_rwid;
     private List<resultsList> resultsList;
	public int getB_id() {
		return b_id;
	}
	public void setB_id(int b_id) {
		this.b_id = b_id;
	}
	public int getPr_id() {
		return pr_id;
	}
	public void setPr_id(int pr_id) {
		this.pr_id = pr_id;
	}
	public String getPr_project_name() {
		return pr_project_name;
	}
	public void setPr_project_name(String pr_project_name) {
		this.pr_project_name = pr_project_name;
	}
	public String getPr_content() {
		return pr_content;
	}
	public void setPr_content(String pr_content) {
		this.pr_content = pr_content;
	}
	public String getPr_rules() {
		return pr_rules;
	}
	public void setPr_rules(String pr_rules) {
		this.pr_rules = pr_rules;
	}
	public String getPr_method() {
		return pr_method;
	}
	public void setPr_method(String pr_method) {
		this.pr_method = pr_method;
	}
	public String getPr_text() {
		return pr_text;
	}
	public void setPr_text(String pr_text) {
		this.pr_text = pr_text;
	}
	public String getPr_img() {
		return pr_img;
	}
	public void setPr_img(String pr_img) {
		this.pr_img = pr_img;
	}
	public String getPr_vedio() {
		return pr_vedio;
	}
	public void setPr_vedio(String pr_vedio) {
		this.pr_vedio = pr_vedio;
	}
	public int getPr_identify() {
		return pr_identify;
	}
	public void setPr_identify(int pr_identify) {
		this.pr_identify = pr_identify;
	}
	public String getU_name() {
		return u_name;
	}
	public void setU_name(String u_name) {
		this.u_name = u_name;
	}
	public int getC_id() {
		return c_id;
	}
	public void setC_id(int c_id) {
		this.c_id = c_id;
	}
	public int getS_id() {
		return s_id;
	}
	public void setS_id(int s_id) {
		this.s_id = s_id;
	}
	public String getI_rwid() {
		return i_rwid;
	}
	public void setI_rwid(String i_rwid) {
		this.i_rwid = i_rwid;
	}
	/**
	 * The accessors for resultsList are named getResults and setResults, so tools that work from
	 * accessor names see a property called results, the name projectstwo gives its field.
	 */
	public List<resultsList> getResults() {
		return resultsList;
	}
	public void setResults(List<resultsList> resultsList) {
		this.resultsList = resultsList;
	}
}
