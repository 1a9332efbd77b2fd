package com.ralrebex.sipua.ui;

import java.util.ArrayList;
import java.util.List;

/** A province of province.xml with its cities. */
public class ProvinceModel {
	private String name;
	private List<CityModel> cityList = new ArrayList<CityModel>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}
}
