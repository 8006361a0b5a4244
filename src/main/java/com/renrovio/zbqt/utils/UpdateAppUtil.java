/*
 * Asks the server for the latest app version and, when it differs from the installed one, shows a
 * dialog that opens the download address in a browser. The request carries the daily token from
 * MD5.getTokenApp and an app parameter of 1. Network errors are only logged. A non-success code,
 * missing data or malformed JSON ends silently.
 */
package com.renrovio.zbqt.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 检查更新：服务器版本与当前版本不同时提示下载新版本
 */
public class UpdateAppUtil {

    private Activity activity;

    public UpdateAppUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/tools/app_version")
                .addParams("token_app", MD5.getTokenApp())
                .addParams("app", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyLog.tlog("update", "检查更新失败：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // optString converts a numeric code to text too, so both "1" and 1
                            // count as success.
                            if (!"1".equals(json.optString("code"))) {
                                return;
                            }
                            JSONObject data = json.optJSONObject("data");
                            if (data == null) {
                                return;
                            }
                            String versionName = data.optString("version_name");
                            // Versions are compared only for equality, so any difference prompts,
                            // including a lower server version. An empty server version never
                            // prompts.
                            if (!TextUtils.isEmpty(versionName)
                                    && !versionName.equals(DeviceUtil.getVersionName(activity))) {
                                showUpdateDialog(data.optString("content"), data.optString("download_url"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 发现新版本的提示框
     */
    private void showUpdateDialog(String content, final String downloadUrl) {
        // The response may arrive after the activity has started finishing, and no dialog is built
        // in that case.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // The download address is opened by whichever app handles ACTION_VIEW
                            // for it.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                        } catch (ActivityNotFoundException e) {
                            MyToast.toast(activity, "未找到可以打开下载地址的浏览器");
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
