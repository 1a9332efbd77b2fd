/*
 * Serializable version of the decomposed project item. It repeats the projectsList fields and adds
 * pr_state, four result image strings, one result video string and a load_state of its own. Java
 * serialization writes the results list and its elements along with the object; resultsList
 * implements Serializable for that reason. Every field is set and read through a plain getter and
 * setter.
 */
package com.ralrebex.sipua.ui.safety.common;

import java.io.Serializable;
import java.util.List;

public class projectstwo  implements  Serializable{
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
    private String i_rwid;
    /**
     * Named results to match getResults and setResults, so field-based and accessor-based mapping
     * agree on one name.
     */
    private List<resultsList> results;
    /**
     * Like the other int fields, pr_state reads 0 until setPr_state assigns it.
     */
    private int pr_state;
   
    /**
     * The four re_img fields give fixed slots for up to four result images, plus one re_video
     * slot; each stays null until its setter is called.
     */
    public String getRe_img1() {
		return re_img1;
	}
	public void setRe_img1(String re_img1) {
		this.re_img1 = re_img1;
	}
	public String getRe_img2() {
		return re_img2;
	}
	public void setRe_img2(String re_img2) {
		this.re_img2 = re_img2;
	}
	public String getRe_img3() {
		return re_img3;
	}
	public void setRe_img3(String re_img3) {
		this.re_img3 = re_img3;
	}
	public String getRe_img4() {
		return re_img4;
	}
	public void setRe_img4(String re_img4) {
		this.re_img4 = re_img4;
	}
	public String getRe_video() {
		return re_video;
	}
	public void setRe_video(String re_video) {
		this.re_video = re_video;
	}
	private String re_img1;
    private String re_img2;
    private String re_img3;
    private String re_img4;
    private String re_video; 
    //自定义加载状态
  	private int load_state;
   
	/**
	 * load_state is not transient, so its current value is serialized together with the other
	 * fields.
	 */
	public int getLoad_state() {
		return load_state;
	}
	public void setLoad_state(int load_state) {
		this.load_state = load_state;
	}
	public int getPr_state() {
		return pr_state;
	}
	public void setPr_state(int pr_state) {
		this.pr_state = pr_state;
	}
	/**
	 * Sits apart from the other pr_ accessors but reads and writes the same pr_vedio field
	 * declared with them.
	 */
	public String getPr_vedio() {
		return pr_vedio;
	}
	public void setPr_vedio(String pr_vedio) {
		this.pr_vedio = pr_vedio;
	}
 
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
	public List<resultsList> getResults() {
		return results;
	}
	public void setResults(List<resultsList> results) {
		this.results = results;
	}
}
