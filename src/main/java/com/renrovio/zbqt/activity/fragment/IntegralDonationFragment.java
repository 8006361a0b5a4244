/*
 * Collects a score transfer (receiver phone, amount, pay password, and a score type chosen with
 * two radio buttons) and checks that none of the text fields is blank. It then posts the transfer
 * with the user's tokens to the score_give endpoint. A code of "1" shows a success toast and
 * notifies the host IntegralDonationActivity through its FragmentLoadDataBack callback. Any other
 * code shows the server's msg.
 */
package com.renrovio.zbqt.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.usercenter.IntegralDonationActivity;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.callback.FragmentLoadDataBack;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.view.ClearableEditText;
import com.renrovio.zbqt.view.MyPswEditText;
import com.renrovio.zbqt.view.MyRadioButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDonationFragment extends BaseFragment implements View.OnClickListener, MyRadioButton.ClickListtener {
    /**
     * Host callback. onAttach requires the activity to be IntegralDonationActivity, or the cast
     * throws ClassCastException.
     */
    private FragmentLoadDataBack back;

    /**
     * Factory that stores the given bundle as the fragment's arguments.
     */
    public static IntegralDonationFragment newInstance(Bundle bundle) {
        IntegralDonationFragment fragment = new IntegralDonationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        back = (IntegralDonationActivity) context;
    }

    private MyRadioButton zbfRb;
    private MyRadioButton lmfRb;
    private ClearableEditText receiveEt;
    private ClearableEditText countEt;
    private MyPswEditText pswEt;
    private TextView commitBtn;

    /**
     * Score type sent as score_type: 2 for zbf_rb, the default, and 1 for lmf_rb. click keeps it
     * in step with the checked button.
     */
    private int type = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.integral_donation_view, container, false);
        zbfRb = (MyRadioButton) findView(view, R.id.zbf_rb);
        lmfRb = (MyRadioButton) findView(view, R.id.lmf_rb);
        receiveEt = (ClearableEditText) findView(view, R.id.receive_phone_et);
        countEt = (ClearableEditText) findView(view, R.id.donation_count_et);
        pswEt = (MyPswEditText) findView(view, R.id.pay_password_et);
        commitBtn = (TextView) findView(view, R.id.commitbtn);
        // Both radio buttons report taps to click(View), which keeps only one of them checked.
        zbfRb.setListener(this);
        lmfRb.setListener(this);
        commitBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commitbtn:
                commmit();
                break;
        }
    }

    /**
     * 提交数据
     */
    private void commmit() {
        // Receiver and amount are trimmed, so input made only of spaces counts as blank. The
        // password is used as the view returns it.
        String receiver = receiveEt.getText().toString().trim();
        String count = countEt.getText().toString().trim();
        String psw = pswEt.getText();
        // The checks run in order and stop at the first blank field, so each tap shows at most one
        // toast. The amount is not checked for being a number here.
        if (TextUtils.isEmpty(receiver)) {
            MyToast.toast(getActivity(), "请填写接收人手机号");
        } else if (TextUtils.isEmpty(count)) {
            MyToast.toast(getActivity(), "请填写赠送的数量");
        } else if (TextUtils.isEmpty(psw)) {
            MyToast.toast(getActivity(), "请填写支付密码");
        } else {
            User user = getUser();
            Map<String, String> map = new HashMap<>();
            map.put("token_user", user.getToken_user());
            map.put("user_id", user.getUser_id());
            map.put("token_app", MD5.getTokenApp());
            map.put("safe_pwd", psw);
            map.put("score", count);
            map.put("to_user", receiver);
            // type is sent as its decimal text, "2" or "1".
            map.put("score_type", type + "");
            // Shows a progress dialog. onResponse dismisses it before parsing, and onError
            // dismisses it after its toast.
            show("");
            // The map is posted as form parameters, plus app=1. The callbacks below run when the
            // request finishes, not before commmit returns.
            OkHttpUtils.post()
                    .url("https://api.shop.example/index.php/user/score_give")
                    .params(map)
                    .addParams("app", "1")
                    .build()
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
                                JSONObject json = new JSONObject(response);
                                // Success means the text code "1". The host is then told with an
                                // empty string and 0.
                                if ("1".equals(json.optString("code"))) {
                                    MyToast.toast(getActivity(), "转赠成功");
                                    back.back("", 0);
                                } else {
                                    MyToast.toast(getActivity(), json.optString("msg"));
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON is only logged, so no toast appears, but
                                // the dialog is already gone.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void click(View view) {
        // Checks the tapped button, unchecks the other one and records its score type.
        switch (view.getId()) {
            case R.id.zbf_rb:
                type = 2;
                zbfRb.setCheck(true);
                lmfRb.setCheck(false);
                break;
            case R.id.lmf_rb:
                type = 1;
                zbfRb.setCheck(false);
                lmfRb.setCheck(true);
                break;
        }
    }
}
