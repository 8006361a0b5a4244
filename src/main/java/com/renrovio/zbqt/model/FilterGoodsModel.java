/*
 * One page of goods results: the page_index number plus the goods on that page, each with an id,
 * name, image URL and price as Strings.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class FilterGoodsModel {
    /**
     * Primitive int, so a new instance reports page 0 until it is set.
     */
    private int page_index;
    /**
     * Starts as an empty list. getData returns this same object, so a caller appending a later
     * page's items grows it in place.
     */
    private List<FilterGoodsItemModel> data = new ArrayList<>();

    public int getPage_index() {
        return page_index;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public List<FilterGoodsItemModel> getData() {
        return data;
    }

    public void setData(List<FilterGoodsItemModel> data) {
        this.data = data;
    }

    /**
     * Returns a new, empty item on each call without adding it to data.
     */
    public FilterGoodsItemModel create() {
        return new FilterGoodsItemModel();
    }

    /**
     * 商品
     */
    public static class FilterGoodsItemModel {
        private String goods_id;
        private String goods_name;
        private String imgurl;
        /**
         * price is a String, so sorting or summing needs parsing, which throws on null or
         * non-numeric text.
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
}
