/*
 * Carries one goods entry for the comment screens as flat strings. Each entry combines order and
 * goods data, the commenter's profile, a rating, the comment text and its reply. The class
 * implements Serializable and every field is a String, so an instance can go through Java
 * serialization as is. Accessors copy references in and out with no conversion or checks.
 */
package com.renrovio.zbqt.model;

import java.io.Serializable;

/**
 * 我的评价（待评价、已评价的商品）
 */
public class MyCommentModel implements Serializable {
    /**
     * Any field the source never sets stays null, so display code must guard text such as
     * contents_reply or contents_reply_time before using it.
     */
    private String order_id;
    private String goods_id;
    private String goods_name;
    private String imgurl;
    /**
     * price is held as text rather than a number, so arithmetic needs a parse, and
     * Float.parseFloat throws on an empty or malformed value.
     */
    private String price;
    private String add_time;
    /**
     * iscomment is an unchecked string flag, so code that branches on it must compare against the
     * exact text the source sends.
     */
    private String iscomment;
    private String user_id;
    private String user_name;
    private String user_img;
    /**
     * stars is also text, so a rating widget must convert it; for example Float.parseFloat("4")
     * gives 4.0.
     */
    private String stars;
    private String contents;
    private String contents_time;
    private String contents_reply;
    private String contents_reply_time;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getIscomment() {
        return iscomment;
    }

    public void setIscomment(String iscomment) {
        this.iscomment = iscomment;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getStars() {
        return stars;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getContents_time() {
        return contents_time;
    }

    public void setContents_time(String contents_time) {
        this.contents_time = contents_time;
    }

    public String getContents_reply() {
        return contents_reply;
    }

    public void setContents_reply(String contents_reply) {
        this.contents_reply = contents_reply;
    }

    public String getContents_reply_time() {
        return contents_reply_time;
    }

    public void setContents_reply_time(String contents_reply_time) {
        this.contents_reply_time = contents_reply_time;
    }
}
