/*
 * Second step of resetting a password. It reads mobile and type from the intent extras, sends an
 * SMS with a locally generated random code, and on submit checks the typed code against that value
 * and compares the two password entries. When type is 1, it posts to the login-password endpoint
 * using the mobile as the user name. Any other type posts to the payment-password endpoint using
 * the logged-in user's tokens. parse handles both replies, saving token_outtime in the "USER"
 * preferences and closing on success.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;
import com.renrovio.zbqt.utils.Util;
import com.renrovio.zbqt.view.MyPswEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends MBaseActivity {

	private TextView mobileTv;
	private EditText codeEt;
	private MyPswEditText pswEt;
	private MyPswEditText repswEt;
	private TextView codeTv;
	private TextView commitBtn;

	private String mobile = "";
	/**
	 * curCode stays null until a code is requested. Until then, code.equals(null) is false, so
	 * submitting stops at the wrong-code message.
	 */
	private String curCode;
	/**
	 * 1 selects the login password. Any other value selects the payment password, including 0,
	 * which getInt returns when the extra is absent.
	 */
	private int type;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget);

		mobileTv = (TextView) findView(R.id.forget_mobile_et);
		codeEt = (EditText) findView(R.id.forget_code_et);
		pswEt = (MyPswEditText) findView(R.id.forget_password_et);
		repswEt = (MyPswEditText) findView(R.id.forget_repassword_et);
		codeTv = (TextView) findView(R.id.forget_code_tv);
		commitBtn = (TextView) findView(R.id.forget_commitbtn);

		Bundle bundle = getIntent().getExtras();
		mobile = bundle.getString("mobile");
		type = bundle.getInt("type");

		// A known mobile is shown with its label and the view is disabled. An empty one makes the
		// send-code tap stop with a message.
		if (!TextUtils.isEmpty(mobile)) {
			mobileTv.setText("已验证的手机号码：" + mobile);
			mobileTv.setEnabled(false);
		}

	}

	@Override
	protected void setOnClick() {
		if (Btitle != null){
			if(type==1)
				Btitle.setText(R.string.backpsw);
			else
				Btitle.setText("找回支付密码");
		}
		codeTv.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.forget_code_tv:
			if (TextUtils.isEmpty(mobile)) {
				MyToast.toast(this, "未获取到手机号");
				return;
			}
			Util util = new Util();
			util.sendCode(codeTv, this);
			// curCode is replaced on every tap, so only the code from the most recent request
			// passes callBack.
			curCode = Util.getRandom();
			sendCode(this, mobile, curCode);
			break;
		case R.id.forget_commitbtn:
			callBack();
			break;
		}
	}

	private void callBack() {
		// The password entries are not trimmed, so spaces count as part of the password. Both
		// entries must match exactly.
		String psw = pswEt.getText();
		String repsw = repswEt.getText();
		String code = codeEt.getText().toString().trim();

		if (TextUtils.isEmpty(code)) {
			MyToast.toast(this, "请输入验证码");
			return;
		}
		// The comparison is exact and case-sensitive, and it happens only on the device.
		if (!code.equals(curCode)) {
			MyToast.toast(this, "验证码错误");
			return;
		}
		if (TextUtils.isEmpty(psw)) {
			MyToast.toast(this, "请输入密码");
			return;
		}
		if (TextUtils.isEmpty(repsw)) {
			MyToast.toast(this, "请输入重复密码");
			return;
		}
		if (!psw.equals(repsw)) {
			MyToast.toast(this, "二次输入的密码不一样");
			return;
		}

		show("找回中");
		if(type==1){
			//登录密码找回
			OkHttpUtils.post()
			.url("https://api.mall.example/index.php/user/set_pwd")
			.addParams("password", psw)
			.addParams("repassword", repsw)
			.addParams("user_name", mobile)
			.addParams("token_app", MD5.getTokenApp())//token_app
			.addParams("app", "1").build()
			.execute(new StringCallback() {
				public void onError(Call call, Exception e, int id) {
					MyToast.toast(ForgetActivity.this, e.getMessage());
					dismiss();
				}
				public void onResponse(String response, int id) {
					// parse runs before dismiss. If parse calls finish, dismiss still runs
					// afterwards.
					parse(response);
					dismiss();
				}
			});
		}else{
			//支付密码找回
			User user = getUser_2();
			OkHttpUtils.post()
			.url("https://api.mall.example/index.php/user/set_zfpwd")
			.addParams("password", psw)
			.addParams("repassword", repsw)
			.addParams("token_user", user.getToken_user())
			.addParams("user_id", user.getUser_id())
			.addParams("token_app", MD5.getTokenApp())//token_app
			.build()
			.execute(new StringCallback() {
				public void onError(Call call, Exception e, int id) {
					MyToast.toast(ForgetActivity.this, e.getMessage());
					dismiss();
				}
				public void onResponse(String response, int id) {
					parse(response);
					dismiss();
				}
			});
		}
	}

	// 发送短信验证码
	public void sendCode(Context context, final String mobile, String code) {
		// The mobile parameter shadows the field with the same name. Any reply, whatever its
		// content, shows the "code sent" message. Only a failed call shows the exception text.
		OkHttpUtils
				.get()
				.url("https://api.mall.example/index.php/tools/get_yzm_sms")
				.addParams("user_name", mobile)
				.addParams("yzm", code)
				.addParams("token_app", MD5.getTokenApp())
				.build()
				.execute(new StringCallback() {
					public void onError(Call call, Exception e, int id) {
						MyToast.toast(ForgetActivity.this, e.getMessage());
					}
					public void onResponse(String response, int id) {
						MyToast.toast(ForgetActivity.this, "验证码已发送");
					}

				});
	}

	private void parse(String response) {
		// An empty reply returns with no message. Dismissing the progress indicator is left to the
		// caller.
		if (TextUtils.isEmpty(response)) {
			return;
		}
		try {
			JSONObject jsonobj = new JSONObject(response);
			String code = jsonobj.optString("code");
			if ("1".equals(code)) {
				// token_outtime is stored only when the reply carries a data object. Success is
				// reported either way.
				JSONObject data = jsonobj.optJSONObject("data");
				if(data!=null){
					SPUtils sp = new SPUtils(this, "USER");
					sp.putParam("token_outtime", data.optString("token_outtime"));
				}
				MyToast.toast(this, "找回成功");
				finish();
			} else {
				MyToast.toast(this, jsonobj.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
