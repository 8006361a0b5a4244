/*
 * Collects a complaint or feedback message. Three MyRadioButton views act as one single-choice
 * group through click, which stores the chosen category code in type. commit checks four text
 * fields and sends them, with type and the user's tokens, in a GET request. The activity serves
 * both as the submit button's click listener and as each radio button's ClickListtener.
 */
package com.renrovio.zbqt.activity.usercenter;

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
import com.renrovio.zbqt.view.MyRadioButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends MBaseActivity implements MyRadioButton.ClickListtener{

	private MyRadioButton tssjRb;//投诉商家
	private MyRadioButton tsspRb;//投诉商品
	private MyRadioButton yjfkRb;//意见反馈
	
	private EditText titleEt;//标题
	private EditText nameEt;//投诉人
	private EditText phoneEt;//电话
	private EditText contentEt;//投诉内容
	private TextView commitBtn;
	
	/**
	 * The category code sent as "type" is "0" for a complaint about a merchant, "1" for a
	 * complaint about a product and "2" for feedback. It stays "0" if no button is tapped.
	 */
	private String type = "0";
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		
		tssjRb = (MyRadioButton) findView(R.id.feedback_tssj_rb);
		tsspRb = (MyRadioButton) findView(R.id.feedback_tssp_rb);
		yjfkRb = (MyRadioButton) findView(R.id.feedback_yjfk_rb);
		
		titleEt = (EditText) findView(R.id.feedback_tstitle_et);
		nameEt = (EditText) findView(R.id.feedback_name_et);
		phoneEt = (EditText) findView(R.id.feedback_phone_et);
		contentEt = (EditText) findView(R.id.feedback_tscontent_tv);
		commitBtn = (TextView) findView(R.id.feedback_commitbtn);

	}
	
	@Override
	protected void setOnClick() {
		if(Btitle!=null)
			Btitle.setText("投诉与反馈");
		commitBtn.setOnClickListener(this);
		
		tssjRb.setListener(this);
		tsspRb.setListener(this);
		yjfkRb.setListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.feedback_commitbtn:
			commit();
			break;
		}
	}
	
	
	private void commit() {
		String title = titleEt.getText().toString().trim();
		String content = contentEt.getText().toString().trim();
		String name = nameEt.getText().toString().trim();
		String phone = phoneEt.getText().toString().trim();
		// Fields are checked in the order title, name, phone, content, and only the first empty
		// one is reported. All four are trimmed first, so spaces alone count as empty.
		if(TextUtils.isEmpty(title)){
			MyToast.toast(this, "请填写标题");
			return;
		}
		if(TextUtils.isEmpty(name)){
			MyToast.toast(this, "请填写称呼");
			return;
		}
		if(TextUtils.isEmpty(phone)){
			MyToast.toast(this, "请填写电话");
			return;
		}
		if(TextUtils.isEmpty(content)){
			MyToast.toast(this, "请填写内容");
			return;
		}
		
		// The progress indicator has no text. Both callbacks dismiss it.
		show("");
		
		User user = getUser_2();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token_user", user.getToken_user());
		params.put("user_id", user.getUser_id());
		params.put("token_app", MD5.getTokenApp());
		params.put("msg_content", content);
		params.put("msg_title", title);	
		params.put("name", name);
		params.put("tel", phone);
		params.put("type", type);
		OkHttpUtils.get()
				.url("https://api.mall.example/index.php/user/tousu")
				.params(params)
				.addParams("app", "1")
				.build()
				.execute(new StringCallback() {
					public void onError(Call call, Exception e, int id) {
						MyToast.toast(FeedbackActivity.this, e.getMessage());
						dismiss();
					}
					public void onResponse(String response, int id) {
						dismiss();
						try {
							JSONObject jsonobj = new JSONObject(response);
							String code = jsonobj.optString("code");
							// finish does not stop this method, so the toast below runs too. The
							// server's msg is therefore shown on success and on failure alike.
							if ("1".equals(code)) {
								finish();
							}
							MyToast.toast(FeedbackActivity.this,jsonobj.optString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}
	
	@Override
	public void click(View view) {
		// Each case checks its own button and clears the other two, so exactly one stays checked
		// and type matches it. Clicks from any other view change nothing.
		switch(view.getId()){
		
		case R.id.feedback_tssj_rb://投诉商家
			type = "0";
			tssjRb.setCheck(true);
			tsspRb.setCheck(false);
			yjfkRb.setCheck(false);
			break;
			
		case R.id.feedback_tssp_rb://投诉商品
			type = "1";
			tsspRb.setCheck(true);
			tssjRb.setCheck(false);
			yjfkRb.setCheck(false);
			break;
			
		case R.id.feedback_yjfk_rb://意见反馈
			type = "2";
			yjfkRb.setCheck(true);
			tssjRb.setCheck(false);
			tsspRb.setCheck(false);
			break;
			
		}
		
	}

}
