/*
 * The outer class holds no data and only offers create(), which builds a new article object. Each
 * article keeps its values as Strings, including numbers such as click.
 */
package com.renrovio.zbqt.model;

/**
 * 文章列表
 */
public class ArticleListModel {
    /**
     * Returns a new, empty article on each call. It does not keep or register the article
     * anywhere, so the caller must add it to its own list.
     */
    public ArticleListModelInner create() {
        return new ArticleListModelInner();
    }

    /**
     * 文章
     */
    public static class ArticleListModelInner {
        private String article_id;
        private String title;
        private String author;
        private String description;
        private String imgurl;
        /**
         * Stored as a String. Callers that need a count must parse it and handle null or
         * non-numeric text.
         */
        private String click;
        private String add_time;

        public String getArticle_id() {
            return article_id;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }
    }
}
