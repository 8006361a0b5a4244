/*
 * Home page notices: a list of entries, each with an id and a title, both Strings.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页公告
 */
public class HomeNoticeMedel {
    /**
     * Empty by default. getData returns this same list, not a copy, so edits made through it
     * change this model.
     */
    private List<NoticeModel> data = new ArrayList<>();

    public List<NoticeModel> getData() {
        return data;
    }

    public void setData(List<NoticeModel> data) {
        this.data = data;
    }

    /**
     * 公告
     */
    public static class NoticeModel {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
