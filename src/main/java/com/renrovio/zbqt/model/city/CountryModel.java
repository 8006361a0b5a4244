/*
 * Top of the region model: a list of ProvinceModel that starts empty, with a setter that keeps the
 * caller's list itself.
 */
package com.renrovio.zbqt.model.city;

import java.util.ArrayList;

/**
 * 全国省市区
 */
public class CountryModel {
    private ArrayList<ProvinceModel> data = new ArrayList<>();

    public ArrayList<ProvinceModel> getData() {
        return data;
    }

    public void setData(ArrayList<ProvinceModel> data) {
        this.data = data;
    }
}
