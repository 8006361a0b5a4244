/*
 * Computes lowercase hex MD5 digests and derives a daily request token from the app key and
 * today's date.
 */
package com.renrovio.zbqt.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * MD5加密
 */
public class MD5 {
    //app密钥
    private static final String APP_KEY = "renrovio_zbqt_app";

    /**
     * 请求令牌token_app：app密钥加当天日期(yyyyMMdd)的MD5
     */
    public static String getTokenApp() {
        // The date is formatted in the device's default time zone, so the token changes at local
        // midnight.
        String date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        return md5(APP_KEY + date);
    }

    /**
     * 32位小写MD5
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0 to 255, so -1 becomes ff.
                String hex = Integer.toHexString(b & 0xff);
                // Single digits get a leading zero, so each byte takes two characters and a
                // successful result is 32 characters long.
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when a digest or encoding exception was caught.
        return "";
    }
}
