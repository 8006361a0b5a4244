/*
 * Base fragment that gives subclasses shared helpers: screen navigation with fixed transition
 * animations, a network check, a login check, a User rebuilt from the "USER" preferences, and a
 * reusable loading dialog. Hiding and showing the fragment is mapped onto onPause and onResume, so
 * subclasses can put visibility work in those hooks. isLogin depends on isConnect and clears the
 * stored preferences when the saved token has expired.
 */
package com.renrovio.zbqt.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.LoadDialog;
import com.renrovio.zbqt.utils.SPUtils;

import java.util.Date;

public abstract class BaseFragment extends Fragment {
    /**
     * 日志相关
     */
    private static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Key constant offered to subclasses for saving a position.
     */
    protected static final String TAG_POSITION = "TAG_POSITION";
    private LoadDialog loadDialog;

    /**
     * Fragments shown or hidden through a transaction do not get onPause/onResume, so these calls
     * are forwarded by hand.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
        }
    }

    /**
     * Unchecked cast; a wrong T surfaces as a ClassCastException at the caller's assignment.
     */
    public <T extends View> T findView(View view, int viewId) {
        return (T) view.findViewById(viewId);
    }

    /**
     * Returns true only when a network is up, a token is stored, and its expiry is in the future;
     * being offline yields false even with a valid token.
     */
    protected boolean isLogin() {
        boolean isTag = false;
        if (isConnect()) {
            SPUtils spUtils = new SPUtils(getActivity(), "USER");
            String token = (String) spUtils.getParam("token_user", "");
            if (!TextUtils.isEmpty(token)) {
                String time = (String) spUtils.getParam("token_outtime", "");
                if (!TextUtils.isEmpty(time)) {
                    // The stored expiry is in seconds and is compared against milliseconds, hence
                    // the factor of 1000: an expiry of 1700000000 becomes 1700000000000 ms and is
                    // checked against Date().getTime().
                    long tmp_outTime = Long.parseLong(time);
                    long tmp_nowTime = new Date().getTime();
                    if ((1000 * tmp_outTime) > tmp_nowTime) {
                        isTag = true;
                    } else {
                        // An expired token wipes the whole "USER" store, not only the token.
                        spUtils.clean();
                    }
                } else {
                    // A token without an expiry time is treated as invalid and also wipes the
                    // store.
                    spUtils.clean();
                }
            }
        }
        return isTag;
    }

    /**
     * 界面跳转
     *
     * @param from 当前activity
     * @param to   跳到目标activity
     */
    protected void goTo(Context from, Class<?> to) {
        Intent in = new Intent();
        in.setClass(from, to);
        startActivity(in);
        // Type 1 is the right-to-left slide.
        animEnter(1);
    }

    protected void goTo(Context from, Class<?> to, Bundle bundle) {
        Intent in = new Intent();
        in.setClass(from, to);
        in.putExtras(bundle);
        startActivity(in);
        animEnter(1);
    }

    /**
     * 跳转界面(根据type)
     *
     * @param to   目的界面
     * @param type 跳转类型
     */
    protected void goTo(int type, Class<?> to, Bundle bundle) {
        // Uses the host activity as the source, and type picks the animation as animEnter defines
        // it.
        Intent in = new Intent();
        in.setClass(getActivity(), to);
        in.putExtras(bundle);
        startActivity(in);
        animEnter(type);
    }


    /**
     * 界面跳转，跳转到目标Activity并期望返回结果
     *
     * @param to requestCode 返回时标识
     */
    protected void goToForResult(Class<?> to, int requestCode) {
        Intent in = new Intent();
        in.setClass(getActivity(), to);
        startActivityForResult(in, requestCode);
        animEnter(1);
    }

    /**
     * 跳转
     *
     * @param to
     * @param requestCode
     * @param data
     */
    protected void goToForResult(Class<?> to, int requestCode, Bundle data) {
        Intent in = new Intent();
        in.setClass(getActivity(), to);
        in.putExtras(data);
        startActivityForResult(in, requestCode);
        animEnter(1);
    }

    /**
     * Type 1 slides in from the right and type 2 raises from the bottom; any other value leaves
     * the default transition.
     */
    public void animEnter(int type) {
        if (type == 1) {
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (type == 2) {
            // The outgoing screen stays still while the new one rises.
            getActivity().overridePendingTransition(R.anim.menu_bottombar_in, R.anim.bottom_nomove);
        }
    }

    /**
     * Mirror of animEnter, meant to be called after finishing a screen; types other than 1 and 2
     * do nothing.
     */
    public void animExit(int type) {
        if (type == 1) {
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } else if (type == 2) {
            getActivity().overridePendingTransition(R.anim.bottom_nomove, R.anim.menu_bottombar_out);
        }
    }

    //网络设置
    public boolean isConnect() {
        // Requires the fragment to be attached, because getActivity() is used directly.
        ConnectivityManager connectivity = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {

            NetworkInfo network = connectivity.getActiveNetworkInfo();

            // Counts a connecting network as connected.
            if (network != null && network.isConnectedOrConnecting()) {
                // 网络已经连接
                return true;
            }
        }
        // 网络未连接
        return false;
    }

    /**
     * Reads each field from "USER" preferences with "" as the default, so a logged-out user comes
     * back with empty strings rather than nulls.
     */
    public User getUser() {
        SPUtils sp=new SPUtils(getActivity(),"USER");
        User user=new User();
        user.setUser_name((String) sp.getParam("user_name",""));
        user.setUser_id((String) sp.getParam("user_id",""));
        user.setUser_img((String) sp.getParam("user_img",""));
        user.setSex((String) sp.getParam("sex",""));
        user.setToken_user((String) sp.getParam("token_user",""));
        user.setToken_outtime((String) sp.getParam("token_outtime",""));
        user.setBirthday((String) sp.getParam("birthday",""));
        user.setReal_name((String) sp.getParam("real_name",""));
        user.setUser_password((String) sp.getParam("user_password",""));
        user.setUser_type((String) sp.getParam("user_type",""));
        return user;
    }

    /**
     * One LoadDialog is built lazily and reused; an empty text keeps whatever text it last showed.
     */
    public void show(String text) {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(getActivity(), text);
        }
        if (!TextUtils.isEmpty(text)) {
            loadDialog.setText(text);
        }
        loadDialog.show();
    }

    public void dismiss() {
        if (loadDialog!=null){
            loadDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the fragment's view.
        if (loadDialog!=null){
            loadDialog.dismiss();
        }
        super.onDestroy();
    }
}
