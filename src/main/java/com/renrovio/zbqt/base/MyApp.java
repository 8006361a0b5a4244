/*
 * Application entry point that sets up process-wide services once, before any activity runs. It
 * starts JPush and tags the device with the stored user name, creates the ActivityManager that
 * MBaseActivity pushes and pops screens on, creates the image cache directory, records the
 * lowercase manufacturer name, configures the shared OkHttp client with that cache, and registers
 * the app with the WeChat open SDK. The order matters: CACHE_PATH must be set before the HTTP
 * client builds its cache on it.
 */
package com.renrovio.zbqt.base;

import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.renrovio.zbqt.config.Config;
import com.renrovio.zbqt.utils.SPUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class MyApp extends Application {
    /**
     * Lowercased Build.MANUFACTURER, set in onCreate.
     */
    public static String mobileName;//手机厂商
    /**
     * Absolute path ending in "/shoppingMall/" under the external DCIM files directory; null until
     * onCreate runs.
     */
    public static String CACHE_PATH;//缓存

    public static final String domian = "http://192.168.1.77:8080";
    private ActivityManager activityManager = null; //activity控制管理

    /**
     * Returns null if called before onCreate has run.
     */
    public ActivityManager getActivityManager() {
        return activityManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //极光
        JPushInterface.init(this);

        // JPush is initialized just before, so the alias below is set on a started client.
        SPUtils spUtils = new SPUtils(MyApp.this, "USER");
        String mobile = (String) spUtils.getParam("user_name", "");
        if (!TextUtils.isEmpty(mobile)) {
            // 10000 is the sequence number passed with the alias request, and the stored user name
            // is the alias.
            JPushInterface.setAlias(getApplicationContext(), 10000, mobile);
        }


        //activityManager
        activityManager = ActivityManager.getInstance();

        //文件
        CACHE_PATH = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/shoppingMall/";
        // mkdirs creates missing parent folders too; its result is not checked.
        File file = new File(CACHE_PATH);
        if (!file.exists()){
            file.mkdirs();
        }

        //获取手机厂商
        mobileName = Build.MANUFACTURER;
        // Lowercased so callers can compare manufacturer names without caring about case.
        mobileName=mobileName.toLowerCase();

        //okhttp
        initHttpUtils();
        //微信注册
        registWX();

    }

    /**
     * 微信注册
     */
    private void registWX() {
        // The same Config.APP_ID is used to create the API object and to register it.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, Config.APP_ID, true);
        api.registerApp(Config.APP_ID);

    }

    /**
     * okhttp配置
     */
    private void initHttpUtils() {

        // 20-second connect and read timeouts and a 50 * 1024 * 1024 = 52,428,800-byte response
        // cache in CACHE_PATH; every OkHttpUtils request in the app, including the list image
        // downloads, goes through this client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("TAG"))
                .cache(new Cache(new File(CACHE_PATH), 50 * 1024 * 1024))
                .build();
        //配置okhttp
        OkHttpUtils.initClient(okHttpClient);
    }

}
