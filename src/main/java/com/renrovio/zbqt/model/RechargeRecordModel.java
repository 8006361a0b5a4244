/*
 * Holds one record line as strings: id, amount, payment, a paid flag with its tip text, and a
 * time, all passed through plain accessors.
 */
package com.renrovio.zbqt.model;

/**
 * 充值、提现记录
 */
public class RechargeRecordModel {
    private String id;
    private String amount;
    private String payment;
    /**
     * is_paid and is_paid_tips are independent, so setting the flag does not update the tip.
     * amount also stays text, so parse it before summing records.
     */
    private String is_paid;
    private String is_paid_tips;
    private String add_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(String is_paid) {
        this.is_paid = is_paid;
    }

    public String getIs_paid_tips() {
        return is_paid_tips;
    }

    public void setIs_paid_tips(String is_paid_tips) {
        this.is_paid_tips = is_paid_tips;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
