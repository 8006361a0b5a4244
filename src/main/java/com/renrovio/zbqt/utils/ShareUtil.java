/*
 * Shares a web page either through the WeChat SDK or through the system share chooser. sendToWX
 * builds a webpage message with an optional 120x120 JPEG thumbnail and uses the scene flag to
 * choose between friend chat and moments. shareToQQ and shareToQzone differ only in the chooser
 * title. Both go through share, which assembles plain text and posts 16 or 17 to the optional
 * handler.
 */
package com.renrovio.zbqt.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renrovio.zbqt.config.Config;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享：微信好友/朋友圈走微信SDK，QQ好友/QQ空间走系统分享
 * QQ分享结果通过handler通知：16 成功，17 失败(obj为提示信息)
 */
public class ShareUtil {

    private static final int SHARE_SUCCESS = 16;
    private static final int SHARE_ERROR = 17;

    //微信缩略图边长
    private static final int THUMB_SIZE = 120;

    private Context context;

    public ShareUtil() {
    }

    public ShareUtil(Context context) {
        this.context = context;
    }

    /**
     * 分享网页到微信
     *
     * @param url     网页地址
     * @param title   标题
     * @param content 描述
     * @param imgPath 缩略图本地路径
     * @param scene   1：微信好友；0：朋友圈
     */
    public void sendToWX(Activity activity, String url, String title, String content, String imgPath, int scene) {
        // The stored context is preferred. After the no-argument constructor, the activity is used
        // instead.
        IWXAPI api = WXAPIFactory.createWXAPI(context != null ? context : activity, Config.APP_ID);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;

        if (!TextUtils.isEmpty(imgPath)) {
            Bitmap bmp = BitmapFactory.decodeFile(imgPath);
            if (bmp != null) {
                // The thumbnail is forced square, so non-square images are stretched.
                Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                // createScaledBitmap may return the source itself when it is already 120x120.
                // Recycling it then would destroy the thumbnail.
                if (thumb != bmp) {
                    bmp.recycle();
                }
                msg.thumbData = bmpToByteArray(thumb);
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each transaction id distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than 1 goes to moments.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        // sendReq returning false is treated as WeChat not being installed.
        if (!api.sendReq(req)) {
            MyToast.toast(activity, "请先安装微信");
        }
    }

    /**
     * 分享到QQ好友
     */
    public void shareToQQ(Activity activity, String url, String title, String content, String imgPath, Handler handler) {
        share(activity, "分享到QQ", url, title, content, handler);
    }

    /**
     * 分享到QQ空间
     */
    public void shareToQzone(Activity activity, String url, String title, String content, String imgPath, Handler handler) {
        share(activity, "分享到QQ空间", url, title, content, handler);
    }

    /**
     * 通过系统分享面板分享链接；系统分享没有结果回调，交给分享面板即视为成功
     */
    private void share(Activity activity, String chooserTitle, String url, String title, String content, Handler handler) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append("\n");
        }
        // Content equal to the title is skipped to avoid repeating it. Title A, content A and url
        // u give "A\nu".
        if (!TextUtils.isEmpty(content) && !content.equals(title)) {
            text.append(content).append("\n");
        }
        if (!TextUtils.isEmpty(url)) {
            text.append(url);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());

        try {
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
            // Sent as soon as the chooser opens, because the system share reports no result.
            sendMessage(handler, SHARE_SUCCESS, null);
        } catch (ActivityNotFoundException e) {
            sendMessage(handler, SHARE_ERROR, "没有可用于分享的应用");
        }
    }

    private void sendMessage(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what);
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * The passed bitmap is recycled here, so callers must not use it afterwards. It is encoded as
     * JPEG at quality 80.
     */
    private byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        bmp.recycle();
        return output.toByteArray();
    }
}
