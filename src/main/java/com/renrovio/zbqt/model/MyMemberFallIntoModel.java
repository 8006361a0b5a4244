/*
 * Holds one record as four string properties, read and written directly by plain accessors with no
 * validation.
 */
package com.renrovio.zbqt.model;

/**
 * 会员分成记录
 */
public class MyMemberFallIntoModel {
    private String order_sn;
    /**
     * change_num is kept as text, so any sign or decimals pass through exactly as received; parse
     * it before summing records.
     */
    private String change_num;
    private String status_tips;
    private String add_time;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getChange_num() {
        return change_num;
    }

    public void setChange_num(String change_num) {
        this.change_num = change_num;
    }

    public String getStatus_tips() {
        return status_tips;
    }

    public void setStatus_tips(String status_tips) {
        this.status_tips = status_tips;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
