/*
 * Home carousel data: a list of entries, each holding one image URL.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图
 */
public class HomeAdvModel {
    /**
     * Empty by default, so getData on a new instance is never null.
     */
    private List<AdvModel> data = new ArrayList<>();

    public List<AdvModel> getData() {
        return data;
    }

    public void setData(List<AdvModel> data) {
        this.data = data;
    }

    /**
     * Spelled creat. It returns a new entry without adding it to data.
     */
    public AdvModel creat() {
        return new AdvModel();
    }

    /**
     * 轮播图片
     */
    public static class AdvModel {
        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }
}
