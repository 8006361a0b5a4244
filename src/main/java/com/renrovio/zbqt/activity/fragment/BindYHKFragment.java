/*
 * Fragment screen that shows, binds or unbinds the user's bank card used for payouts. When its
 * view is created it queries the current binding with kind code 3. When data.bank_name is
 * non-empty, it fills in the bank, the holder name and the card number and turns the button to its
 * unbind label. The commit button checks four inputs in order and posts them with type 3. The
 * button label decides between bind (1) and unbind (2), and the reply code either resets the form
 * or keeps the unbind state.
 */
package com.renrovio.zbqt.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.BaseFragment;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.MD5;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;
import com.renrovio.zbqt.view.ClearableEditText;
import com.renrovio.zbqt.view.MyPswEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindYHKFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Holds the opening bank's name, sent and loaded as bank_name.
     */
    private ClearableEditText accountEt;
    /**
     * Holds the card holder's name, sent and loaded as bank_user.
     */
    private ClearableEditText nameEt;
    /**
     * Holds the card number, sent and loaded as bank_no.
     */
    private ClearableEditText bankNoEt;
    private Button commitBtn;
    private MyPswEditText pswEt;
    private int type;
    /**
     * Logged-in user, set in onCreateView before initData. Its id and token go into both requests.
     */
    private User user;


    public static BindYHKFragment newInstance(Bundle bundle) {
        BindYHKFragment fragment = new BindYHKFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        // Binding needs the platform payment password. A missing is_zfpwd preference defaults to
        // "0", so the reminder toast also shows when the flag was never stored. The form stays
        // usable.
        String is_zf = (String) new SPUtils(getActivity(),"USER").getParam("is_zfpwd","0");
        if ("0".equals(is_zf)){
            MyToast.toast(getActivity(),"您还未设置平台支付密码，请先到设置页面设置支付密码");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bind_yhk_view,container,false);
        accountEt = (ClearableEditText) findView(view,R.id.bind_zfb_account_et);
        nameEt = (ClearableEditText) findView(view,R.id.bind_zfb_name_et);
        bankNoEt = (ClearableEditText) findView(view,R.id.bind_yhk_et);
        pswEt = (MyPswEditText) findView(view,R.id.pay_password_et);
        commitBtn = (Button) findView(view,R.id.commitbtn);
        commitBtn.setOnClickListener(this);
        // Must be assigned before initData, which reads the token and id immediately.
        user = getUser();
        initData();
        return view;
    }

    /**
     * Loads the current card binding. Code "1" with data present fills the form, while any other
     * code toasts the server msg. A reply that is not JSON is only logged.
     */
    private void initData(){
        show("");
        Map<String, String> map = new HashMap<>();
        map.put("alipay_or_wechat", "3");//1支付宝 2微信 3银行卡
        map.put("token_user", user.getToken_user());
        map.put("user_id", user.getUser_id());
        map.put("token_app", MD5.getTokenApp());
        OkHttpUtils.get()
                .url("https://api.mall.example/index.php/user/chakan")
                .params(map)
                .addParams("app","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MyToast.toast(getActivity(),e.getMessage());
                        dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissed first so the loading indicator closes even if parsing throws.
                        dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.optString("code");
                            if ("1".equals(code)) {

                                JSONObject obj = json.optJSONObject("data");
                                if (obj != null){
                                    // Only bank_name decides whether a card is bound. The holder
                                    // name and the card number are filled without their own check,
                                    // so a missing key shows as an empty string.
                                    String account_number = obj.optString("bank_name");
                                    if (!TextUtils.isEmpty(account_number)){
                                        accountEt.setText(account_number);
                                        nameEt.setText(obj.optString("bank_user"));
                                        bankNoEt.setText(obj.optString("bank_no"));
                                        commitBtn.setText("解除绑定");
                                    }
                                }
                            } else {
                                MyToast.toast(getActivity(),json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    public void onClick(View view) {
        // The commit button is the only view routed here.
        switch (view.getId()){

            case R.id.commitbtn:
                bind();
                break;

        }
    }

    /**
     * Validation stops at the first empty value, in the order bank, name, card number, password,
     * so each tap shows at most one toast. For example, with every field filled except the card
     * number, only the card-number prompt appears and nothing is sent.
     */
    private void bind(){
        String account = accountEt.getText().toString().trim();
        String name = nameEt.getText().toString().trim();
        String bankNo = bankNoEt.getText().toString().trim();
        // The password is not trimmed, unlike the other three inputs, so spaces are sent as typed.
        String psw = pswEt.getText();
        if (TextUtils.isEmpty(account)){
            MyToast.toast(getActivity(),"请填写开户银行");
        }else if (TextUtils.isEmpty(name)){
            MyToast.toast(getActivity(),"请填写开户姓名");
        }else if (TextUtils.isEmpty(bankNo)){
            MyToast.toast(getActivity(),"请填写银行卡号");
        }else if (TextUtils.isEmpty(psw)){
            MyToast.toast(getActivity(),"请输入商城支付密码");
        }else {
            show("");
            Map<String, String> map = new HashMap<>();
            map.put("bank_name", account);//开户银行
            map.put("bank_user", name);//开户姓名
            // A card loaded by initData or just bound shows the unbind label, so the next press
            // sends jie_or_bin 2 together with whatever the fields now hold.
            if ("解除绑定".equals(commitBtn.getText().toString())) {
                map.put("jie_or_bin", "2");//1为绑定2为解绑
            } else {
                map.put("jie_or_bin", "1");//1为绑定2为解绑
            }
            map.put("bank_no", bankNo);//银行卡号
            map.put("password", psw);//支付密码
            map.put("type","3");
            map.put("token_user", user.getToken_user());
            map.put("user_id", user.getUser_id());
            map.put("token_app", MD5.getTokenApp());
            OkHttpUtils.post()
                    .url("https://api.mall.example/index.php/user/binding")
                    .params(map)
                    .addParams("app","1")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MyToast.toast(getActivity(),e.getMessage());
                            dismiss();
                        }

                        // Code "1" keeps or sets the unbind label. Code "2" clears all four inputs
                        // and restores the bind label. Any other code leaves the form as it is.
                        // The server msg is toasted in every case where the JSON parses.
                        @Override
                        public void onResponse(String response, int id) {
                            dismiss();
                            try {
                                JSONObject json = new JSONObject(response);
                                String code = json.optString("code");
                                if ("1".equals(code)) {
                                    commitBtn.setText("解除绑定");
                                } else if ("2".equals(code)) {
                                    accountEt.setText("");
                                    pswEt.setText("");
                                    nameEt.setText("");
                                    bankNoEt.setText("");
                                    commitBtn.setText("提交绑定");
                                }
                                MyToast.toast(getActivity(), json.optString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        }
    }
}
