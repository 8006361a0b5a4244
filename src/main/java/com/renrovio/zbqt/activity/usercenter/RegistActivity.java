/*
 * Registers an account by phone number. The send-code button validates the number, runs Util's
 * handling of the code button, generates a code locally and asks RegistPresenterImpl to send it;
 * the register button checks the number, compares the typed code with the locally kept code and
 * number, and checks that both passwords match before sending user_name, password and repassword
 * to the presenter. The presenter answers through sendCodeSuccess and registSuccess, and a
 * non-null user returns loginResult to the caller and finishes the screen.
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
import com.renrovio.zbqt.presenter.RegistPresenter;
import com.renrovio.zbqt.presenter.impl.RegistPresenterImpl;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.Util;
import com.renrovio.zbqt.view.ClearableEditText;
import com.renrovio.zbqt.view.MyPswEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegistActivity extends MBaseActivity implements RegistPresenter {
    private ClearableEditText mobileEt;
    private EditText codeEt;
    private TextView codeTv;
    private MyPswEditText pswEt;
    private MyPswEditText repswEt;
    private TextView registBtn;
    private RegistPresenterImpl presenter;

    //本地生成的验证码及其发送到的手机号
    private String curCode;
    /**
     * Both stay null until a code has been sent, so registering before that always fails the code
     * check.
     */
    private String codeMobile;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist);
        mobileEt = (ClearableEditText) findView(R.id.regist_mobile_et);
        codeEt = (EditText) findView(R.id.regist_code_et);
        codeTv = (TextView) findView(R.id.regist_code_tv);
        pswEt = (MyPswEditText) findView(R.id.regist_password_et);
        repswEt = (MyPswEditText) findView(R.id.regist_repassword_et);
        registBtn = (TextView) findView(R.id.regist_registbtn);

        // The activity passes itself as the callback the presenter reports results to.
        presenter = new RegistPresenterImpl(this);
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null) {
            Btitle.setText("注册");
        }
        codeTv.setOnClickListener(this);
        registBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.regist_code_tv:
                sendCode();
                break;
            case R.id.regist_registbtn:
                regist();
                break;
        }
    }

    /**
     * 检查手机号
     */
    private boolean checkMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            MyToast.toast(this, "请输入手机号码");
            return false;
        }
        // Only the length is checked, so any 11-character input passes.
        if (mobile.length() != 11) {
            MyToast.toast(this, "手机号码有误");
            return false;
        }
        return true;
    }

    /**
     * 获取短信验证码
     */
    private void sendCode() {
        String mobile = mobileEt.getText().toString().trim();
        if (!checkMobile(mobile)) {
            return;
        }
        new Util().sendCode(codeTv, this);
        // Each send replaces the previous code, so only the most recent one is accepted.
        curCode = Util.getRandom();
        codeMobile = mobile;
        presenter.sendCode(this, mobile, curCode);
    }

    /**
     * 注册
     */
    private void regist() {
        String mobile = mobileEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        String psw = pswEt.getText();
        String repsw = repswEt.getText();
        if (!checkMobile(mobile)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            MyToast.toast(this, "请输入验证码");
            return;
        }
        //验证码须是发给当前手机号的那一个
        if (!code.equals(curCode) || !mobile.equals(codeMobile)) {
            // Editing the number after sending makes codeMobile differ, so even the correct code
            // is then rejected.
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
        Map<String, String> params = new HashMap<>();
        params.put("user_name", mobile);
        // Both password entries are sent exactly as typed, already checked to be equal.
        params.put("password", psw);
        params.put("repassword", repsw);
        // The progress shown here is dismissed only in registSuccess.
        show("注册中");
        presenter.regist(this, params);
    }

    @Override
    public void sendCodeSuccess(boolean isSuccess, String msg) {
        // A failure with an empty message shows nothing.
        if (isSuccess) {
            MyToast.toast(this, "验证码已发送");
        } else if (!TextUtils.isEmpty(msg)) {
            MyToast.toast(this, msg);
        }
    }

    @Override
    public void registSuccess(User mode) {
        // The progress is dismissed for both outcomes; a null user leaves the screen open with no
        // message.
        dismiss();
        if (mode != null) {
            //注册成功即已登录（登录信息已保存）
            MyToast.toast(this, "注册成功");
            setResult(loginResult);
            finish();
        }
    }
}
