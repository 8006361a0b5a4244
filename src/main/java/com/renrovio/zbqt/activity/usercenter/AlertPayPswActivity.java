/*
 * Changes the signed-in user's payment password, and also offers a way to reset it. The three
 * fields are checked locally, then posted with the user id and tokens to the payment-password
 * endpoint. When the reply's code is "1" it shows success and closes; otherwise it shows the
 * server's msg. The reset button opens ForgetActivity with the user name as "mobile" and type 2.
 * Unlike the login-password screen, success stores nothing locally.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.view.MyPswEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertPayPswActivity extends MBaseActivity {
    private MyPswEditText oldPswEt;
    private MyPswEditText newPswEt;
    private MyPswEditText repeatPswEt;
    private TextView alertBtn;
    private TextView getbackBtn;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alert_pay_psw);
        oldPswEt = (MyPswEditText) findView(R.id.setpaypsw_oldpsw_et);
        newPswEt = (MyPswEditText) findView(R.id.setpaypsw_newpsw_et);
        repeatPswEt = (MyPswEditText) findView(R.id.setpaypsw_repeatpsw_et);
        alertBtn = (TextView) findView(R.id.setpaypsw_alertbtn);
        getbackBtn = (TextView) findView(R.id.setpaypsw_getbackbtn);
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            Btitle.setText("修改支付密码");
        }
        alertBtn.setOnClickListener(this);
        getbackBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setpaypsw_alertbtn:
                alert();
                break;
            case R.id.setpaypsw_getbackbtn:
                // ForgetActivity receives the account name under "mobile" and type 2; the type
                // value is what separates this request from its other uses.
                Bundle bundle = new Bundle();
                bundle.putString("mobile", getUser_2().getUser_name());
                bundle.putInt("type", 2);
                goTo(ForgetActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Validation order is old, new, repeat, then match; the first failure shows a message and
     * stops. For example, new "123456" with repeat "12345" is rejected before any request is sent.
     */
    private void alert() {
        String oldpsw = oldPswEt.getText();
        String newpsw = newPswEt.getText();
        String repeatpsw = repeatPswEt.getText();
        if (TextUtils.isEmpty(oldpsw)) {
            MyToast.toast(this, "原始密码不能为空");
        } else if (TextUtils.isEmpty(newpsw)) {
            MyToast.toast(this, "新密码不能为空");
        } else if (TextUtils.isEmpty(repeatpsw)) {
            MyToast.toast(this, "重复密码不能为空");
        } else if (!newpsw.equals(repeatpsw)) {
            MyToast.toast(this, "新密码和重复密码必须一致");
        } else {
            User user = getUser_2();
            Map<String, String> map = new HashMap<>();
            map.put("oldpassword", oldpsw);
            map.put("password", newpsw);
            map.put("repassword", repeatpsw);
            map.put("user_id", user.getUser_id());
            map.put("token_user", user.getToken_user());
            // Both tokens travel with every request; token_app comes from MD5.getTokenApp() and is
            // not computed here.
            map.put("token_app", MD5.getTokenApp());

            // The dialog opened here is closed in onError or at the start of json().
            show("修改中...");

            // The "app" parameter set to "1" is added next to the map fields on this single POST.
            OkHttpUtils.post().url("https://api.mall.example/index.php/user/update_zfpwd").params(map).addParams("app", "1").build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On failure the exception message is shown and the dialog closed, and
                            // the form keeps what the user typed.
                            MyToast.toast(AlertPayPswActivity.this, e.getMessage());
                            dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            json(AlertPayPswActivity.this, response);
                        }
                    });

        }


    }

    private void json(Context context, String response) {
        // Dismissing before parsing means an empty or broken reply still closes the dialog.
        dismiss();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // optString makes a numeric 1 and the string "1" both count as success; any other
                // code, or none, shows msg.
                if ("1".equals(json.optString("code"))) {
                    MyToast.toast(this, "修改成功");
                    finish();

                } else {
                    MyToast.toast(context, json.optString("msg"));
                }
            } catch (JSONException e) {
                // Invalid JSON is only logged, so the user gets no message and stays on the form.
                e.printStackTrace();
            }
        }
    }
}
