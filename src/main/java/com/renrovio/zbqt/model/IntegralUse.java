/*
 * Pairs a shop_id with the kind of points used there and the amount, as plain fields.
 */
package com.renrovio.zbqt.model;

/**
 * 店铺使用的积分（userKind：1 中本分，2 联盟分）
 */
public class IntegralUse {
    private String shop_id;
    /**
     * Primitive, so a new instance holds 0, which is neither listed kind until setUserKind is
     * called.
     */
    private int userKind;
    /**
     * A float that defaults to 0 until setIntegral is called.
     */
    private float integral;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public int getUserKind() {
        return userKind;
    }

    public void setUserKind(int userKind) {
        this.userKind = userKind;
    }

    public float getIntegral() {
        return integral;
    }

    public void setIntegral(float integral) {
        this.integral = integral;
    }
}
