/*
 * One saved shop with its id, title, image URL and address, each kept as a String and exposed
 * through plain getters and setters.
 */
package com.renrovio.zbqt.model;

/**
 * 收藏的店铺
 */
public class CollectionShopsModel {
    /**
     * The shop id is a String, so comparing two shops needs equals, not ==.
     */
    private String shop_id;
    private String shop_title;
    private String imgurl;
    private String shop_address;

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

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }
}
