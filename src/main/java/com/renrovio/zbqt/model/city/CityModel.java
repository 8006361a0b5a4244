/*
 * A picker entry with a region id and name whose getPickerViewText shows region_name. It also
 * carries a DistrictModel list that starts empty.
 */
package com.renrovio.zbqt.model.city;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

/**
 * 市
 */
public class CityModel implements IPickerViewData {
    private String region_id;
    private String region_name;
    private ArrayList<DistrictModel> lists = new ArrayList<>();

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    /**
     * Returns the live list, which is non-null unless setLists(null) was called.
     */
    public ArrayList<DistrictModel> getLists() {
        return lists;
    }

    public void setLists(ArrayList<DistrictModel> lists) {
        this.lists = lists;
    }

    @Override
    public String getPickerViewText() {
        // A null region_name gives the picker a null label.
        return region_name;
    }
}
