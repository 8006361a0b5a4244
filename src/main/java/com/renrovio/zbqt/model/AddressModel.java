/*
 * Holds one delivery address as plain getter and setter pairs, with every value kept as a String
 * except the default flag. It implements Serializable, and all its fields are Strings or a
 * boolean, so default Java serialization covers the whole object.
 */
package com.renrovio.zbqt.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressModel implements Serializable {
    private String address_id;
    private String consignee;
    private String mobile;
    /**
     * mobile and mobile_real are stored independently, and setting one never changes the other.
     */
    private String mobile_real;
    private String province;
    private String city;
    private String district;
    private String area;
    private String address;
    /**
     * A primitive boolean, so a new instance starts as false and the getter can never return null.
     */
    private boolean is_default;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile_real() {
        return mobile_real;
    }

    public void setMobile_real(String mobile_real) {
        this.mobile_real = mobile_real;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Named getIs_default rather than isIs_default. If the object is parsed with Gson, fields are
     * matched by name, so only the field name must match the JSON key.
     */
    public boolean getIs_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }
}
