/*
 * Holds the data for one shop page: identity and contact strings, jingdu and weidu as text, three
 * share fields, an int collect flag and a list of HomeAdvModel.AdvModel entries. Accessors store
 * and return values with no conversion or checks.
 */
package com.renrovio.zbqt.model;

import java.util.ArrayList;

/**
 * 店铺首页
 */
public class ShopsModel {
    private String shop_id;
    private String shop_title;
    private String shop_tel;
    private String shop_address;
    private String imgurl;
    /**
     * jingdu and weidu are strings, so any code that needs numbers must parse them, and
     * Double.parseDouble throws on an empty or null value.
     */
    private String jingdu;
    private String weidu;
    /**
     * The three share_ fields are independent and may each be null if never set.
     */
    private String share_url;
    private String share_title;
    private String share_dec;
    /**
     * is_collect is an int, unlike the string flags in the other models. It defaults to 0 when
     * never set, and callers decide what each value means.
     */
    private int is_collect;
    /**
     * Starts as an empty ArrayList, so it can be iterated until setFlashList(null); the setter
     * keeps the caller's reference.
     */
    private ArrayList<HomeAdvModel.AdvModel> flashList = new ArrayList<>();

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

    public String getShop_tel() {
        return shop_tel;
    }

    public void setShop_tel(String shop_tel) {
        this.shop_tel = shop_tel;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getJingdu() {
        return jingdu;
    }

    public void setJingdu(String jingdu) {
        this.jingdu = jingdu;
    }

    public String getWeidu() {
        return weidu;
    }

    public void setWeidu(String weidu) {
        this.weidu = weidu;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_dec() {
        return share_dec;
    }

    public void setShare_dec(String share_dec) {
        this.share_dec = share_dec;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public ArrayList<HomeAdvModel.AdvModel> getFlashList() {
        return flashList;
    }

    public void setFlashList(ArrayList<HomeAdvModel.AdvModel> flashList) {
        this.flashList = flashList;
    }
}
