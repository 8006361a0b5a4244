/*
 * A category filter group: a group name plus the selectable categories in it. Each category
 * carries its own id, name and selected flag.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选条件：分类
 */
public class ClassifyFilterModel {
    private String cat_name;
    /**
     * Starts as an empty list, so getCat_lists on a new instance is never null. setCat_lists can
     * still replace it with null.
     */
    private List<ClassifyFilterModelInner> cat_lists = new ArrayList<>();

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show up in this object.
     */
    public List<ClassifyFilterModelInner> getCat_lists() {
        return cat_lists;
    }

    public void setCat_lists(List<ClassifyFilterModelInner> cat_lists) {
        this.cat_lists = cat_lists;
    }

    /**
     * Builds a new, empty option without adding it to cat_lists.
     */
    public ClassifyFilterModelInner create() {
        return new ClassifyFilterModelInner();
    }

    /**
     * 可选的分类
     */
    public static class ClassifyFilterModelInner {
        private String cat_id;
        /**
         * A separate field from the outer group's cat_name, even though the name is the same.
         */
        private String cat_name;
        private boolean selected;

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

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
