/*
 * Logs a user in with a POST that carries the name, password, token_app and app=1. On success it
 * builds a User, saves its fields to the "USER" preferences through SPUtils, and then hands the
 * User to the LoginPresenter. A network error or a reply whose code is not "1" reports null to
 * loginSuccess, and the second case also toasts the server's msg.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.renrovio.zbqt.base.BasePresenter;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.LoginPresenter;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenterImpl extends BasePresenter {

    private LoginPresenter presenter;

    public LoginPresenterImpl(LoginPresenter presenter){
        this.presenter=presenter;
    }

    public void login(final Context context, String name, String password) {

        OkHttpUtils
                .post().url("https://api.shop.example/index.php/user/login")
                .addParams("token_app",MD5.getTokenApp())
                .addParams("password",password)
                .addParams("user_name",name)
                .addParams("app", "1")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyToast.toast(context,e.getMessage());
                // loginSuccess carries both outcomes, with null meaning the login did not succeed.
                presenter.loginSuccess(null);
            }

            @Override
            public void onResponse(String response, int id) {
                json(context,response);
            }

        });
    }

    private void json(Context context, String response) {
        // An empty body skips parsing, and no loginSuccess call is made in that case.
        if (!TextUtils.isEmpty(response)){
            try {
                JSONObject json = new JSONObject(response);
                if ("1".equals(json.optString("code"))){
                    JSONObject data = json.optJSONObject("data");
                    User user = new User();
                    user.setToken_outtime(data.optString("token_outtime"));
                    user.setToken_user(data.optString("token_user"));
                    user.setUser_id(data.optString("user_id"));
                    user.setUser_img(data.optString("user_img"));
                    user.setUser_name(data.optString("user_name"));
                    user.setUser_type(data.optString("user_type"));
                    user.setIs_zfpwd(data.optString("is_zfpwd"));

                    // The values are saved under the same names as the JSON fields, before
                    // loginSuccess is called.
                    SPUtils sp = new SPUtils(context,"USER");
                    sp.putParam("token_outtime",user.getToken_outtime());
                    sp.putParam("token_user",user.getToken_user());
                    sp.putParam("user_name",user.getUser_name());
                    sp.putParam("user_id",user.getUser_id());
                    sp.putParam("user_type",user.getUser_type());
                    sp.putParam("user_img",user.getUser_img());
                    sp.putParam("is_zfpwd",user.getIs_zfpwd());

                    presenter.loginSuccess(user);
                }else {
                    // The null callback comes before the toast of the server's msg.
                    presenter.loginSuccess(null);
                    MyToast.toast(context, json.optString("msg"));
                }
            } catch (JSONException e) {
                // A body that is not valid JSON is only printed, and loginSuccess is not called.
                e.printStackTrace();
            }
        }
    }

}
