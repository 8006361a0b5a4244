/*
 * One line item on the order confirmation, holding goods id, name, goods_number, goods_price and
 * image URL.
 */
package com.renrovio.zbqt.model;

/**
 * 确认订单：商品
 */
public class ConfirmOrderGoodsModel {
    private String goods_id;
    private String goods_name;
    /**
     * goods_number and goods_price are Strings, so multiplying them needs parsing first.
     * Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    private String goods_number;
    private String goods_price;
    private String imgurl;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
