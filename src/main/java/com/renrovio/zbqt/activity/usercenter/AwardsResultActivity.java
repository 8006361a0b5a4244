/*
 * Loads the user's current award entry from the server and shows its photo, name, phone and two
 * status badges driven by sh_status and pj_status. Depending on those statuses and the show_update
 * flag, it reveals an edit button and a delete button. Edit reopens AwardsActivity with the stored
 * values and type 1. Delete asks for confirmation first. user_img, user_name and user_phone are
 * filled by setView and carried into the edit screen, and a successful edit (result code 1)
 * triggers a reload.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.ConfirmDialog;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardsResultActivity extends MBaseActivity {
    private ImageView imageView;
    private TextView nameTv, phoneTv, sh_statusTv, pj_statusTv, commitTv,delectTv;
    private User user;
    /**
     * Copies of the last loaded entry, passed to the edit screen; they stay null until initData's
     * response reaches setView.
     */
    private String user_img, user_name, user_phone;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_awards_result);
        imageView = findView(R.id.awards_result_iv);
        nameTv = findView(R.id.awards_result_name_tv);
        phoneTv = findView(R.id.awards_result_phone_tv);
        sh_statusTv = findView(R.id.awards_result_sh_status_tv);
        pj_statusTv = findView(R.id.awards_result_pj_status_tv);
        commitTv = findView(R.id.awards_result_commit_tv);
        delectTv = findView(R.id.awards_result_delect_tv);
    }

    @Override
    protected void setOnClick() {
        user = getUser_2();
        Btitle.setText("评奖结果");
        commitTv.setOnClickListener(this);
        delectTv.setOnClickListener(this);
        initData();
    }

    /**
     * Fetches the entry using only the user's token fields. On code "1" the data object goes to
     * setView; on any other code the server message is toasted.
     */
    private void initData() {
        show("");
        Map<String, String> params = new HashMap<>();
        params.put("token_user", user.getToken_user());
        params.put("user_id", user.getUser_id());
        params.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get().url("https://api.shop.example/index.php/user/pj_look").params(params).build().execute(new StringCallback() {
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
                        if ("1".equals(object.optString("code"))) {
                            JSONObject json = object.optJSONObject("data");
                            setView(json);
                        } else {
                            MyToast.toast(AwardsResultActivity.this, object.optString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setView(JSONObject json) {
        // optString returns "" for absent keys, so a missing status matches none of the branches
        // below and keeps the layout's default styling.
        String pj_status = json.optString("pj_status");
        String pj_status_tips = json.optString("pj_status_tips");
        String sh_status = json.optString("sh_status");
        String sh_status_tips = json.optString("sh_status_tips");
        String show_update = json.optString("show_update");
        user_img = json.optString("user_img");
        user_name = json.optString("user_name");
        user_phone = json.optString("user_phone");
        pj_statusTv.setText(pj_status_tips);
        // pj_status "0" gets a yellow outline with orange text, "1" a grey outline, and "2" a red
        // outline with red text; any other value keeps the layout's default style.
        if ("0".equals(pj_status)) {
            pj_statusTv.setBackgroundResource(R.drawable.aroundline_yellow_bg);
            pj_statusTv.setTextColor(Color.parseColor("#FF9501"));
        } else if ("1".equals(pj_status)) {
            pj_statusTv.setBackgroundResource(R.drawable.aroundline_grey3_bg);
        } else if ("2".equals(pj_status)) {
            pj_statusTv.setBackgroundResource(R.drawable.aroundline_red_bg);
            pj_statusTv.setTextColor(Color.parseColor("#ec1f4a"));
        }
        // The sh badge is shown whenever data arrives. pj_statusTv is only made visible here when
        // sh_status is "2"; otherwise it keeps the visibility set in the layout.
        sh_statusTv.setVisibility(View.VISIBLE);
        sh_statusTv.setText(sh_status_tips);
        if ("1".equals(sh_status)) {
            sh_statusTv.setBackgroundResource(R.drawable.aroundline_yellow_bg);
            sh_statusTv.setTextColor(Color.parseColor("#FF9501"));
        } else if ("2".equals(sh_status)) {
            sh_statusTv.setBackgroundResource(R.drawable.aroundline_red_bg);
            sh_statusTv.setTextColor(Color.parseColor("#ec1f4a"));
            pj_statusTv.setVisibility(View.VISIBLE);
        } else if ("3".equals(sh_status)) {
            sh_statusTv.setBackgroundResource(R.drawable.aroundline_grey3_bg);
        }
        // With show_update "1", the edit button appears for sh_status "2" or "3", and the delete
        // button appears for any sh_status except "0", including "" when the key is absent. With
        // any other show_update, neither button is made visible here.
        if ("1".equals(show_update)) {//是否可以修改与删除
            if ("2".equals(sh_status)||"3".equals(sh_status)){
                commitTv.setVisibility(View.VISIBLE);
            }
            if (!"0".equals(sh_status)){
                delectTv.setVisibility(View.VISIBLE);
            }

        }
        nameTv.setText("员工称呼：" + user_name);
        phoneTv.setText("员工手机：" + user_phone);
        try {
            // Same download-and-set pattern as the form screen: an empty URL or any failure leaves
            // imageView unchanged.
            if (!TextUtils.isEmpty(user_img)) {
                OkHttpUtils.get().url(user_img)
                        .build().execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        imageView.setImageBitmap(response);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // type 1 makes AwardsActivity report result code 1 instead of opening this screen
            // again; request code 1 matches the check in onActivityResult.
            case R.id.awards_result_commit_tv:{
                Bundle bundle = new Bundle();
                bundle.putString("user_img",user_img);
                bundle.putString("user_name",user_name);
                bundle.putString("user_phone",user_phone);
                bundle.putInt("type",1);
                goToForResult(AwardsActivity.class,1,bundle);
                break;
            }
            case R.id.awards_result_delect_tv:{
                ConfirmDialog dialog = new ConfirmDialog(this,R.style.loading_dialog);
                dialog.setContentTv("是否要删除本评奖员工？");
                // The delete request is sent only from the dialog's confirm button.
                dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delect();
                    }
                });
                dialog.showDialog();
                break;
            }
        }
    }

    /**
     * Only the user's token fields are sent; no separate entry identifier is part of the request.
     */
    private void delect() {
        show("删除中...");
        Map<String, String> map = new HashMap<>();
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get().url("https://api.shop.example/index.php/user/pj_del")
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismiss();
                MyToast.toast(AwardsResultActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object != null) {
                        // The message is toasted whatever the code. On success the empty entry
                        // form is opened and this screen closes.
                        MyToast.toast(AwardsResultActivity.this, object.optString("msg"));
                        if ("1".equals(object.optString("code"))) {
                            goTo(AwardsActivity.class);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the edit screen reports success with result code 1; backing out of the
        // edit leaves the shown data as it was.
        if (requestCode == 1&&resultCode==1){
            initData();
        }
    }


}
