/*
 * A top-level category with its id, name, a list of second-level categories and a checked flag.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类
 */
public class ClassifyOneDataModel {
    private String cat_id;
    private String cat_name;
    /**
     * Empty by default rather than null. getLists returns this same list object, so edits by
     * callers change it directly.
     */
    private List<ClassifyTwoDataModel> lists = new ArrayList<>();
    /**
     * Starts as false on a new instance.
     */
    private boolean checked;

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

    public List<ClassifyTwoDataModel> getLists() {
        return lists;
    }

    public void setLists(List<ClassifyTwoDataModel> lists) {
        this.lists = lists;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
