/*
 * One brand option in a filter, pairing the brand's id and name with a selection flag.
 */
package com.renrovio.zbqt.model;

/**
 * 筛选条件：品牌
 */
public class BrandFilterModel {
    private String brand_id;
    private String brand_name;
    /**
     * Starts as false on a new instance, and only setSelected changes it.
     */
    private boolean selected;

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
