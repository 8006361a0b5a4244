/*
 * Income and expense details: cur_number, page_index, nums_in and nums_out, and a list of records.
 * Each record has a description, a change_num and a time, all as Strings.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细
 */
public class IntegralModel {
    private String cur_number;
    /**
     * page_index is a String here, while FilterGoodsModel keeps its page_index as an int, so
     * paging code must parse this one.
     */
    private String page_index;
    private String nums_in;
    private String nums_out;
    /**
     * Empty by default. getList returns this same list, so records added through it land in this
     * object.
     */
    private List<IntegralModelInner> list = new ArrayList<>();

    public String getCur_number() {
        return cur_number;
    }

    public void setCur_number(String cur_number) {
        this.cur_number = cur_number;
    }

    public String getPage_index() {
        return page_index;
    }

    public void setPage_index(String page_index) {
        this.page_index = page_index;
    }

    public String getNums_in() {
        return nums_in;
    }

    public void setNums_in(String nums_in) {
        this.nums_in = nums_in;
    }

    public String getNums_out() {
        return nums_out;
    }

    public void setNums_out(String nums_out) {
        this.nums_out = nums_out;
    }

    public List<IntegralModelInner> getList() {
        return list;
    }

    public void setList(List<IntegralModelInner> list) {
        this.list = list;
    }

    /**
     * Returns a new, empty record without adding it to list.
     */
    public IntegralModelInner create() {
        return new IntegralModelInner();
    }

    /**
     * 收支记录
     */
    public static class IntegralModelInner {
        private String change_desc;
        /**
         * change_num is a String, so parse it before summing records. Double.parseDouble throws on
         * null or non-numeric text.
         */
        private String change_num;
        private String change_time;

        public String getChange_desc() {
            return change_desc;
        }

        public void setChange_desc(String change_desc) {
            this.change_desc = change_desc;
        }

        public String getChange_num() {
            return change_num;
        }

        public void setChange_num(String change_num) {
            this.change_num = change_num;
        }

        public String getChange_time() {
            return change_time;
        }

        public void setChange_time(String change_time) {
            this.change_time = change_time;
        }
    }
}
