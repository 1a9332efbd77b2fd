package com.ralrebex.sipua.ui;

import java.util.ArrayList;
import java.util.List;

/** A city of province.xml with its districts. */
public class CityModel {
	private String name;
	private List<DistrictModel> districtList = new ArrayList<DistrictModel>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}
}
