/*
 * Loads and updates the user's profile over HTTP GET and reports results through the
 * AlertMsgPresenter it is constructed with. Both requests carry the app token, the user token from
 * the inherited getToken_user, and app=1. getMsg parses the reply into a User holding name,
 * birthday, real name and sex, while alertMsg sends the caller's field map and signals acceptance
 * with a callback that takes no arguments. A reply whose code is not "1" only toasts its msg.
 */
package com.renrovio.zbqt.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.renrovio.zbqt.base.BasePresenter;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.AlertMsgPresenter;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertMsgPresenterImpl extends BasePresenter {

	
	private AlertMsgPresenter presenter;

	public AlertMsgPresenterImpl(AlertMsgPresenter presenter) {
		super();
		this.presenter = presenter;
	}
	
	/**
	 * A transport error reports null to getMsg; the same method receives the parsed User on
	 * success.
	 */
	public  void  getMsg(final Context context,String user_id) {
	 OkHttpUtils.get()
	 		.url("https://api.shop.example/index.php/user/info")
	 		.addParams("token_app", MD5.getTokenApp())
	 		 .addParams("token_user", getToken_user(context))
	 		 .addParams("user_id", user_id)
	 		 .addParams("app", "1")
	 		 .build()
	 		 .execute(new StringCallback() {
				
				@Override
				public void onResponse(String response, int id) {
					json(context,response);
				}
				
				@Override
				public void onError(Call call, Exception e, int id) {
					MyToast.toast(context, e.getMessage());
					presenter.getMsg(null);
					
				}
			});
	}
	
	/**
	 * Calls getMsg only when code is "1"; an empty response, a rejected code or malformed JSON
	 * makes no callback, so a receiver waiting on getMsg hears nothing in those cases.
	 */
	private void json(Context context,String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				if ("1".equals(json.optString("code"))) {
					JSONObject data = json.optJSONObject("data");
					User user = new User();
					user.setUser_name(data.optString("user_name"));
					user.setBirthday(data.optString("birthday"));
					user.setReal_name(data.optString("real_name"));
					user.setSex(data.optString("sex"));
					presenter.getMsg(user);
				}else{
					MyToast.toast(context,json.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}	

	/**
	 * infos supplies the changed fields, with the tokens and app flag added after it; a transport
	 * error only toasts.
	 */
	public  void  alertMsg(final Context context,Map<String, String> infos) {
		OkHttpUtils.get()
				.url("https://api.shop.example/index.php/user/update_info")
				.params(infos)
				.addParams("token_app", MD5.getTokenApp())
				.addParams("token_user", getToken_user(context))
				.addParams("app", "1")
				.build()
				.execute(new StringCallback() {
					
					@Override
					public void onResponse(String response, int id) {
						json2(context,response);
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						MyToast.toast(context,e.getMessage());
					}
				});
	}
	
	/**
	 * alertMsg carries no data, so the receiver learns only that the server accepted the update;
	 * rejections toast msg and make no callback.
	 */
	private void json2(Context context,String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject json = new JSONObject(response);
				if ("1".equals(json.optString("code"))) {
					  presenter.alertMsg();
				}else{
					MyToast.toast(context,json.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}	
}
