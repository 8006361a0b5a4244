/*
 * Holds one order as shown in a list grouped by shop: identifiers, status codes, shop identity,
 * amounts and time, all as strings. It also holds the goods in that order, using the same
 * OrderShopsGoodsModel item type as OrderDetailShopsModel. Accessors only store and return values.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单（按店铺）
 */
public class OrderShopsModel {
    private String order_id;
    private String order_sn;
    private String order_number;
    /**
     * order_status and order_status_tip are set independently, so updating the code alone leaves
     * stale tip text.
     */
    private String order_status;
    private String order_status_tip;
    private String pl_status;
    private String wl_status;
    /**
     * issh_status and auto_sh_day are strings; auto_sh_day must be parsed before any day
     * arithmetic, and a null or empty value makes Integer.parseInt throw NumberFormatException.
     */
    private String issh_status;
    private String auto_sh_day;
    private String shop_id;
    private String shop_title;
    /**
     * goods_amount and goods_amount_pay are two separate strings. Nothing here ties them to each
     * other or to the goods list, so code that edits the goods must update both amounts itself.
     */
    private String goods_amount;
    private String goods_amount_pay;
    private String add_time;
    /**
     * Empty ArrayList by default, so it is non-null until setGoods_lists(null). The getter returns
     * this same instance, so callers that mutate it change this order.
     */
    private List<OrderShopsGoodsModel> goods_lists = new ArrayList<>();

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_status_tip() {
        return order_status_tip;
    }

    public void setOrder_status_tip(String order_status_tip) {
        this.order_status_tip = order_status_tip;
    }

    public String getPl_status() {
        return pl_status;
    }

    public void setPl_status(String pl_status) {
        this.pl_status = pl_status;
    }

    public String getWl_status() {
        return wl_status;
    }

    public void setWl_status(String wl_status) {
        this.wl_status = wl_status;
    }

    public String getIssh_status() {
        return issh_status;
    }

    public void setIssh_status(String issh_status) {
        this.issh_status = issh_status;
    }

    public String getAuto_sh_day() {
        return auto_sh_day;
    }

    public void setAuto_sh_day(String auto_sh_day) {
        this.auto_sh_day = auto_sh_day;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getGoods_amount_pay() {
        return goods_amount_pay;
    }

    public void setGoods_amount_pay(String goods_amount_pay) {
        this.goods_amount_pay = goods_amount_pay;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public List<OrderShopsGoodsModel> getGoods_lists() {
        return goods_lists;
    }

    public void setGoods_lists(List<OrderShopsGoodsModel> goods_lists) {
        this.goods_lists = goods_lists;
    }
}
