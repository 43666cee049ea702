/*
 * Holds one province of the region data with its cities; the order form's province spinner shows
 * it by toString, which returns the name, and reads its city list when it is selected.
 */
package com.obnevia.ymi.bean;

import java.util.List;

/** A province of the region data (assets/province_data.xml) and its cities. */
public class ProvinceModel {

    private String name;
    private List<CityModel> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
