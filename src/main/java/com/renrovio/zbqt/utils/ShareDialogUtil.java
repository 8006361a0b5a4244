/*
 * Shows a bottom dialog that shares a link, title, text and image to WeChat friends, WeChat
 * moments, QQ or Qzone through ShareUtil, or copies the link to the clipboard. Each constructor
 * stores the share data. When no image path is given, it copies the launcher icon from assets into
 * the app cache and uses that file as the image. The dialog is built on the first showDialog call
 * and reused after that, and every button dismisses it after its action. QQ results come back
 * through a Handler that turns message codes into toasts.
 */
package com.renrovio.zbqt.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ShareDialogUtil implements View.OnClickListener {

    private Activity activity;

    // 分享的信息
    private String url;
    private String title;
    private String content;
    private String bitmapUrl;

    private int type;
    private int flag;

    /**
     * Created lazily by the first showDialog call. onClick can dismiss it without a null check
     * because the buttons exist only inside it.
     */
    private Dialog shareDialog;
    private ShareUtil shareUtil;

    private Handler handler;

    public ShareDialogUtil(Activity activity, String url, String title, String content, String bitmapUrl, int type) {
        this.activity = activity;
        this.type = type;
        this.url = url;
        this.title = title;
        this.content = content;
        this.bitmapUrl = bitmapUrl;

        shareUtil = new ShareUtil();

        // activity must be assigned before this call because the asset copy reads resources
        // through it. On success, bitmapUrl is replaced with the path of the cached file.
        if (TextUtils.isEmpty(bitmapUrl)) {
            ReadFromAssetsToMobile("ic_launcher.png");
        }

        myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // messages posted to it show their toasts on that thread.
        getHandler();
    }

    public ShareDialogUtil(Activity activity, String url, String title, String content, String bitmapUrl) {
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.content = content;
        this.bitmapUrl = bitmapUrl;


        shareUtil = new ShareUtil();

        if (TextUtils.isEmpty(bitmapUrl)) {
            ReadFromAssetsToMobile("ic_launcher.png");
        }

        myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        getHandler();
    }

    public ShareDialogUtil(Activity activity, String bitmap, int type) {
        this.activity = activity;
        this.type = type;
        this.bitmapUrl = bitmap;

        // This overload passes the activity to ShareUtil and sets no url, title or content, so
        // those fields stay null.
        shareUtil = new ShareUtil(activity);

        if (TextUtils.isEmpty(bitmapUrl)) {
            ReadFromAssetsToMobile("ic_launcher.png");
        }

        myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        getHandler();
    }

    /**
     * The context is cast to Activity, so any other Context type throws ClassCastException.
     */
    public ShareDialogUtil(Context context, String url, String title, String content) {
        this.activity = (Activity) context;
        this.url = url;
        this.title = title;
        this.content = content;


        shareUtil = new ShareUtil(context);
        // Unlike the other constructors, this one always uses the cached launcher icon as the
        // image.
        ReadFromAssetsToMobile("ic_launcher.png");

        myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        getHandler();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void showDialog() {
        if (shareDialog == null) {
            shareDialog = new Dialog(activity, R.style.MyDialogStyle);
            shareDialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before its window content and size are set. The attributes below
            // then stretch it to full screen width at the bottom, with its height wrapping the
            // content.
            shareDialog.show();

            Window window = shareDialog.getWindow();
            window.setWindowAnimations(R.style.popupIntoAnima);
            window.setContentView(R.layout.share_dialog);

            window.setGravity(Gravity.BOTTOM);
            android.view.WindowManager.LayoutParams param = window
                    .getAttributes();
            param.width = DeviceUtil.getScreenWidth(activity);
            param.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(param);

            Button wx_friend = window.findViewById(R.id.wx_friend);
            Button wx_circle = window.findViewById(R.id.wx_circle);
            Button qq_friend = window.findViewById(R.id.qq_friend);
            Button qq_zone = window.findViewById(R.id.qq_zone);
            Button copy_link = window.findViewById(R.id.copy_link);
            Button cancel_share = window.findViewById(R.id.cancel_share);

            wx_friend.setOnClickListener(this);
            wx_circle.setOnClickListener(this);
            qq_friend.setOnClickListener(this);
            qq_zone.setOnClickListener(this);
            copy_link.setOnClickListener(this);
            cancel_share.setOnClickListener(this);

        } else {
            // Later calls only reshow the existing dialog, so a call made while it is visible does
            // nothing.
            if (!shareDialog.isShowing()) {
                shareDialog.show();
            }
        }
    }

    public void dismiss() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    private ClipData myClip;
    private ClipboardManager myClipboard;

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_friend:

                // 微信好友
                shareUtil.sendToWX(activity,
                        url,
                        title,
                        content,
                        bitmapUrl,
                        1);

                shareDialog.dismiss();

                break;
            case R.id.wx_circle:

                // 微信朋友圈
                shareUtil.sendToWX(activity,
                        url,
                        title,
                        content,
                        bitmapUrl,
                        0);
                shareDialog.dismiss();
                break;
            case R.id.qq_friend:

                // Only the QQ and Qzone paths pass the handler, so only they can deliver results
                // to handleMessage.
                shareUtil.shareToQQ(activity, url, title,
                        content, bitmapUrl, handler);

                shareDialog.dismiss();
                break;
            case R.id.qq_zone:
                shareUtil.shareToQzone(activity, url,
                        title, content, bitmapUrl, handler);
                shareDialog.dismiss();
                break;
            case R.id.copy_link:
                // Copies the current url as plain text and confirms with a toast before closing
                // the dialog.
                myClip = ClipData.newPlainText("text", url);
                myClipboard.setPrimaryClip(myClip);
                MyToast.toast(activity, activity.getResources().getString(R.string.zst_link_success));
                shareDialog.dismiss();
                break;
            case R.id.cancel_share:
                shareDialog.dismiss();
                break;
            default:
                break;
        }
    }

    public void getHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Code 15 toasts a cancel message and 16 a success message. Code 17 shows the text
                // of msg.obj, which must then be non-null. Any other code is ignored.
                switch (msg.what) {
                    case 15:
                        // 取消分享
                        MyToast.toast(activity, "取消分享");
                        break;

                    case 16:
                        MyToast.toast(activity, "分享成功");
                        // 分享成功
                        break;

                    case 17:
                        MyToast.toast(activity, msg.obj.toString());
                        // 分享失败
                        break;

                    default:
                        break;
                }

            }

        };
    }

    /**
     * 读取assets下的文件
     */
    public void ReadFromAssetsToMobile(String fileName) {
        try {
            InputStream input = activity.getResources().getAssets().open(fileName);
            // Builds the directory path first and creates it if needed, then appends the file
            // name, so bitmapUrl ends as the full path of the copied png.
            bitmapUrl = MyApp.CACHE_PATH+"/share_logo";

            File file = new File(bitmapUrl);

            if (!file.exists())
                file.mkdirs();
            bitmapUrl += "/share_logo.png";

            FileOutputStream os = new FileOutputStream(new File(bitmapUrl));
            // Copies in 1024-byte chunks until read returns -1, overwriting any file already at
            // that path.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            if (os != null) {
                os.flush();
                os.close();
            }

            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
            // Failures are only printed, and bitmapUrl keeps whatever value it held when the
            // exception was thrown.
            e.printStackTrace();
        }
    }

}
