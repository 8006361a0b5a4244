/*
 * Recommended areas on the home page: a list of entries, each pairing a cat_id with an image URL.
 * It has no factory method, but the nested class is static and can be built directly.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐专区
 */
public class HomeAreaRcdMedel {
    /**
     * Empty by default, so getData on a new instance is never null. The getter returns this same
     * list, not a copy.
     */
    private List<AreaRcdMedel> data = new ArrayList<>();

    public List<AreaRcdMedel> getData() {
        return data;
    }

    public void setData(List<AreaRcdMedel> data) {
        this.data = data;
    }

    /**
     * 专区
     */
    public static class AreaRcdMedel {
        private String cat_id;
        private String imgurl;

        public String getCat_id() {
            return cat_id;
        }

        public void setCat_id(String cat_id) {
            this.cat_id = cat_id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }
}
