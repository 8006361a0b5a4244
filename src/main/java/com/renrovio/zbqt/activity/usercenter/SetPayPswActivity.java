/*
 * Lets a signed-in user set a payment password. initView binds two password fields and two
 * buttons, setOnClick wires them, and onClick routes each tap. A submit tap runs alert, which
 * checks both entries, shows a progress dialog and posts them to the server. The reply goes to
 * json, which closes the dialog and, on success, stores is_zfpwd as "1" in the "USER" preferences
 * before closing the screen. SettingActivity reads that same flag to choose between this screen
 * and the change-password screen.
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
import com.renrovio.zbqt.utils.SPUtils;
import com.renrovio.zbqt.view.MyPswEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 */

public class SetPayPswActivity extends MBaseActivity {

    private MyPswEditText newPswEt,repeatPswEt;
    /**
     * Written by alert on each submit and sent as the new password.
     */
    private String newpsw;
    private TextView alertBtn,backBtn;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_pay_psw);
        newPswEt= (MyPswEditText) findView(R.id.setpaypsw_newpsw_et);
        repeatPswEt=(MyPswEditText) findView(R.id.setpaypsw_repeatpsw_et);
        alertBtn= (TextView) findView(R.id.setpaypsw_alertbtn);
        backBtn=(TextView) findView(R.id.setpaypsw_getbackbtn);

    }

    @Override
    protected void setOnClick() {
        if(Btitle!=null){
            Btitle.setText("设置支付密码");
        }
        alertBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.setpaypsw_alertbtn://提交
                alert();
                break;
            case R.id.setpaypsw_getbackbtn://找回支付密码
                Bundle bundle=new Bundle();
                // The stored user name is passed on as the mobile number; if none is stored, an
                // empty string goes through. ForgetActivity reads type 2.
                SPUtils spUtils=new SPUtils(this,"USER");
                String mobile=(String)spUtils.getParam("user_name","");
                bundle.putString("mobile",mobile);
                bundle.putInt("type",2);
                goTo(ForgetActivity.class,bundle);
                break;
        }
    }
    //设置支付密码接口
    private void  alert(){
        newpsw=newPswEt.getText();
        String repeatpsw=repeatPswEt.getText();
        // Checks run in order and stop at the first failure, each with its own toast. A request is
        // sent only when both fields are filled and match exactly, since equals is case-sensitive.
        if (TextUtils.isEmpty(newpsw)){
            MyToast.toast(this, "支付密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(repeatpsw)){
            MyToast.toast(this, "再次支付密码不能为空");
            return;
        }
        if(!newpsw.equals(repeatpsw)){
            MyToast.toast(this, "两次输入的密码必须一致");
            return;
        }
        // Both entries are sent, along with the user id and session token of the stored user and
        // an app token from MD5.getTokenApp; app=1 is added as a separate param.
        User user=getUser_2();
        String url= "https://api.shop.example/index.php/user/set_zfpwd";
        Map<String,String> map=new HashMap<>();
        map.put("password",newpsw);
        map.put("repassword",repeatpsw);
        map.put("user_id",user.getUser_id());
        map.put("token_user",user.getToken_user());
        map.put("token_app",MD5.getTokenApp());
        // The dialog opened here is closed in onError or at the start of json, so either outcome
        // of the request removes it.
        show("请求中");
        OkHttpUtils.post()
                .url(url)
                .params(map)
                .addParams("app","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.toast(SetPayPswActivity.this,e.getMessage());
                        dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        json(SetPayPswActivity.this, response);
                    }
                });
    }
    //解析接口
    private void json(Context context, String response) {
        // Dismissing first means an empty reply or a parse failure still closes the dialog, but in
        // those two cases the user gets no message.
        dismiss();
        if (TextUtils.isEmpty(response)){
            return;
        }
        try {
            JSONObject json=new JSONObject(response);
            // optString yields an empty string when the key is missing, so only an explicit "1"
            // counts as success; anything else toasts the server's msg.
            String code=json.optString("code");
            if("1".equals(code)){
                //保存到本地
                SPUtils spUtils=new SPUtils(this,"USER");
                // Stored as the string "1" to match the string compare that SettingActivity makes
                // against its default "0".
                spUtils.putParam("is_zfpwd","1");
                MyToast.toast(this,"设置成功");
                finish();
            }else{
                MyToast.toast(context,json.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
