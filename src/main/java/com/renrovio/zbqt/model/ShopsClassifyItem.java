/*
 * Pairs one category id and name with the goods listed under it, held as an ArrayList of
 * ShopsGoodsItem.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;

/**
 * 店铺首页的商品分类
 */
public class ShopsClassifyItem {
    private String cat_id;
    private String cat_name;
    /**
     * Starts empty, so it is non-null unless set to null; the getter returns the live list.
     */
    private ArrayList<ShopsGoodsItem> goods_lists = new ArrayList<>();

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public ArrayList<ShopsGoodsItem> getGoods_lists() {
        return goods_lists;
    }

    public void setGoods_lists(ArrayList<ShopsGoodsItem> goods_lists) {
        this.goods_lists = goods_lists;
    }
}
