/*
 * Full details of one goods item: ids, name, cat_id, brand name, shop_price, goods_number, weight,
 * description, goods_img and goods_thumb, several count fields, max_score, is_collect, four
 * supplier fields and a list of image URLs. Every scalar is a String with a plain getter and
 * setter, and nothing is computed, so numeric or flag values must be parsed by whoever reads them.
 * The only collection is goodsimg_lists, which starts empty.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class GoodsDetailModel {
    private String goods_id;
    /**
     * goods_sn is kept beside goods_id as a separate String, and neither is derived from the
     * other.
     */
    private String goods_sn;
    private String goods_name;
    private String cat_id;
    private String goods_brand_name;
    /**
     * shop_price is a String, so formatting or arithmetic needs parsing first, which throws on
     * null or non-numeric text.
     */
    private String shop_price;
    private String goods_number;
    private String goods_weight;
    private String goods_desc;
    private String goods_img;
    private String goods_thumb;
    /**
     * click_count, buy_times and pl_nums are Strings. Compared as text, "10" sorts before "9", so
     * parse them before comparing.
     */
    private String click_count;
    private String add_time;
    private String buy_times;
    private String pl_nums;
    /**
     * max_score is also a String and must be parsed before any numeric use.
     */
    private String max_score;
    /**
     * is_collect is a String, not a boolean, so a check must compare its text with equals. Calling
     * equals on it directly throws NullPointerException while it is still null.
     */
    private String is_collect;
    /**
     * The four supplier fields are set separately and each may be null independently, so each
     * needs its own null check.
     */
    private String supplier_id;
    private String supplier_name;
    private String supplier_logo;
    private String supplier_tel;
    /**
     * Starts as an empty list, so an item with no images yields an empty list rather than null,
     * unless setGoodsimg_lists is given null.
     */
    private List<String> goodsimg_lists = new ArrayList<>();

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getGoods_brand_name() {
        return goods_brand_name;
    }

    public void setGoods_brand_name(String goods_brand_name) {
        this.goods_brand_name = goods_brand_name;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getGoods_weight() {
        return goods_weight;
    }

    public void setGoods_weight(String goods_weight) {
        this.goods_weight = goods_weight;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getClick_count() {
        return click_count;
    }

    public void setClick_count(String click_count) {
        this.click_count = click_count;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getBuy_times() {
        return buy_times;
    }

    public void setBuy_times(String buy_times) {
        this.buy_times = buy_times;
    }

    public String getPl_nums() {
        return pl_nums;
    }

    public void setPl_nums(String pl_nums) {
        this.pl_nums = pl_nums;
    }

    public String getMax_score() {
        return max_score;
    }

    public void setMax_score(String max_score) {
        this.max_score = max_score;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getSupplier_logo() {
        return supplier_logo;
    }

    public void setSupplier_logo(String supplier_logo) {
        this.supplier_logo = supplier_logo;
    }

    public String getSupplier_tel() {
        return supplier_tel;
    }

    public void setSupplier_tel(String supplier_tel) {
        this.supplier_tel = supplier_tel;
    }

    /**
     * Returns the live list, not a copy, so callers' edits change this model.
     */
    public List<String> getGoodsimg_lists() {
        return goodsimg_lists;
    }

    public void setGoodsimg_lists(List<String> goodsimg_lists) {
        this.goodsimg_lists = goodsimg_lists;
    }
}
