/*
 * Collects a staff member's name, an 11-digit phone number and a photo for an award entry, and
 * submits them with the signed-in user's token fields. The photo is taken or picked through
 * TakePhotoUtil, compressed, and uploaded on its own first. The server answers with a picture URL,
 * which is kept in user_img and shown in addIv. commit refuses to run until user_img is set. When
 * opened from the result screen with type 1, the fields are prefilled, and a successful submit
 * returns result code 1 instead of opening the result screen.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.base.MyApp;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.BitmapUtils;
import com.renrovio.zbqt.utils.FileUtil;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyLog;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.TakePhotoUtil;
import com.renrovio.zbqt.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardsActivity extends MBaseActivity {
    private RelativeLayout addRl;
    private ImageView addIv;
    private EditText nameEt, phoneEt;
    private TextView commitTv, progressTv;
    /**
     * user_img holds the server URL of the uploaded photo, not a local file path; it is the value
     * commit sends.
     */
    private String user_img, user_name, user_phone;
    private int type;// 0是正常上传，1是修改
    private User user;
    /**
     * Created on the first tap of the photo area and then reused; the permission and
     * activity-result callbacks call into it, so they expect that tap to have happened.
     */
    private TakePhotoUtil photoUtil;
    /**
     * Fixed cache file handed to TakePhotoUtil; after a camera capture its path is what gets
     * compressed and uploaded.
     */
    private File tempFile;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_awards);
        addRl = findView(R.id.awards_add_rl);
        addIv = findView(R.id.awards_add_iv);
        nameEt = findView(R.id.awards_name_et);
        phoneEt = findView(R.id.awards_mobile_et);
        commitTv = findView(R.id.awards_commit_tv);
        progressTv = findView(R.id.update_progress_tv);
    }

    @Override
    protected void setOnClick() {
        // Extras are only read when present; without them every field starts empty, type stays 0
        // and no image is loaded.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user_img = bundle.getString("user_img", "");
            user_name = bundle.getString("user_name", "");
            user_phone = bundle.getString("user_phone", "");
            type = bundle.getInt("type", 0);
            nameEt.setText(user_name);
            phoneEt.setText(user_phone);
            // Shows the stored photo; because user_img is already set, an edit can be submitted
            // without uploading a new picture.
            setImage(user_img);
        }
        user = getUser_2();
        String tempFilename = "headimg.jpg";
        String tempPath = MyApp.CACHE_PATH + "/headimg/";
        // tempFile is set here so it is ready before showTakePhoto hands it to TakePhotoUtil on
        // the first tap.
        tempFile = FileUtil.getExpectFile(tempFilename, tempPath);
        Btitle.setText("员工评奖");
        addRl.setOnClickListener(this);
        commitTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.awards_add_rl: {
                showTakePhoto();
                break;
            }
            case R.id.awards_commit_tv: {
                commit();
                break;
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: name, phone present, phone
     * length, then photo; only after all pass is the loading dialog shown and the request sent.
     */
    private void commit() {
        user_name = nameEt.getText().toString().trim();
        user_phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(user_name)) {
            MyToast.toast(this, "请输入员工的称呼");
            return;
        }
        if (TextUtils.isEmpty(user_phone)) {
            MyToast.toast(this, "请输入员工的手机号码");
            return;
        }
        // Only the length is checked, so "13800000000" passes while the 10-character "1380000000"
        // fails; the characters themselves are not validated.
        if (user_phone.length() != 11) {
            MyToast.toast(this, "手机号码有误，请检查！");
            return;
        }
        // user_img only becomes non-empty after a successful upload or a prefilled edit, so this
        // blocks submission while the photo is missing, still uploading or failed.
        if (TextUtils.isEmpty(user_img)) {
            MyToast.toast(this, "请上传员工正面照片");
            return;
        }
        show("提交中...");

        Map<String, String> params = new HashMap<>();
        params.put("token_user", user.getToken_user());
        params.put("user_id", user.getUser_id());
        params.put("token_app", MD5.getTokenApp());
        params.put("user_img", user_img);
        params.put("user_name", user_name);
        params.put("user_phone", user_phone);
        // The entry is sent as query parameters of a GET request, with app=1 added to the six
        // fields above.
        OkHttpUtils.get().url("https://api.shop.example/index.php/user/pj_set").params(params).addParams("app", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object != null) {
                        // code "1" is success. An edit (type 1) reports result code 1 so the
                        // caller reloads; a new entry opens the result screen instead. Either way
                        // this activity then finishes.
                        if ("1".equals(object.optString("code"))) {
                            if (type==1){
                                setResult(1);
                            }else {
                                goTo(AwardsResultActivity.class);
                            }
                            finish();
                        }
                        // The server's msg is toasted on success and failure alike, after the
                        // finish call in the success case.
                        MyToast.toast(AwardsActivity.this, object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 选择图片上传
     */
    private void showTakePhoto() {
        if (photoUtil == null) {
            photoUtil = new TakePhotoUtil(this, R.style.loading_dialog2);
            photoUtil.setTempFile(tempFile);
        }
        photoUtil.showPop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 resumes taking a photo and 2 resumes choosing one, but only when the
        // first grant result is granted; any other code passes straight to the superclass.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.takePhoto();
            } else {
                // Permission Denied
                MyToast.toast(this, "Permission Denied");
            }
        }
        if (requestCode == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoUtil.choosePhoto();
            } else {
                // Permission Denied
                MyToast.toast(this, "Permission Denied");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // path stays null when the capture is cancelled or the request code is neither 1 nor 2,
        // and then nothing is uploaded.
        String path = null;//图片绝对路径，用于图片上传
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // When MyApp.mobileName is "zte", the camera result carries a bitmap in the "data"
                // extra, which is written into tempFile here; if saving fails, the method returns
                // without uploading. On other devices tempFile's path is used as it is.
                if ("zte".equals(MyApp.mobileName)) {
                    Bundle extras = data.getExtras();
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    // 根据路径保存图片
                    if (!BitmapUtils.saveBitmap(tempFile.getAbsolutePath(), bitmap)) {
                        return;
                    }
                }
                path = tempFile.getPath();
            }
        } else if (requestCode == 2) {// 相册
            if (data == null || "".equals(data)) {
                return;
            }
            Uri uri = data.getData(); //得到图片的uri
            if (uri.toString().contains("content://")) {
                path = Util.getRealPathFromURI(uri, this);
            } else {
                path = uri.getPath();
            }
        }

        if (!TextUtils.isEmpty(path)) {
            // 把图片压缩后保存到指定的路径
            String imgPath = BitmapUtils.decodePath(path, 1000, 1000, 100);
            MyLog.tlog("info", "path = " + imgPath);
            // 开始上传
            uploadingimg(new File(imgPath));
        }
    }

    //上传图片
    private void uploadingimg(File file) {
        // 请求参数
        Map<String, String> params = new HashMap<>();
        // The same token fields as commit, plus type set to "2"; the file travels as the multipart
        // part img_data under its own file name.
        params.put("token_user", user.getToken_user());
        params.put("user_id", user.getUser_id());
        params.put("token_app", MD5.getTokenApp());
        params.put("type", "2");

        // The percentage label is shown for the duration of the upload and hidden again once a
        // response arrives.
        progressTv.setVisibility(View.VISIBLE);
        OkHttpUtils.post().params(params)
                .url("https://api.shop.example/index.php/user/update_img")
                .addFile("img_data", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction, and the int cast truncates, so 0.375 is
                        // displayed as "37%".
                        progressTv.setText((int) (progress * 100) + "%");
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.toast(AwardsActivity.this, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressTv.setVisibility(View.GONE);
                        try {
                            JSONObject object = new JSONObject(response);
                            if ("1".equals(object.optString("code"))) {
                                JSONObject json = object.optJSONObject("data");
                                if (json != null) {
                                    // On success the returned URL replaces user_img and is
                                    // displayed. A success without a data object leaves the
                                    // previous image and URL in place.
                                    user_img = json.optString("user_img");
                                    setImage(user_img);
                                }
                            }else {
                                MyToast.toast(AwardsActivity.this,object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载图片
     */
    private void setImage(String imgurl) {
        // Downloads the image at imgurl as a bitmap and puts it into addIv. An empty URL, a
        // download error or any exception leaves the view unchanged.
        try {
            if (!TextUtils.isEmpty(imgurl)) {
                OkHttpUtils.get().url(imgurl)
                        .build().execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        addIv.setImageBitmap(response);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

}
