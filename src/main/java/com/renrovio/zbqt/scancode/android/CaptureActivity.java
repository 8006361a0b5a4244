/*
 * Scans a shop payment QR code with the Camera API, then looks up the user's points and balance
 * before opening OfflinePayActivity. The camera opens in onResume after the permission check and
 * is released in onPause. Preview starts once both camera and surface exist, whichever comes
 * second. Frames are pulled one at a time: a frame with no code queues the next at once, a code
 * that is not a shop code waits INVALID_DELAY, and a shop code sets found and stops scanning.
 */
package com.renrovio.zbqt.scancode.android;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.usercenter.OfflinePayActivity;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫：扫描联盟店的收款二维码，进入线下支付
 * 二维码内容：http://www.mall.example/mobile/pay_store.php?mobile=商家手机号&shop_name=店名&cid=推广码
 */
public class CaptureActivity extends MBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    //无效二维码提示后，隔一会再继续扫描
    private static final long INVALID_DELAY = 2000;

    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Set and cleared by the surface callbacks. openCamera and surfaceCreated use it so that
     * preview starts only when both the camera and the surface are ready.
     */
    private boolean hasSurface;
    /**
     * Limits the permission dialog to one request per activity instance, so a denial does not
     * trigger it again on each resume.
     */
    private boolean permissionAsked;
    //已扫到店铺二维码，不再扫描
    private boolean found;
    /**
     * One reader is reused for every frame and is reset after each decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Created while the activity is being constructed on the main thread, so posted frame requests
     * run on the main thread.
     */
    private final Handler handler = new Handler();

    //取下一帧
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Does nothing once onPause has released the camera.
            if (camera != null) {
                // A one-shot callback delivers a single frame and then detaches, so each request
                // is followed by one decode before the next frame is asked for.
                camera.setOneShotPreviewCallback(CaptureActivity.this);
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_capture);
        surfaceView = (SurfaceView) findView(R.id.capture_surfaceview);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            Btitle.setText("扫一扫");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a shop code has been found, returning to this screen does not reopen the camera.
        if (found) {
            return;
        }
        if (Camera.getNumberOfCameras() > 0) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //授权后会再回到onResume
                if (!permissionAsked) {
                    permissionAsked = true;
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
                }
                // Without the permission the camera stays closed. A grant brings the activity back
                // here.
                return;
            }
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Pending frame requests are dropped first. The callback is cleared, preview stopped and
        // the camera released, and setting the field to null lets onResume open it afresh.
        handler.removeCallbacks(nextFrame);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled dialog, closes the screen. A grant needs
        // no handling here.
        if (requestCode == 1 && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            MyToast.toast(this, "相机权限申请失败，请到设置中设置允许");
            finish();
        }
    }

    private void openCamera() {
        try {
            // Camera.open() with no argument opens the first back-facing camera and throws when it
            // is busy or missing. camera then stays null and no preview starts.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        // If the surface does not exist yet, surfaceCreated starts the preview later.
        if (camera != null && hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
            // If the display cannot be attached, neither the preview nor the frame loop starts.
            return;
        }
        // This rotates only the on-screen preview. The frame bytes passed to onPreviewFrame keep
        // the sensor orientation.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        // Continuous autofocus is used only when the device lists it. Otherwise the camera keeps
        // its default focus mode.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        camera.startPreview();
        // Posting nextFrame asks for the first frame, which starts the decode loop.
        handler.post(nextFrame);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            // This covers the case where the camera opened before the surface existed.
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not released here. onPause does that.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The default NV21 preview format puts the full-size luminance plane first, which is the
        // part the luminance source reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        onFrame(data, size.width, size.height);
    }

    /**
     * 识别一帧，不是二维码则继续扫描
     */
    private void onFrame(byte[] data, int width, int height) {
        // A frame that arrives after found is set is ignored.
        if (found) {
            return;
        }
        String text = decode(data, width, height);
        // No code in this frame, so the next frame is requested straight away.
        if (text == null) {
            handler.post(nextFrame);
            return;
        }
        Uri uri = Uri.parse(text);
        String mobile = null;
        // isHierarchical guards getQueryParameter, which throws on opaque URIs such as "mailto:a".
        // A plain text code, or a URL whose path does not end in "/pay_store.php", leaves mobile
        // null.
        if (uri.isHierarchical() && uri.getPath() != null && uri.getPath().endsWith("/pay_store.php")) {
            mobile = uri.getQueryParameter("mobile");
        }
        if (TextUtils.isEmpty(mobile)) {
            MyToast.toast(this, "无效的二维码");
            // The pause stops the same invalid code from raising a toast on every frame.
            handler.postDelayed(nextFrame, INVALID_DELAY);
            return;
        }
        // found is set before the request, so no further frames are decoded. shop_name and cid are
        // null when the code lacks them.
        found = true;
        loadNumber(mobile, uri.getQueryParameter("shop_name"), uri.getQueryParameter("cid"));
    }

    private String decode(byte[] data, int width, int height) {
        // The whole frame is searched, with no cropping and no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // A ReaderException means no readable QR code was found in this frame.
            return null;
        } finally {
            // The reset runs in finally so no state carries over into the next frame.
            reader.reset();
        }
    }

    /**
     * 获取用户可用的中本分和余额，然后进入线下支付
     */
    private void loadNumber(final String mobile, final String shop_name, final String cid) {
        User user = getUser_2();
        show("");
        OkHttpUtils.get().url("https://api.shop.example/index.php/user/get_number")
                .addParams("token_user", user.getToken_user())
                .addParams("user_id", user.getUser_id())
                .addParams("token_app", MD5.getTokenApp())
                .addParams("app", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismiss();
                MyToast.toast(CaptureActivity.this, e.getMessage());
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // Success needs code "1" and a data object. user_money is passed on under the
                    // key "balance".
                    if ("1".equals(json.optString("code")) && data != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile", mobile);
                        bundle.putString("shop_name", shop_name);
                        bundle.putString("pay_points", data.optString("pay_points"));
                        bundle.putString("balance", data.optString("user_money"));
                        bundle.putString("cid", cid);
                        goTo(OfflinePayActivity.class, bundle);
                    } else {
                        MyToast.toast(CaptureActivity.this, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.toast(CaptureActivity.this, e.getMessage());
                }
                // The screen closes after every response, and onError closes it too. Because found
                // stays true, a failed lookup never goes back to scanning.
                finish();
            }
        });
    }
}
