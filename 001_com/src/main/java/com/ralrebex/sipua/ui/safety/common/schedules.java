package com.ralrebex.sipua.ui.safety.common;

import java.util.List;

/**
 * One inspection schedule of a unit (table schedules): the place and department inspected, the
 * project, date and state (0 not started, 1 in progress, 2 done), the ids of its unit (c_id) and business records,
 * and the projects to check. Gson fills it from the server's data and writes it back on upload.
 */
public class schedules {
	private int s_id;
	private String s_places;
	private String s_departments;
	private String s_project_name;
	private String s_date;
	private int s_state;
	private String ad_name;
	private int c_id;
	private int b_id;
	private int d_id;
	private int p_id;
	private List<projectsList> projects;

	public int getS_id() {
		return s_id;
	}

	public void setS_id(int s_id) {
		this.s_id = s_id;
	}

	public String getS_places() {
		return s_places;
	}

	public void setS_places(String s_places) {
		this.s_places = s_places;
	}

	public String getS_departments() {
		return s_departments;
	}

	public void setS_departments(String s_departments) {
		this.s_departments = s_departments;
	}

	public String getS_project_name() {
		return s_project_name;
	}

	public void setS_project_name(String s_project_name) {
		this.s_project_name = s_project_name;
	}

	public String getS_date() {
		return s_date;
	}

	public void setS_date(String s_date) {
		this.s_date = s_date;
	}

	public int getS_state() {
		return s_state;
	}

	public void setS_state(int s_state) {
		this.s_state = s_state;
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

	public int getB_id() {
		return b_id;
	}

	public void setB_id(int b_id) {
		this.b_id = b_id;
	}

	public int getD_id() {
		return d_id;
	}

	public void setD_id(int d_id) {
		this.d_id = d_id;
	}

	public int getP_id() {
		return p_id;
	}

	public void setP_id(int p_id) {
		this.p_id = p_id;
	}

	public List<projectsList> getProjects() {
		return projects;
	}

	public void setProjects(List<projectsList> projects) {
		this.projects = projects;
	}
}
