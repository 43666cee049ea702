/*
 * Builds a province, city and district tree from region XML parsed with SAX. startElement creates
 * a fresh model for each province, city or district tag from its attributes. endElement adds the
 * finished model to the one most recently opened a level up, so children must nest inside their
 * parent tags. getProvinces returns the collected list once parsing ends.
 */
package com.obnevia.ymi.region;

import com.obnevia.ymi.bean.CityModel;
import com.obnevia.ymi.bean.DistrictModel;
import com.obnevia.ymi.bean.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RegionXmlHandler extends DefaultHandler {

	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();

	ProvinceModel currentProvince = new ProvinceModel();
	CityModel     currentCity 	  = new CityModel();
	DistrictModel currentDistrict = new DistrictModel();

	public List<ProvinceModel> getProvinces(){
		// Returns the handler's own list, not a copy.
		return this.provinces;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) throws SAXException {

		if(qName.equals("province")){
			currentProvince = new ProvinceModel();
			// Attributes are read by position: the first is the name and, for districts, the
			// second is the zip code. A missing attribute yields null.
			currentProvince.setName(attributes.getValue(0));
			currentProvince.setCityList(new ArrayList<CityModel>());
		} else if (qName.equals("city")){
			currentCity = new CityModel();
			currentCity.setName(attributes.getValue(0));
			currentCity.setDistrictList(new ArrayList<DistrictModel>());
		} else if (qName.equals("district")){
			currentDistrict = new DistrictModel();
			currentDistrict.setName(attributes.getValue(0));
			currentDistrict.setZipcode(attributes.getValue(1));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if(qName.equals("district")){
			currentCity.getDistrictList().add(currentDistrict);
		} else if(qName.equals("city")){
			currentProvince.getCityList().add(currentCity);
		} else if(qName.equals("province")){
			// A province joins the result only at its closing tag, after all its cities are
			// attached.
			provinces.add(currentProvince);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
	}
}
