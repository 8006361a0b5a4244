/*
 * Signs the user in with an 11-character phone number and a password, and links to registration
 * and password recovery. login checks the input and hands it to LoginPresenterImpl, and the result
 * comes back through loginSuccess from the LoginPresenter interface. On success the stored user
 * name becomes the push alias. The "type" extra then decides whether to open IndexActivity or
 * return a result to the caller.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.IndexActivity;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.presenter.LoginPresenter;
import com.renrovio.zbqt.presenter.impl.LoginPresenterImpl;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;
import com.renrovio.zbqt.view.ClearableEditText;
import com.renrovio.zbqt.view.MyPswEditText;

/**
 * 登录
 */
public class LoginActivity extends MBaseActivity implements LoginPresenter {
    private ClearableEditText mobileEt;
    private MyPswEditText pswEt;
    private TextView loginBtn, registTv,forgetPswTv;
    private LoginPresenterImpl presenterImpl;
    /**
     * Read in onCreate; 1 sends the user to IndexActivity after login, while 0 (no extras) or any
     * other value returns to the caller with loginResult.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            type = data.getInt("type");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        mobileEt = (ClearableEditText) findView(R.id.login_mobile_et);
        pswEt = (MyPswEditText) findView(R.id.login_password_et);
        loginBtn = (TextView) findView(R.id.login_loginbtn);
        registTv = (TextView) findView(R.id.login_freeregist_tv);
        forgetPswTv = (TextView) findView(R.id.login_forgetpsw_tv);

        presenterImpl = new LoginPresenterImpl(this);
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            Btitle.setText(R.string.user_login);
        }
        loginBtn.setOnClickListener(this);
        registTv.setOnClickListener(this);
        forgetPswTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.login_loginbtn:
                login();
                break;
            case R.id.login_freeregist_tv:
                goTo(RegistActivity.class);
                break;
            case R.id.login_forgetpsw_tv:
                goTo(ForgetFirstActivity.class);
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        String name = mobileEt.getText().toString().trim();
        String psw = pswEt.getText();
        if (TextUtils.isEmpty(name)) {
            MyToast.toast(this, "请输入手机号码");
        } else if (name.length() != 11) {
            MyToast.toast(this, "输入手机号码不正确");
        } else if (TextUtils.isEmpty(psw)) {
            MyToast.toast(this, "请输入登录密码");
        } else {
            // The progress dialog opened here is closed at the start of loginSuccess.
            show("请求中");
            presenterImpl.login(this, name, psw);
        }
    }

    @Override
    public void loginSuccess(User user) {
        // The dialog is dismissed before the null check, so a null user just closes it with no
        // message or navigation.
        dismiss();
        if (user != null) {

            SPUtils sp = new SPUtils(this, "USER");
            String alias = (String) sp.getParam("user_name", "");
            // The alias comes from the "user_name" entry of the "USER" store, not from the
            // returned user, and an empty value skips alias setup; 10000 is passed as the sequence
            // argument of setAlias.
            if (!TextUtils.isEmpty(alias)){
                JPushInterface.setAlias(getApplicationContext(),10000,alias);
            }

            MyToast.toast(this, "登录成功");
            if (type == 1) {
                goTo(IndexActivity.class);
            } else {
                setResult(loginResult);
                finish();
            }
        }
    }
}
