/*
 * Holds one goods entry with id, name, imgurl and price as strings. It is Serializable and all its
 * fields are Strings, so instances can go through Java serialization.
 */
package com.renrovio.zbqt.model;

import java.io.Serializable;

/**
 * 店铺的商品
 */
public class ShopsGoodsItem implements Serializable {
    private String goods_id;
    private String goods_name;
    private String imgurl;
    /**
     * price is text, so parse it before comparing or sorting, since string order puts "10" before
     * "9".
     */
    private String price;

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

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
