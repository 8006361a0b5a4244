/*
 * Offers a bottom sheet to take a photo or pick one from the gallery, then launches the matching
 * activity for a result. The sheet is inflated once and reused, and each button click dismisses it
 * first. Each action first checks its permission. Without it, the action only requests the
 * permission, using the same code as the activity request, so the caller can map a permission
 * result back to the action. setTempFile must be called before takePhoto whenever the output file
 * is used.
 */
package com.renrovio.zbqt.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MyApp;

import java.io.File;

/**
 * 选择图片：底部弹框选择拍照或从相册选择，结果在调用者的onActivityResult中处理
 * 请求码：1 拍照（相机权限）；2 相册（读存储权限）
 */
public class TakePhotoUtil implements View.OnClickListener {

    private static final int REQUEST_TAKE_PHOTO = 1;//拍照
    private static final int REQUEST_CHOOSE_PHOTO = 2;//相册

    private Activity activity;
    /**
     * The theme resource passed to the Dialog constructor.
     */
    private int style;
    private File tempFile;//拍照保存的文件
    private Dialog dialog;

    public TakePhotoUtil(Activity activity, int style) {
        this.activity = activity;
        this.style = style;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    /**
     * 显示选择框
     */
    public void showPop() {
        // Built lazily on the first call, so the layout is inflated once.
        if (dialog == null) {
            dialog = new Dialog(activity, style);
            View view = activity.getLayoutInflater().inflate(R.layout.popup_paizhao_view, null);
            view.findViewById(R.id.btn_paizhao).setOnClickListener(this);
            view.findViewById(R.id.btn_tuku).setOnClickListener(this);
            view.findViewById(R.id.btn_cancel).setOnClickListener(this);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
        }
        if (!dialog.isShowing()) {
            dialog.show();
            // The window settings come after show, so they apply to the shown window each time.
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.popupIntoAnima);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(DeviceUtil.getScreenWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The cancel button has no case, so it only dismisses.
        switch (v.getId()) {
            case R.id.btn_paizhao://拍照
                takePhoto();
                break;
            case R.id.btn_tuku://从相册中选择
                choosePhoto();
                break;
        }
    }

    /**
     * 拍照，照片保存到tempFile
     */
    public void takePhoto() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_TAKE_PHOTO);
            // Returns without launching, so takePhoto must be called again once the camera
            // permission is granted.
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //ZTE手机不指定输出文件，照片从返回的data中取
        if (!"zte".equals(MyApp.mobileName)) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * 从相册选择
     */
    public void choosePhoto() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CHOOSE_PHOTO);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
    }
}
