/*
 * Handles registration: requesting an SMS code and submitting the sign-up form, each reporting
 * back through RegistPresenter. sendCode sends the mobile number and a typed code with token_app
 * and app=1, and parseCode turns the reply's code field into sendCodeSuccess(true or false, msg).
 * regist POSTs the caller's form with the same two extra fields. json then builds a User from the
 * reply, saves its fields into the USER preferences file, and reports it through registSuccess, or
 * null when registration fails.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.renrovio.zbqt.base.BasePresenter;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.RegistPresenter;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistPresenterImpl extends BasePresenter{
    private RegistPresenter presenter;

    public RegistPresenterImpl(RegistPresenter presenter) {
        this.presenter=presenter;
    }

    /**
     * code is sent as the yzm parameter alongside the mobile number in user_name.
     */
    public void sendCode(Context context, String mobile, String code) {
        OkHttpUtils.get().url("https://api.mall.example/index.php/tools/get_yzm_sms")
                .addParams("user_name", mobile)
                .addParams("yzm", code)
                .addParams("token_app", MD5.getTokenApp())
                .addParams("app","1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                presenter.sendCodeSuccess(false,e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                parseCode(response);
            }
        });
    }

    /**
     * Success means code equals "1"; any other code reports false with the server's msg. An empty
     * body, or one that fails to parse as JSON, makes no sendCodeSuccess call at all.
     */
    private void parseCode(String response) {
        if(!TextUtils.isEmpty(response)){
            try {
                JSONObject json=new JSONObject(response);
                String code=json.optString("code");
                if("1".equals(code)){
                    presenter.sendCodeSuccess(true,"");
                }else{
                    presenter.sendCodeSuccess(false,json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike sendCode this is a POST, carrying the caller's form in params together with token_app
     * and app=1.
     */
    public void regist(final Context context, Map<String, String> params) {
        OkHttpUtils.post().url("https://api.mall.example/index.php/user/register")
                .params(params).addParams("app","1").addParams("token_app", MD5.getTokenApp())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyToast.toast(context,e.getMessage());
                // A network failure shows the exception message and then reports null.
                presenter.registSuccess(null);
            }

            @Override
            public void onResponse(String response, int id) {
                json(context,response);
            }
        });
    }

    /**
     * user stays null for an empty body, a non-"1" code (the server's msg is toasted), or invalid
     * JSON; only a code of "1" builds a User.
     */
    private void json(final Context context, String response) {
        User user=null;
        if(!TextUtils.isEmpty(response)){
            try {
                JSONObject json=new JSONObject(response);
                if("1".equals(json.optString("code"))){
                    JSONObject data=json.optJSONObject("data");
                    user=new User();
                    user.setToken_outtime(data.optString("token_outtime"));
                    user.setToken_user(data.optString("token_user"));
                    user.setUser_id(data.optString("user_id"));
                    user.setUser_img(data.optString("user_img"));
                    user.setUser_name(data.optString("user_name"));
                    user.setUser_type(data.optString("user_type"));
                    // The USER preferences are written only on success, from the values just set
                    // on user, so the stored keys mirror the reply's data fields.
                    SPUtils sp=new SPUtils(context,"USER");
                    sp.putParam("token_outtime",user.getToken_outtime());
                    sp.putParam("token_user",user.getToken_user());
                    sp.putParam("user_name",user.getUser_name());
                    sp.putParam("user_id",user.getUser_id());
                    sp.putParam("user_type",user.getUser_type());
                    sp.putParam("user_img",user.getUser_img());
                }else {
                    MyToast.toast(context,json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached whether parsing succeeded or not, so the receiver hears about both outcomes.
        presenter.registSuccess(user);
    }
}
