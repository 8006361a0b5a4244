/*
 * One entry of OrderDetailModel's shop list: a shop id and name, goods_zong and zong_price as
 * text, and that shop's own list of goods items.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情：店铺
 */
public class OrderDetailShopsModel {
    private String shop_id;
    private String shop_name;
    private String goods_zong;
    private String zong_price;
    /**
     * Starts empty and non-null. The setter stores the caller's list and the getter returns it
     * live. zong_price is never recomputed from these items.
     */
    private List<OrderShopsGoodsModel> goods = new ArrayList<>();

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getGoods_zong() {
        return goods_zong;
    }

    public void setGoods_zong(String goods_zong) {
        this.goods_zong = goods_zong;
    }

    public String getZong_price() {
        return zong_price;
    }

    public void setZong_price(String zong_price) {
        this.zong_price = zong_price;
    }

    public List<OrderShopsGoodsModel> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderShopsGoodsModel> goods) {
        this.goods = goods;
    }
}
