/*
 * One type serves both row kinds, so a single list can hold store headers and goods lines in
 * display order. In each row the fields the other kind uses keep their defaults.
 */
package com.renrovio.zbqt.model;

/**
 * 购物车的一行：店铺（store 为 true）或商品
 */
public class ShopCartItemModel {
    private String storeId;
    private String storeName;
    private String goodsId;
    private String goodsName;
    private String goodsUrl;
    /**
     * Unlike the other models, price and count are numeric and default to 0. A caller computing a
     * line total multiplies them; for example 12.5f * 3 gives 37.5f. Float rounding can appear in
     * larger sums.
     */
    private float goodsPrice;
    private int goodsCount;
    /**
     * Both flags default to false, so a new row is a goods row and unchecked until set.
     */
    private boolean store;
    private boolean check;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public boolean isStore() {
        return store;
    }

    public void setStore(boolean store) {
        this.store = store;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
