/*
 * A picker entry with only a region id and name; getPickerViewText returns region_name.
 */
package com.renrovio.zbqt.model.city;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 区、县
 */
public class DistrictModel implements IPickerViewData {
    private String region_id;
    private String region_name;

    /**
     * region_id is carried beside the name but never shown in the picker, so code that needs the
     * chosen id reads it from the selected entry.
     */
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

    @Override
    public String getPickerViewText() {
        return region_name;
    }
}
