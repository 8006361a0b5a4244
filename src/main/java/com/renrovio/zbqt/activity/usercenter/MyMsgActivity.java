/*
 * Lets the user view and edit their profile (nickname, birthday, sex) and replace their avatar. On
 * setup the avatar is loaded from the stored user's image URL, and the presenter fetches the full
 * profile, which getMsg writes into the views. commit sends the edited fields through the same
 * presenter, and alertMsg then copies them into the "USER" preferences and closes the screen. The
 * avatar runs showPop → camera or gallery → onActivityResult → startPhotoZoom (rotate, save, crop)
 * → sentPicToNext (compress into tempFile) → uploadingimg, whose reply stores and shows the new
 * image URL. The sex field is state shared by click, getMsg, commit and alertMsg, always holding a
 * code such as "0", "1" or "2".
 */
package com.renrovio.zbqt.activity.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.base.MyApp;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.AlertMsgPresenter;
import com.renrovio.zbqt.presenter.impl.AlertMsgPresenterImpl;
import com.renrovio.zbqt.utils.BitmapUtils;
import com.renrovio.zbqt.utils.FileUtil;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;
import com.renrovio.zbqt.view.CircleImageView;
import com.renrovio.zbqt.view.MyRadioButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信息
 */
public class MyMsgActivity extends MBaseActivity implements MyRadioButton.ClickListtener, AlertMsgPresenter {
    private EditText nickNameTv;    //昵称
    private TextView userTv;       //用户名
    private TextView dateTv;    //出生日期
    private MyRadioButton noneRb;   //性别未知
    private MyRadioButton manRb;    //性别男
    private MyRadioButton womenRb;  //性别女
    /**
     * Code sent by commit: "0" unknown, "1" male, "2" female; it stays "0" until a radio tap or
     * getMsg replaces it.
     */
    private String sex = "0";   //现在的性别
    private RelativeLayout headRl;  //头像
    private CircleImageView circleImageView;    //头像
    private TextView commitBtn;

    private TimePickerView timePick;    //选择日期
    /**
     * Turns a picked date into a four-digit year, then two-digit month and day joined by dashes;
     * commit sends that text unchanged as birthday.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    private PopupWindow popup;  //弹出窗
    private TextView paizhaoBtn;
    private TextView tukuBtn;
    private TextView cancelBtn;

    private AlertMsgPresenterImpl presenter;

    /**
     * One scratch file for every avatar step: camera output, rotated copy, compressed crop and
     * upload body, so each new photo overwrites the last.
     */
    private File tempFile;
    /**
     * Lower-cased device manufacturer; one specific value makes the camera flow skip EXTRA_OUTPUT
     * and read the returned thumbnail instead.
     */
    private String mobileName;  //手机名
    /**
     * Request codes tie each startActivityForResult call to its branch in onActivityResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪

    private User user;
    private TextView progressTv;//上传头像的进度

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_msg);
        //图片文件路径
        String name = "headimg.jpg";
        String path = MyApp.CACHE_PATH + "/headimg/";
        // The scratch path sits under the app cache directory; startPhotoZoom, sentPicToNext and
        // uploadingimg all write to or read from it.
        tempFile = FileUtil.getExpectFile(name, path);

        mobileName = android.os.Build.MANUFACTURER;//获取当前手机名称
        mobileName = mobileName.toLowerCase();  //显示为小写

        headRl = (RelativeLayout) findView(R.id.alertmsg_head_rl);
        progressTv = (TextView) findView(R.id.update_progress_tv);
        circleImageView = (CircleImageView) findView(R.id.alertmsg_head_civ);
        userTv = (TextView) findView(R.id.alertmsg_username_tv);
        nickNameTv = (EditText) findView(R.id.alertmsg_nickname_tv);
        dateTv = (TextView) findView(R.id.alertmsg_date_tv);
        noneRb = (MyRadioButton) findView(R.id.alertmsg_nonesex_rb);
        manRb = (MyRadioButton) findView(R.id.alertmsg_man_rb);
        womenRb = (MyRadioButton) findView(R.id.alertmsg_women_rb);
        commitBtn = (TextView) findView(R.id.alertmsg_commitbtn);
        // The user from the base class must be non-null here; its token and id are later sent with
        // the avatar upload.
        user = getUser_2();
        userImg = user.getUser_img();
        //设置头像
        setImage(userImg);
    }

    /**
     * Field initializers run at construction, before initView, which then overwrites this with the
     * stored image URL.
     */
    private String userImg = "";

    /**
     * Downloads the image asynchronously into the round avatar view; an empty URL leaves the view
     * unchanged, and download errors or exceptions while building the request are ignored, so the
     * previous picture stays.
     */
    private void setImage(String imgurl) {
        try {
            if (!TextUtils.isEmpty(imgurl)) {
                OkHttpUtils
                        .get()
                        .url(imgurl)
                        .build()
                        .execute(new BitmapCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(Bitmap response, int id) {
                                circleImageView.setImageBitmap(response);
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null)
            Btitle.setText("我的信息");
        headRl.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        noneRb.setListener(this);
        manRb.setListener(this);
        womenRb.setListener(this);
        dateTv.setOnClickListener(this);
        // Paired with dismiss() in getMsg, which runs when the presenter returns the profile.
        show("");
        // The presenter reports back through getMsg and alertMsg; commit calls it too, so it has
        // to exist before the submit button is tapped.
        presenter = new AlertMsgPresenterImpl(this);
        presenter.getMsg(this, getUser_2().getUser_id());
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; this switch then serves both the activity's
        // views and the popup buttons, which all share this listener.
        super.onClick(v);
        switch (v.getId()) {
            //头像
            case R.id.alertmsg_head_rl:
                showPop();
                break;
            //日期
            case R.id.alertmsg_date_tv:
                initTimePick();
                break;
            //提交
            case R.id.alertmsg_commitbtn:
                commit();
                break;

            case R.id.btn_paizhao:  //拍照
                //调用照相机
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //ZTE手机不指定输出文件
                if (!"zte".equals(mobileName)) {
                    // The full-size capture is written to tempFile; for the excluded manufacturer
                    // the camera instead returns a small bitmap in the result's "data" extra.
                    it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                }
                startActivityForResult(it, PHOTO_REQUEST_TAKEPHOTO);
                popup.dismiss();
                break;

            case R.id.btn_tuku: //从相册中选择
                Intent intent = new Intent();
                // Picks any image type from external media; the chosen item's Uri comes back as
                // the result data.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                popup.dismiss();
                break;

            case R.id.btn_cancel: //关闭
                popup.dismiss();
                break;
        }
    }

    /**
     * 初始化日期选择器
     */
    public void initTimePick() {
        // Built once and reused; its listener writes the chosen date into dateTv, from where
        // commit reads it.
        if (timePick == null) {
            timePick = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            //控制时间范围
            timePick.setTitle("选择日期");
            // Years outside 1950 to 2010 cannot be chosen.
            timePick.setRange(1950, 2010);
            timePick.setTime(new Date());
            timePick.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    dateTv.setText(format.format(date));
                }
            });
        }

        // The same tap toggles, so tapping the date again while the picker is open closes it.
        if (!timePick.isShowing()) {
            timePick.show();
        } else {
            timePick.dismiss();
        }
    }

    /**
     * 提交资料
     */
    private void commit() {
        // A blank nickname or birthday is left out of the request rather than sent empty; sex and
        // user_id are always included.
        String nickname = nickNameTv.getText().toString().trim();
        String birthday = dateTv.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(birthday))
            map.put("birthday", birthday);
        if (!TextUtils.isEmpty(nickname))
            map.put("real_name", nickname);
        map.put("sex", sex);
        map.put("user_id", getUser_2().getUser_id());
        presenter.alertMsg(this, map);
    }

    /**
     * Acts as a radio group for the three custom buttons: the tapped one is checked with grey1
     * text, the other two are unchecked with grey3, and sex takes the tapped button's code.
     */
    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.alertmsg_nonesex_rb:  //性别未知
                sex = "0";
                noneRb.setCheck(true);
                manRb.setCheck(false);
                womenRb.setCheck(false);
                noneRb.setTextColor(R.color.grey1);
                manRb.setTextColor(R.color.grey3);
                womenRb.setTextColor(R.color.grey3);
                break;

            case R.id.alertmsg_man_rb:  //男
                manRb.setCheck(true);
                sex = "1";
                noneRb.setCheck(false);
                womenRb.setCheck(false);
                noneRb.setTextColor(R.color.grey3);
                manRb.setTextColor(R.color.grey1);
                womenRb.setTextColor(R.color.grey3);
                break;

            case R.id.alertmsg_women_rb:  //女
                womenRb.setCheck(true);
                sex = "2";
                noneRb.setCheck(false);
                manRb.setCheck(false);
                noneRb.setTextColor(R.color.grey3);
                manRb.setTextColor(R.color.grey3);
                womenRb.setTextColor(R.color.grey1);
                break;
        }
    }


    /**
     * 获取个人资料
     */
    @Override
    public void getMsg(User user) {
        // Dismisses before the null check so the indicator also closes when no profile came back.
        // sex takes the server value as is; a value other than "0", "1" or "2" leaves the buttons
        // untouched, but commit still sends it.
        dismiss();
        if (user == null) return;
        userTv.setText(user.getUser_name());
        nickNameTv.setText(user.getReal_name());
        dateTv.setText(user.getBirthday());
        sex = user.getSex();
        if ("0".equals(sex)) {
            noneRb.setCheck(true);
            manRb.setCheck(false);
            womenRb.setCheck(false);
            noneRb.setTextColor(R.color.grey1);
            manRb.setTextColor(R.color.grey3);
            womenRb.setTextColor(R.color.grey2);
        } else if ("1".equals(sex)) {
            noneRb.setCheck(false);
            manRb.setCheck(true);
            womenRb.setCheck(false);
            noneRb.setTextColor(R.color.grey3);
            manRb.setTextColor(R.color.grey1);
            womenRb.setTextColor(R.color.grey2);
        } else if ("2".equals(sex)) {
            noneRb.setCheck(false);
            manRb.setCheck(false);
            womenRb.setCheck(true);
            noneRb.setTextColor(R.color.grey3);
            manRb.setTextColor(R.color.grey3);
            womenRb.setTextColor(R.color.grey1);
        }
    }

    /**
     * Runs after a successful update and takes no data, so the values it caches under "USER" are
     * re-read from the views and the sex field.
     */
    @Override
    public void alertMsg() {
        SPUtils sp = new SPUtils(this, "USER");
        sp.putParam("real_name", nickNameTv.getText().toString().trim());
        sp.putParam("birthday", dateTv.getText().toString().trim());
        sp.putParam("sex", sex);
        MyToast.toast(this, "修改成功");
        finish();
    }

    /**
     * Only the camera branch checks resultCode; the gallery and crop branches test the returned
     * intent for null instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO && resultCode == RESULT_OK) {
            if ("zte".equals(mobileName)) {
                // For the excluded manufacturer the photo arrives only as the returned thumbnail,
                // so it is saved to tempFile and uploaded without cropping.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                if (BitmapUtils.saveBitmap(tempFile.getAbsolutePath(), bitmap)) {
                    uploadingimg(tempFile);
                }
            } else {
                // On other devices the camera already wrote the photo to tempFile, which is
                // rotated and cropped next.
                startPhotoZoom(Uri.fromFile(tempFile), 1);
            }
            // 读取相册缩放图片
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null && !"".equals(data)) {
                startPhotoZoom(data.getData(), 2);
            } else {
                return;
            }
            // 处理结果
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data == null) {
                return;
            } else {
                sentPicToNext(data);
            }
        }
    }

    /**
     * 设置头像
     *
     * @param uri
     * @param type     1:拍照,2:图库
     */
    private void startPhotoZoom(Uri uri, int type) {
        // Reads the EXIF rotation (file path for a camera photo, content Uri for the gallery),
        // decodes the image, rotates it when the angle is non-zero, and saves it to tempFile. For
        // example, a camera photo tagged 90 is rotated by 90 before cropping. angle stays -1 for
        // any other type, which counts as non-zero. Failures in decode, rotate or save are only
        // printed, and the crop still starts.
        int angle = -1;
        if (type == 1) {
            angle = BitmapUtils.readPictureDegree(uri.getEncodedPath());
        } else if (type == 2) {
            angle = BitmapUtils.readPictureDegree(this, uri);
        }
        Bitmap bip = null;
        try {
            bip = BitmapFactory.decodeFile(uri.getPath());
            if (angle != 0) {
                bip = BitmapUtils.rotaingImageView(angle, bip);
            }
            BitmapUtils.saveBitmap(tempFile.getAbsolutePath(), bip);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The crop gets the original uri; for camera photos that is tempFile, which by now holds
        // the rotated copy.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        // With return-data the cropper hands back a square 350×350 bitmap in the "data" extra,
        // which sentPicToNext reads.
        intent.putExtra("return-data", true);
        // 去除人脸识别
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 获取截取完的头像，压缩后上传
     *
     * @param picdata
     */
    private void sentPicToNext(Intent picdata) {
        // A null intent, extras or bitmap ends the flow silently; the upload starts only if
        // compressImage reports that it wrote tempFile.
        if (picdata != null) {
            Bundle extras = picdata.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                if (photo != null) {
                    if (BitmapUtils.compressImage(photo, 50, tempFile)) {
                        uploadingimg(tempFile);
                    }
                }
            }
        }
    }

    /**
     * 上传头像
     *
     * @param file
     */
    private void uploadingimg(File file) {
        // Sends the user's token, id and app token as form fields, and the image as the multipart
        // part "img_data" named headimg.jpg. The part body is tempFile, the same file every caller
        // passes in.
        Map<String, String> map = new HashMap<>();
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        progressTv.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url("https://api.shop-service.example/index.php/user/update_img")
                .params(map)
                .addFile("img_data", "headimg.jpg", tempFile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction, so 0.376 shows as (int) 37.6 = 37%.
                        progressTv.setText((int) (progress * 100) + "%");
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.toast(MyMsgActivity.this, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A reply with code "1" and a data object caches the new image URL under
                        // "user_img" and reloads the avatar from it; any other code shows the
                        // server's msg, and unparsable JSON is only printed.
                        progressTv.setVisibility(View.GONE);
                        try {
                            JSONObject json = new JSONObject(response);
                            if ("1".equals(json.optString("code"))) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    String user_img = data.optString("user_img");
                                    SPUtils sp = new SPUtils(MyMsgActivity.this, "USER");
                                    sp.putParam("user_img", user_img);
                                    setImage(user_img);
                                }
                            } else {
                                MyToast.toast(MyMsgActivity.this, json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 显示popup
     */
    public void showPop() {
        // The popup is inflated once and its three buttons route through onClick. A background
        // drawable is set so that focus and outside-touchable let a tap outside the window close
        // it.
        if (popup == null) {
            View view = getLayoutInflater().inflate(R.layout.popup_paizhao_view, null);
            paizhaoBtn = (TextView) view.findViewById(R.id.btn_paizhao);
            tukuBtn = (TextView) view.findViewById(R.id.btn_tuku);
            cancelBtn = (TextView) view.findViewById(R.id.btn_cancel);

            paizhaoBtn.setOnClickListener(this);
            tukuBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);

            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setAnimationStyle(R.style.popupIntoAnima);
        }
        // Toggles: the popup opens at the bottom of the layout's parent view, or closes if it is
        // already open.
        if (!popup.isShowing()) {
            View currView = findView(R.id.parent);
            popup.showAtLocation(currView, Gravity.BOTTOM, 0, 0);
            popup.update();
        } else {
            popup.dismiss();
        }
    }
}
