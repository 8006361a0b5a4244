/*
 * First step of password recovery. It shows an image code drawn by CodeUtils, checks the mobile's
 * length and the typed image code on the device, then sends the mobile to the server in a GET
 * request. When the reply has code "1", json opens ForgetActivity with the mobile and type 1 and
 * closes this screen. Tapping the image draws a new code.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.utils.CodeUtils;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.view.ClearableEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetFirstActivity extends MBaseActivity{

	private ClearableEditText mobileEt;
	private EditText codeEt;
	private ImageView codeIv;	
	private TextView nextBtn;
	
	private String mobile;
	/**
	 * The source of the image code shown now. loadCode replaces it, and next reads its text with
	 * getCode.
	 */
	private CodeUtils codeUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_first);
		
		mobileEt = (ClearableEditText) findView(R.id.forget_first_mobile_et);
		codeEt = (EditText) findView(R.id.forget_first_code_et);
		codeIv = (ImageView) findView(R.id.forget_first_code_iv);
		nextBtn = (TextView) findView(R.id.forget_first_nextbtn);
		
		loadCode();
	}
	
	@Override
	protected void setOnClick() {
		if(Btitle!=null)
			Btitle.setText(getString(R.string.backpsw));
		codeIv.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.forget_first_code_iv:
			loadCode();
			break;
		case R.id.forget_first_nextbtn:
			next();
			break;
		}
	}

	private void loadCode() {
		// next compares against the text held by the same codeUtils that drew the bitmap shown
		// here, so each tap on the image changes the expected answer.
		codeUtils = CodeUtils.getInstance();
		Bitmap bitmap = codeUtils.createBitmap();
		codeIv.setImageBitmap(bitmap);
	}
	
	
	private void next(){
		mobile = mobileEt.getText().toString().trim();
		if(TextUtils.isEmpty(mobile)){
			MyToast.toast(this, "请输入手机号码");
			return;
		}
		// Only the length is checked: "1380013800" (10 characters) is rejected, while any 11
		// characters pass, including letters.
		if(mobile.length()!=11){
			MyToast.toast(this, "手机号码有误");
			return;
		}
		   
		String codeStr = codeEt.getText().toString().trim();
		if (codeStr == null || TextUtils.isEmpty(codeStr)) {
			MyToast.toast(this, "请输入验证码");
			return;
		}
		String code = codeUtils.getCode();
		// The comparison ignores case, so "aB3d" matches "AB3D".
		if (!code.equalsIgnoreCase(codeStr)) {
			MyToast.toast(this, "验证码错误");
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_name", mobile);
		params.put("token_app", MD5.getTokenApp());//token_app
		// No progress indicator is shown for this request. A failure only shows the exception
		// text.
		OkHttpUtils.get()
				.url("https://api.mall.example/index.php/user/forget_pwd")
				.params(params)
				.addParams("app", "1")
				.build()
				.execute(new StringCallback() {
					public void onError(Call call, Exception e, int id) {
						MyToast.toast(ForgetFirstActivity.this, e.getMessage());
					}
					public void onResponse(String response, int id) {
						json(ForgetFirstActivity.this, response);
					}
				});
	}
	
	
	/**
	 * context is used only for the error toast. An empty reply is ignored, and a reply that is not
	 * JSON only prints a stack trace.
	 */
	private void json(Context context, String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject jsonobj = new JSONObject(response);
				String code = jsonobj.optString("code");
				if (code.equals("1")) {
					Bundle bundle = new Bundle();
					bundle.putString("mobile", mobile);
					// type 1 tells ForgetActivity to reset the login password rather than the
					// payment password.
					bundle.putInt("type",1);
					goTo(ForgetActivity.class, bundle);
					finish();
				} else {
					MyToast.toast(context, jsonobj.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
