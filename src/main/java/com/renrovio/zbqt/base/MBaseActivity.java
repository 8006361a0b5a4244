/*
 * Base activity that sets up every screen the same way. It registers the activity with the app's
 * ActivityManager, lets the subclass build its layout, then finds the shared title bar, back
 * button and empty-state views and calls the subclass's click setup. It also forwards resume and
 * pause to JPush, warns when offline, and offers navigation with fixed animations, network and
 * login checks, a User read from preferences, a loading dialog and status bar styling. initView
 * must set the content view, because the shared lookups run right after it.
 */
package com.renrovio.zbqt.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.model.User;
import com.renrovio.zbqt.utils.LoadDialog;
import com.renrovio.zbqt.utils.MyToast;
import com.renrovio.zbqt.utils.SPUtils;

import java.util.Date;

/**
 * Implements OnClickListener so subclasses can route clicks through onClick and call super for the
 * back button.
 */
public abstract class MBaseActivity extends FragmentActivity implements View.OnClickListener {
    public TextView Btitle;
    public ImageView backbtn;
    /**
     * Any of these shared views may be null when the subclass layout does not include it.
     */
    public RelativeLayout progressBarRl;//进度条
    public LinearLayout noDataLl;//没有数据是显示图标
    public ImageView noDataIv;//没有数据是图标
    public TextView noDataTv;//没有数据是文本
    /**
     * Request code constant for a login screen result.
     */
    public static final int loginResult=10;//登录

    private LoadDialog loadDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before content is added, which happens inside initView, or the window feature
        // request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ((MyApp) this.getApplication()).getActivityManager().pushActivity(this);
        // Runs after registration with the app's ActivityManager and before the shared lookups,
        // which depend on the layout it sets.
        initView(savedInstanceState);
        Btitle = (TextView) findViewById(R.id.title_tv);
        backbtn = (ImageView) findViewById(R.id.img_btn);
        // Layouts without a back button are allowed, so the listener is set only when it exists.
        if (backbtn != null) {
            backbtn.setOnClickListener(this);
        }

        progressBarRl = (RelativeLayout) findViewById(R.id.pregressbar_view);
        noDataLl = (LinearLayout) findViewById(R.id.nodata_view);
        noDataIv = (ImageView) findViewById(R.id.nodata_view_iv);
        noDataTv = (TextView) findViewById(R.id.nodata_view_tv);
        // Called last so subclasses can wire clicks on views that already exist.
        setOnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning to the screen while offline shows the toast again.
        if (!isConnect()) {

            MyToast.toast(this, "无网络连接，请检查网络");
        }
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_btn:
                // The exit animation is applied right after finish so it replaces the default
                // close transition.
                finish();
                exitAnim();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ((MyApp) this.getApplication()).getActivityManager().popActivity(this);
        // Dismissing here prevents the dialog from outliving its window; the activity is also
        // unregistered from the ActivityManager before this.
        if (loadDialog!=null){
            loadDialog.dismiss();
        }
        super.onDestroy();

    }

    /**
     * 界面跳转
     *
     * @param to 跳到目标activity
     */
    protected void goTo(Class<?> to, Bundle data) {
        Intent in = new Intent();
        in.setClass(this, to);
        // data must not be null; use goTo(Class) when there are no extras.
        in.putExtras(data);
        startActivity(in);
        entenAnim();
    }

    /**
     * 界面跳转，跳转到目标Activity并期望返回结果
     *
     * @param to          跳到目标activity
     * @param requestCode 返回时标识
     */
    protected void goToForResult(Class<?> to, int requestCode, Bundle data) {
        Intent in = new Intent();
        in.setClass(this, to);
        in.putExtras(data);
        startActivityForResult(in, requestCode);
        entenAnim();
    }

    /**
     * 界面跳转
     *
     * @param to 跳到目标activity
     */
    protected void goTo(Class<?> to) {
        Intent in = new Intent();
        in.setClass(this, to);
        startActivity(in);
        entenAnim();
    }

    /**
     * 界面跳转，跳转到目标Activity并期望返回结果
     *
     * @param to          跳到目标activity
     * @param requestCode 返回时标识
     */
    protected void goToForResult(Class<?> to, int requestCode) {
        Intent in = new Intent();
        in.setClass(this, to);
        startActivityForResult(in, requestCode);
        entenAnim();
    }

    /**
     * Entry slide used by all goTo and goToForResult variants.
     */
    public void entenAnim() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void exitAnim() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Types 1 to 3 choose slide, bottom rise or scale-in; any other value leaves the default
     * transition. Type 3 passes 0 for the outgoing side, meaning no animation there.
     */
    public void animEnter(int type) {
        if (type == 1) {
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (type == 2) {
            overridePendingTransition(
                    R.anim.menu_bottombar_in,
                    R.anim.bottom_nomove);
        } else if (type == 3) {
            overridePendingTransition(R.anim.scale_in, 0);
        }
    }

    public void animExit(int type) {
        if (type == 1) {
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } else if (type == 2) {
            overridePendingTransition(
                    R.anim.bottom_nomove,
                    R.anim.menu_bottombar_out);
        } else if (type == 3) {
            overridePendingTransition(0, R.anim.scale_out);
        }
    }

    //网络设置
    public boolean isConnect() {
        ConnectivityManager connectivity = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {

            NetworkInfo network = connectivity.getActiveNetworkInfo();

            if (network != null && network.isConnectedOrConnecting()) {
                // 网络已经连接
                return true;
            }
        }
        // 网络未连接
        return false;
    }

    /**
     * 当前网络是否可用/网络类型
     */
    public static int isNetworkAvailable(Context context) {
        // Result codes: 0 no connection, 1 Wi-Fi, 2 mobile through the "cmwap" access point, 3 any
        // other mobile.
        int current = 0;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return current;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // The first connected Wi-Fi or mobile entry in array order decides the result;
                // connected networks of other types are skipped.
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        NetworkInfo netWorkInfo = info[i];
                        if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            current = 1;
                            break;
                        } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            String proxyHost = netWorkInfo.getExtraInfo();
                            // The access point name comes from getExtraInfo, which may be null;
                            // equalsIgnoreCase on the literal then gives false instead of
                            // throwing.
                            boolean isCMWAP = "cmwap".equalsIgnoreCase(proxyHost) || "cmwap:gsm".equalsIgnoreCase(proxyHost);
                            current = isCMWAP ? 2 : 3;
                            break;
                        }
                    }
                }
            }
        }
        return current;
    }


    /**
     * Called at the end of onCreate, after the shared views are looked up.
     */
    protected abstract void setOnClick();

    /**
     * Must call setContentView; receives the saved state from onCreate.
     */
    protected abstract void initView(Bundle savedInstanceState);

    public <T extends View> T findView(int viewId) {
        return (T) findViewById(viewId);
    }


    public <T extends View> T findView(View view, int viewId) {
        return (T) view.findViewById(viewId);
    }

    /**
     * Same rules as in BaseFragment: true only when online with a stored, unexpired token (expiry
     * in seconds, times 1000), and the "USER" store is cleared on expiry or a missing expiry.
     */
    protected boolean isLogin() {
        boolean isTag = false;
        if (isConnect()) {
            SPUtils spUtils = new SPUtils(this, "USER");
            String token = (String) spUtils.getParam("token_user", "");
            if (!TextUtils.isEmpty(token)) {
                String time = (String) spUtils.getParam("token_outtime", "");
                if (!TextUtils.isEmpty(time)) {
                    long tmp_outTime = Long.parseLong(time);
                    long tmp_nowTime = new Date().getTime();
                    if ((1000 * tmp_outTime) > tmp_nowTime) {
                        isTag = true;
                    } else {
                        spUtils.clean();
                    }
                } else {
                    spUtils.clean();
                }
            }
        }
        return isTag;
    }

    /**
     * Reuses a single LoadDialog; an empty text keeps the previous message.
     */
    public void show(String text) {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(this, text);
        }
        if (!TextUtils.isEmpty(text)) {
            loadDialog.setText(text);
        }
        loadDialog.show();
    }


    /**
     * 获取user
     * @return
     */
    public User getUser_2() {
        // Missing preferences come back as empty strings.
        SPUtils sp=new SPUtils(this,"USER");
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

    public void dismiss() {
        if (loadDialog!=null){
            loadDialog.dismiss();
        }
    }


    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's token, so it works whichever view holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏系统软键盘
    }

    /**
     * translucentStatusBar picks the mode: true draws content under a transparent bar on Lollipop+
     * or sets the translucent flag on KitKat; false colors the bar with setStatusBarColor on
     * Lollipop+ and changes nothing on older versions.
     */
    protected void initSystemBarTint() {
        Window window = getWindow();
        if (translucentStatusBar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // LAYOUT_FULLSCREEN lets the layout extend under the status bar; LAYOUT_STABLE
                // keeps insets from changing as system bars show and hide.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else { // 不可设置透明时
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(setStatusBarColor());

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            }
        }

    }

    public int getColorPrimary() {
        TypedValue typedValue = new TypedValue();
        // Resolves colorPrimaryDark, not colorPrimary, from the current theme; resolveRefs true
        // follows references to the final color value.
        this.getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        return typedValue.data;
    }

    /**
     * Override to change the opaque status bar color used when translucentStatusBar returns false.
     */
    protected int setStatusBarColor() {
        return getColorPrimary();
    }

    /**
     * Override to return true for a transparent, content-behind status bar.
     */
    protected boolean translucentStatusBar() {
        return false;
    }
}
