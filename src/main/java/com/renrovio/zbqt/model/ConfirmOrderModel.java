/*
 * Top-level data for confirming an order. It holds one address (id, consignee, mobile, address
 * text), a set of amounts and point values kept as Strings, two not_ fields, and the list of
 * shops, each holding its own goods. Every field is a plain value with a matching getter and
 * setter. None is derived from another, so a total such as order_money is whatever was last set
 * and is never recomputed from the lists.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单
 */
public class ConfirmOrderModel {
    private String address_id;
    private String consignee;
    private String mobile;
    private String address;
    /**
     * All amount and point fields from here on are Strings. Comparing or adding them needs
     * parsing, and parsing a null or non-numeric value throws.
     */
    private String dhpoint;
    private String pay_points;
    private String user_money;
    private String goods_money;
    private String order_money;
    private String wuliu_money;
    private String shop_fei_pt;
    private String shop_fei_zz;
    /**
     * not_commit and not_describe are stored as given, and nothing in this class checks them.
     */
    private String not_commit;
    private String not_describe;
    /**
     * Empty by default. If the object is filled by Gson, an absent key leaves this empty list in
     * place because Gson builds the object through its no-argument constructor, while an explicit
     * JSON null sets it to null.
     */
    private List<ConfirmOrderShopsModel> lists = new ArrayList<>();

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDhpoint() {
        return dhpoint;
    }

    public void setDhpoint(String dhpoint) {
        this.dhpoint = dhpoint;
    }

    public String getPay_points() {
        return pay_points;
    }

    public void setPay_points(String pay_points) {
        this.pay_points = pay_points;
    }

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }

    public String getGoods_money() {
        return goods_money;
    }

    public void setGoods_money(String goods_money) {
        this.goods_money = goods_money;
    }

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public String getWuliu_money() {
        return wuliu_money;
    }

    public void setWuliu_money(String wuliu_money) {
        this.wuliu_money = wuliu_money;
    }

    public String getShop_fei_pt() {
        return shop_fei_pt;
    }

    public void setShop_fei_pt(String shop_fei_pt) {
        this.shop_fei_pt = shop_fei_pt;
    }

    public String getShop_fei_zz() {
        return shop_fei_zz;
    }

    public void setShop_fei_zz(String shop_fei_zz) {
        this.shop_fei_zz = shop_fei_zz;
    }

    public String getNot_commit() {
        return not_commit;
    }

    public void setNot_commit(String not_commit) {
        this.not_commit = not_commit;
    }

    public String getNot_describe() {
        return not_describe;
    }

    public void setNot_describe(String not_describe) {
        this.not_describe = not_describe;
    }

    /**
     * Returns the live list, so edits to a shop or its goods made through it change this model.
     */
    public List<ConfirmOrderShopsModel> getLists() {
        return lists;
    }

    public void setLists(List<ConfirmOrderShopsModel> lists) {
        this.lists = lists;
    }
}
