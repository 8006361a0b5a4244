/*
 * Runs a location request through the Baidu LocationClient and posts the result to the caller's
 * handler with what set to 1. Without fine-location permission, location() only requests it and
 * returns, so the caller must call location() again after the grant. The client is created on
 * first use and reused. Its listener stops the client after each result, so each start posts one
 * message.
 */
package com.renrovio.zbqt.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位：没有定位权限时先申请（请求码6，由调用者在onRequestPermissionsResult中处理），
 * 定位结束后向handler发送消息，obj为BDLocation，定位失败时obj为null
 */
public class LocationUtil {

    //定位权限请求码
    private static final int REQUEST_LOCATION = 6;
    //定位结果消息
    private static final int MSG_LOCATION = 1;

    private Activity activity;
    private Handler handler;
    private LocationClient locationClient;

    public LocationUtil(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 开始定位
     */
    public void location() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            return;
        }

        // Creating the client once keeps repeated calls from registering extra listeners.
        if (locationClient == null) {
            locationClient = new LocationClient(activity);
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    locationClient.stop();
                    Message msg = handler.obtainMessage(MSG_LOCATION);
                    // Only GPS or network fixes count. Any other location type, or a null
                    // location, is posted with a null obj.
                    msg.obj = isSuccess(location) ? location : null;
                    handler.sendMessage(msg);
                }
            });
        }
        locationClient.start();
    }

    /**
     * GPS或网络定位成功
     */
    private boolean isSuccess(BDLocation location) {
        return location != null
                && (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation);
    }
}
