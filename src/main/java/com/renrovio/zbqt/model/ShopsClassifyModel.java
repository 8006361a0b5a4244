/*
 * Holds a list of category entries. Each entry is a static nested type with only an id and a name
 * and no goods, unlike ShopsClassifyItem, which also carries goods.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺的商品分类
 */
public class ShopsClassifyModel {
    /**
     * Empty by default; setData stores the given list reference as is.
     */
    private List<ShopsClassifyItemModel> data = new ArrayList<>();

    public List<ShopsClassifyItemModel> getData() {
        return data;
    }

    public void setData(List<ShopsClassifyItemModel> data) {
        this.data = data;
    }

    /**
     * 分类
     */
    public static class ShopsClassifyItemModel {
        private String cat_id;
        private String cat_name;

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
    }
}
