/*
 * Shows the current user's name and a QR code for a registration link that carries the user id as
 * a query parameter. initView takes the user from getUser_2, builds the link and renders it
 * through createQRCode into a square bitmap 220 dp wide, showing it only if encoding succeeded.
 * createQRCode paints each set module of the ZXing BitMatrix black and each other one white.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的推荐二维码：扫码打开带推荐人的注册页
 */
public class RecordCodeActivity extends MBaseActivity {
    private ImageView codeIv;
    private TextView nameTv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record_code);
        codeIv = (ImageView) findView(R.id.recordcode_code_iv);
        nameTv = (TextView) findView(R.id.recordcode_name_tv);

        // The user is read without a null check, so this screen expects a signed-in user.
        User user = getUser_2();
        nameTv.setText(user.getUser_name());
        // The user id is appended as is, with no URL encoding.
        String url = "http://www.mall.example/mobile/register.php?tj=" + user.getUser_id();
        Bitmap bitmap = createQRCode(url, DeviceUtil.dip2px(this, 220));
        if (bitmap != null) {
            codeIv.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            Btitle.setText("我的二维码");
        }
    }

    /**
     * 生成二维码图片
     */
    private Bitmap createQRCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A one-module quiet zone, narrower than the ZXing default of four, leaves more of the
        // square for the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // The writer scales the code to the requested size; the actual dimensions are read
            // back from the matrix rather than assumed.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: with width 600, module (x = 5, y = 2) lands at index 1205.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // Returning null makes initView leave the ImageView empty instead of failing.
            return null;
        }
    }
}
