package com.ralrebex.sipua.ui;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler of province.xml: province elements hold city elements, which hold district
 * elements; each has a "name" attribute, districts also a "zipcode".
 */
public class XmlParserHandler extends DefaultHandler {
	private final List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private ProvinceModel province;
	private CityModel city;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("province".equals(qName)) {
			province = new ProvinceModel();
			province.setName(attributes.getValue("name"));
			provinceList.add(province);
		} else if ("city".equals(qName) && province != null) {
			city = new CityModel();
			city.setName(attributes.getValue("name"));
			province.getCityList().add(city);
		} else if ("district".equals(qName) && city != null) {
			city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("province".equals(qName)) {
			province = null;
		} else if ("city".equals(qName)) {
			city = null;
		}
	}
}
