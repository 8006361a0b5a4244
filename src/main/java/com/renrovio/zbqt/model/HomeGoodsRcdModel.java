package com.renrovio.zbqt.model;

/**
 * 首页推荐商品
 */
public class HomeGoodsRcdModel {
}
