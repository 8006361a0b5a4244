/*
 * One shop's block on the order confirmation. It holds the shop's id and title, dhpoint_max and
 * the wuliu_fei values as Strings, its goods list, and four numeric fields: usekind, integral,
 * ableZbf and ableLmf. usekind and integral pair up the same way as userKind and integral in
 * IntegralUse.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单：店铺
 */
public class ConfirmOrderShopsModel {
    private String shop_id;
    private String shop_title;
    private String dhpoint_max;
    private String wuliu_fei;
    private String wuliu_fei_freetip;
    /**
     * Empty by default, so it is never null on a new instance.
     */
    private List<ConfirmOrderGoodsModel> goods_lists = new ArrayList<>();
    /**
     * Primitive int and floats default to 0. A shop that was never set up reports usekind 0, which
     * is not one of the values listed for userKind in IntegralUse, and 0 for all three float
     * amounts.
     */
    private int usekind;
    private float integral;
    private float ableZbf;
    private float ableLmf;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public String getDhpoint_max() {
        return dhpoint_max;
    }

    public void setDhpoint_max(String dhpoint_max) {
        this.dhpoint_max = dhpoint_max;
    }

    public String getWuliu_fei() {
        return wuliu_fei;
    }

    public void setWuliu_fei(String wuliu_fei) {
        this.wuliu_fei = wuliu_fei;
    }

    public String getWuliu_fei_freetip() {
        return wuliu_fei_freetip;
    }

    public void setWuliu_fei_freetip(String wuliu_fei_freetip) {
        this.wuliu_fei_freetip = wuliu_fei_freetip;
    }

    public List<ConfirmOrderGoodsModel> getGoods_lists() {
        return goods_lists;
    }

    public void setGoods_lists(List<ConfirmOrderGoodsModel> goods_lists) {
        this.goods_lists = goods_lists;
    }

    public int getUsekind() {
        return usekind;
    }

    public void setUsekind(int usekind) {
        this.usekind = usekind;
    }

    public float getIntegral() {
        return integral;
    }

    public void setIntegral(float integral) {
        this.integral = integral;
    }

    public float getAbleZbf() {
        return ableZbf;
    }

    public void setAbleZbf(float ableZbf) {
        this.ableZbf = ableZbf;
    }

    public float getAbleLmf() {
        return ableLmf;
    }

    public void setAbleLmf(float ableLmf) {
        this.ableLmf = ableLmf;
    }
}
