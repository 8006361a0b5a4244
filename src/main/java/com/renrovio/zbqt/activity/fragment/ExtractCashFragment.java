/*
 * Lets the user withdraw balance by entering an amount and a payment password and choosing one of
 * three payout methods. The balance comes from the fragment arguments and caps the amount field:
 * an input filter limits the amount to two decimal places, and a text watcher trims entries that
 * exceed the balance. Tapping a method icon updates type and the checked images. The submit button
 * runs commit, which checks the fields and posts the withdrawal, and the record button opens the
 * history screen with the balance.
 */
package com.renrovio.zbqt.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.usercenter.RechargeRecordActivity;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;
import com.renrovio.zbqt.view.ClearableEditText;
import com.renrovio.zbqt.view.PasswordEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtractCashFragment extends BaseFragment implements View.OnClickListener {

	private ImageView weixinIv, zhifubaoIv, yhkIv;
	private PasswordEditText pswEt;
	private ClearableEditText amountEt;
	private Button extractcashBtn, recordBtn;
	/**
	 * Balance string from the arguments. afterTextChanged parses it on every edit, so it must be
	 * numeric by the time the user types.
	 */
	private String balance;
	private int type = 2;// 1 支付宝、2 微信，3 银行卡

	public static ExtractCashFragment newInstance(Bundle bundle) {
		ExtractCashFragment extractCashFragment = new ExtractCashFragment();
		extractCashFragment.setArguments(bundle);
		return extractCashFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			balance = getArguments().getString("balance");
		}
		SPUtils sp = new SPUtils(getActivity(), "USER");
		// The flag defaults to "0", so a missing value also shows the reminder to set a payment
		// password; the fragment opens either way.
		Object is_zfpwd = sp.getParam("is_zfpwd", "0");
		if ("0".equals(is_zfpwd)) {
			MyToast.toast(getActivity(), "您还未设置平台支付密码，请先到设置页面设置支付密码");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.extract_cash_view, container, false);
		amountEt = (ClearableEditText) findView(mView, R.id.extractcash_amount_et);
		pswEt = (PasswordEditText) findView(mView, R.id.extractcash_psw_et);
		weixinIv = (ImageView) findView(mView, R.id.extractcash_weixin_iv);
		zhifubaoIv = (ImageView) findView(mView, R.id.extractcash_zhifubao_iv);
		yhkIv = (ImageView) findView(mView, R.id.extractcash_yhk_iv);
		extractcashBtn = (Button) findView(mView, R.id.extractcash_extractbtn);
		recordBtn = (Button) findView(mView, R.id.extractcash_extract_record_btn);

		weixinIv.setOnClickListener(this);
		zhifubaoIv.setOnClickListener(this);
		yhkIv.setOnClickListener(this);
		extractcashBtn.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		amountEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				float amount = 0;
				if (!TextUtils.isEmpty(text)) {
					try {
						amount = Float.parseFloat(text);
					} catch (NumberFormatException e) {
						// e.g. a lone "." while typing
						amount = 0;
					}
				}
				// An amount over the balance loses its last character through setText, which runs
				// this watcher again, so trimming repeats until the value fits: with balance 50,
				// typing 123 becomes 12. A single character that exceeds the balance is kept, and
				// only the toast is shown.
				if (amount > Float.parseFloat(balance)) {
					MyToast.toast(getActivity(), "超出了可用余额");
					if (text.length() > 1) {
						amountEt.setText(s.subSequence(0, s.length() - 1));
						return;
					}
				}
				// Keeps the cursor at the end after each accepted edit.
				amountEt.setSelection(s.length());
			}
		});

		amountEt.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// An empty source means a deletion, which always passes.
				if (!"".equals(source.toString())) {

					// 验证删除等按键
					String temp = dest.toString();
					// dest is the text before the edit; the digits already after the dot decide
					// how much new input may be kept.
					String[] split = temp.split("\\.");
					if (split.length > 1) {
						String string = split[1];

						int length = string.length();
						// differ equals the fraction digits minus one. For "12.3" it is 0 and the
						// key is accepted; for "12.34" it is 1 and one character is cut from the
						// insertion, which holds the amount to two decimals. "12." splits into a
						// single part and is not checked.
						int differ = (length + 1) - 2;
						if (differ > 0) {
							return source.subSequence(start, end - differ);
						}
					}
				}
				return null;
			}
		} });
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.extractcash_weixin_iv:
			// Each branch redraws the icons only when the choice changes, leaving exactly one icon
			// checked.
			if (2 != type) {
				type = 2;
				weixinIv.setImageResource(R.mipmap.icon_checked);
				zhifubaoIv.setImageResource(R.mipmap.icon_notcheck);
				yhkIv.setImageResource(R.mipmap.icon_notcheck);
			}
			break;
		case R.id.extractcash_zhifubao_iv:
			if (1 != type) {
				type = 1;
				weixinIv.setImageResource(R.mipmap.icon_notcheck);
				zhifubaoIv.setImageResource(R.mipmap.icon_checked);
				yhkIv.setImageResource(R.mipmap.icon_notcheck);
			}

			break;
		case R.id.extractcash_yhk_iv:
			if (3 != type) {
				type = 3;
				weixinIv.setImageResource(R.mipmap.icon_notcheck);
				zhifubaoIv.setImageResource(R.mipmap.icon_notcheck);
				yhkIv.setImageResource(R.mipmap.icon_checked);
			}
			break;
		case R.id.extractcash_extractbtn:
			commit();
			break;
		case R.id.extractcash_extract_record_btn:
			Bundle bundle = new Bundle();
			bundle.putString("balance", balance);
			bundle.putInt("position", 1);
			goTo(getActivity(), RechargeRecordActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	private void commit() {
		String amount = amountEt.getText().toString().trim();
		String psw = pswEt.getText().toString().trim();
		// The amount is checked before the password, so only the first empty field is reported,
		// and no request is sent until both are filled.
		if (TextUtils.isEmpty(amount)) {
			MyToast.toast(getActivity(), "请输入提现金额");
		} else if (TextUtils.isEmpty(psw)) {
			MyToast.toast(getActivity(), "请输入支付密码");
		} else {
			// show and dismiss bracket the request; both callbacks call dismiss.
			show("");
			User user = getUser();
			Map<String, String> params = new HashMap<>();
			params.put("amount", amount);
			params.put("pay_type", type + "");
			params.put("safe_pwd", psw);
			params.put("type", "2");// 2：提现
			params.put("token_user", user.getToken_user());
			params.put("user_id", user.getUser_id());
			params.put("token_app", MD5.getTokenApp());

			OkHttpUtils.post().url("https://api.mall.example/index.php/user/charge").params(params).addParams("app", "1").build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							MyToast.toast(getActivity(), e.getMessage());
							dismiss();
						}

						@Override
						public void onResponse(String response, int id) {
							dismiss();
							try {
								JSONObject obj = new JSONObject(response);
								// The fields are cleared only when code is "1", while the server's
								// msg is shown for any reply that parses.
								if ("1".equals(obj.optString("code"))) {
									amountEt.setText("");
									pswEt.setText("");
								}
								MyToast.toast(getActivity(), obj.optString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}

	}

}
