/*
 * The outer class holds no data and only offers create(). Each review has the reviewer's id, name
 * and image, a stars value, the review text with its time, and a reply with its time, all as
 * Strings.
 */
package com.renrovio.zbqt.model;

/**
 * 商品评价列表
 */
public class GoodsEvaluateModel {
    /**
     * Returns a new, empty review on each call and stores nothing in this object.
     */
    public GoodsEvaluateModelInner create() {
        return new GoodsEvaluateModelInner();
    }

    /**
     * 商品评价
     */
    public static class GoodsEvaluateModelInner {
        private String user_id;
        private String user_name;
        private String imgurl;
        /**
         * stars is a String, so turning it into a rating needs parsing, which throws on null or
         * non-numeric text.
         */
        private String stars;
        private String contents;
        private String contents_time;
        /**
         * contents_reply and contents_reply_time are plain fields that may be null, so code
         * showing a reply should check them before use.
         */
        private String contents_reply;
        private String contents_reply_time;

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

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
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
}
