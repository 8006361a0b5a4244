/*
 * Static helpers that share no state: one opens the phone dialer, one builds a six-digit random
 * code, one runs a 60-second countdown on a code-request TextView, and one turns an image Uri into
 * a file path. sendCode is the only instance method, so it needs a Util object.
 */
package com.renrovio.zbqt.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.widget.TextView;

import java.util.Random;

/**
 * 常用工具
 */
public class Util {

    /**
     * 拨打电话（打开拨号界面）
     */
    public static void call(Context context, String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; tel is appended as given.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // NEW_TASK lets a non-Activity context, such as the application context, start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 6位随机验证码
     */
    public static String getRandom() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // Each digit is drawn from 0-9 on its own, so leading zeros are kept (for example
        // "047215") and the result always has six characters.
        for (int i = 0; i < 6; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * 获取验证码按钮倒计时60秒
     */
    public void sendCode(final TextView codeTv, Context context) {
        // The view stays disabled until onFinish, so repeated taps cannot start overlapping
        // timers.
        codeTv.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive a little under whole seconds, so adding 500 before dividing rounds
                // to the nearest second: 59,980 ms gives (59980 + 500) / 1000 = 60s rather than
                // 59s.
                codeTv.setText("重新获取(" + (millisUntilFinished + 500) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                codeTv.setText("获取验证码");
                codeTv.setEnabled(true);
            }
        }.start();
    }

    /**
     * 根据Uri获取图片的绝对路径
     */
    public static String getRealPathFromURI(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme, or with the file scheme, already carries the path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // Only content Uris are queried for the MediaStore DATA column; any other scheme, an empty
        // cursor or a missing column leaves path null.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }
}
