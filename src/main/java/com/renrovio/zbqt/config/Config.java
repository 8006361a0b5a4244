package com.renrovio.zbqt.config;

/**
 * 配置信息
 */
public class Config {
    //微信开放平台的AppID
    public static final String APP_ID = "wx0000000000000000";
    //微信授权作用域
    public static final String wx_scope = "snsapi_userinfo";
    //微信授权返回openid后发送的广播
    public static final String BIND_WX_OPENID = "com.renrovio.zbqt.BIND_WX_OPENID";
}
