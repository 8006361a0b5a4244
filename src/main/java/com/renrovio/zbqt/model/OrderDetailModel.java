/*
 * Holds the full detail of one order as flat strings: identifiers, status codes with their tip
 * texts, consignee and contact fields, fp_type and fp_name, payment and timing text, and several
 * money amounts. It also holds a list of per-shop groups, each an OrderDetailShopsModel with its
 * own goods. Every accessor passes values through unchanged. Nothing here computes or checks any
 * total, so each amount is whatever the source supplied.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class OrderDetailModel {
    private String order_id;
    private String order_sn;
    /**
     * order_status holds a code and order_status_tip holds its text; the two are set
     * independently, so changing only one leaves them out of step.
     */
    private String order_status;
    private String order_status_tip;
    /**
     * pl_status, wl_status and wl_status_tips are opaque strings here; any branching on them
     * happens in callers, which must match the exact values sent.
     */
    private String pl_status;
    private String wl_status;
    private String wl_status_tips;
    private String consignee;
    /**
     * mobile and address are stored exactly as received, with no format check.
     */
    private String mobile;
    private String address;
    private String postscript;
    private String fp_type;
    private String fp_name;
    private String ship_tip;
    private String pay_way_tip;
    private String pay_time;
    private String add_time;
    /**
     * order_number and goods_amount are held as text rather than numbers; parse them before
     * arithmetic, and note that Integer.parseInt("") throws NumberFormatException.
     */
    private String order_number;
    private String goods_amount;
    /**
     * The six money_ fields are independent strings and no method here adds or subtracts them, so
     * changing one never updates money_real. A client that recomputes a sum must parse each value
     * first; for example "12.50" and "5.00" give 17.5 only after Double.parseDouble.
     */
    private String money_goods;
    private String money_ship;
    private String money_fee;
    private String money_jf;
    private String money_self;
    private String money_real;
    /**
     * Starts as an empty ArrayList, so iterating the shops is safe until setLists passes null. The
     * setter keeps the given reference, so later changes to that list show through this model.
     */
    private ArrayList<OrderDetailShopsModel> lists = new ArrayList<>();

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

    public String getWl_status_tips() {
        return wl_status_tips;
    }

    public void setWl_status_tips(String wl_status_tips) {
        this.wl_status_tips = wl_status_tips;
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

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public String getFp_type() {
        return fp_type;
    }

    public void setFp_type(String fp_type) {
        this.fp_type = fp_type;
    }

    public String getFp_name() {
        return fp_name;
    }

    public void setFp_name(String fp_name) {
        this.fp_name = fp_name;
    }

    public String getShip_tip() {
        return ship_tip;
    }

    public void setShip_tip(String ship_tip) {
        this.ship_tip = ship_tip;
    }

    public String getPay_way_tip() {
        return pay_way_tip;
    }

    public void setPay_way_tip(String pay_way_tip) {
        this.pay_way_tip = pay_way_tip;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getMoney_goods() {
        return money_goods;
    }

    public void setMoney_goods(String money_goods) {
        this.money_goods = money_goods;
    }

    public String getMoney_ship() {
        return money_ship;
    }

    public void setMoney_ship(String money_ship) {
        this.money_ship = money_ship;
    }

    public String getMoney_fee() {
        return money_fee;
    }

    public void setMoney_fee(String money_fee) {
        this.money_fee = money_fee;
    }

    public String getMoney_jf() {
        return money_jf;
    }

    public void setMoney_jf(String money_jf) {
        this.money_jf = money_jf;
    }

    public String getMoney_self() {
        return money_self;
    }

    public void setMoney_self(String money_self) {
        this.money_self = money_self;
    }

    public String getMoney_real() {
        return money_real;
    }

    public void setMoney_real(String money_real) {
        this.money_real = money_real;
    }

    /**
     * Returns the live list, not a copy, so adding or removing shops through it changes this
     * order.
     */
    public ArrayList<OrderDetailShopsModel> getLists() {
        return lists;
    }

    public void setLists(ArrayList<OrderDetailShopsModel> lists) {
        this.lists = lists;
    }
}
