/*
 * Shows the settings menu and routes each row to its screen. initView binds the rows and shows the
 * app version. It also starts a background thread that measures the cache folder, stores the total
 * in size and shows it through runOnUiThread. clearDialog reads size for its prompt and resets it
 * after deleting. exit clears the "USER" preferences, closes the other activities and opens
 * LoginActivity. The pay-password row reads the is_zfpwd flag that SetPayPswActivity stores, to
 * choose between setting a new password and changing an existing one.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.AddressActivity;
import com.renrovio.zbqt.activity.WebViewActivity;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.base.MyApp;
import com.renrovio.zbqt.utils.ConfirmDialog;
import com.renrovio.zbqt.utils.DeviceUtil;
import com.renrovio.zbqt.utils.FileUtil;
import com.renrovio.zbqt.utils.SPUtils;

import java.io.File;

/**
 * 设置
 */

public class SettingActivity extends MBaseActivity {

    private RelativeLayout addressRl;//收货地址
    private RelativeLayout alertMessageRl;//消息
    private RelativeLayout loginPswRl;//修改登录密码
    private RelativeLayout payPswRl;//修改支付密码
    private RelativeLayout versionRl;//版本
    private RelativeLayout clearRl;//缓存清理
    private TextView clearTv;//缓存大小
    private RelativeLayout aboutRl;//关于
    private TextView exitBtn;//退出登录
    private TextView versionTv;//版本号
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        addressRl= (RelativeLayout) findView(R.id.setting_address_rl);
        alertMessageRl=(RelativeLayout) findView(R.id.setting_alertmessage_rl);
        loginPswRl=(RelativeLayout) findView(R.id.setting_loginpsw_rl);
        payPswRl=(RelativeLayout) findView(R.id.setting_paypsw_rl);
        versionRl=(RelativeLayout) findView(R.id.setting_version_rl);
        clearRl=(RelativeLayout) findView(R.id.setting_clear_rl);
        aboutRl=(RelativeLayout) findView(R.id.setting_about_rl);
        exitBtn=(TextView) findView(R.id.setting_exit_btn);
        versionTv=(TextView) findView(R.id.setting_version_tv);
        clearTv=(TextView) findView(R.id.setting_clear_tv);
        versionTv.setText("V "+ DeviceUtil.getVersionName(this));
        // Measuring a folder walks its files, so it runs off the main thread. The label is set
        // through runOnUiThread because views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file=new File(MyApp.CACHE_PATH);
                 size=FileUtil.getFolderSize(file);
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         clearTv.setText(FileUtil.FormetFileSize(size));
                     }
                 });
            }
        }).start();

    }
    /**
     * Cache size from FileUtil.getFolderSize, shared between the measuring thread and clearDialog.
     * It stays 0 until the thread finishes, so a clear dialog opened earlier shows a zero size.
     */
    private long size;
    @Override
    protected void setOnClick() {
        if(Btitle!=null){
            Btitle.setText("设置");
        }
        addressRl.setOnClickListener(this);
        alertMessageRl.setOnClickListener(this);
        loginPswRl.setOnClickListener(this);
        payPswRl.setOnClickListener(this);
        versionRl.setOnClickListener(this);
        clearRl.setOnClickListener(this);
        aboutRl.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.setting_address_rl://收获地址
                goTo(AddressActivity.class);
                break;
            case R.id.setting_alertmessage_rl://消息中心
                goTo(MyMsgActivity.class);
                break;
            case R.id.setting_loginpsw_rl://修改登录密码
                goTo(AlertLoginPswActivity.class);
                break;
            case R.id.setting_paypsw_rl://修改支付密码
                SPUtils spUtils = new SPUtils(this, "USER");
                // The flag defaults to "0" when nothing is stored, for example after logout clears
                // the preferences, and that sends the user to SetPayPswActivity. Any other value
                // opens AlertPayPswActivity. The return ends onClick just as break would.
                String is_zfpwd = (String)spUtils.getParam("is_zfpwd", "0");
                if ("0".equals(is_zfpwd)) {
                    goTo(SetPayPswActivity.class);
                    return;
                }
                goTo(AlertPayPswActivity.class);
                break;
            case R.id.setting_clear_rl://清空缓存
                clearDialog();
                break;
            case R.id.setting_about_rl://关于
                // Opened in the in-app WebViewActivity, which is passed both the page url and the
                // title to show.
                String url="http://www.shop.example/mobile/pageshow.php?act=about";
                Bundle b=new Bundle();
                b.putString("url",url);
                b.putString("title","关于示例商城");
                goTo(WebViewActivity.class,b);
                break;
            case R.id.setting_exit_btn://退出登录
                exit();
                break;
        }
    }
    /**
     * 退出登录
     */
    private void exit(){
        // Nothing happens until the confirm button is tapped; the dialog's other controls are left
        // to ConfirmDialog.
        final ConfirmDialog dialog=new ConfirmDialog(this,R.style.loading_dialog);
        dialog.setContentTv("退出当前账号？");
        dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SPUtils spUtils=new SPUtils(SettingActivity.this,"USER");
                // Wipes every value in the "USER" preferences, including the is_zfpwd and
                // user_name entries read elsewhere in this code.
                spUtils.clean();
                ((MyApp)getApplication()).getActivityManager().finishAllActivityExceptOne(SettingActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("type",1);
                goTo(LoginActivity.class,bundle);
                finish();
            }
        });
        dialog.showDialog();
    }
    /**
     * 清空缓存
     */
    private void clearDialog(){
        final ConfirmDialog dialog=new ConfirmDialog(this,R.style.loading_dialog);
        // Uses the size measured in initView, formatted by FileUtil, with the confirm question on
        // a second line.
        dialog.setContentTv(
                "缓存"+ FileUtil.FormetFileSize(size)+
                "\n 确定清除?");
        dialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // After deleting, the label and the field are both reset, so reopening the dialog
                // shows zero without measuring again.
                FileUtil.deleteFolderFile(MyApp.CACHE_PATH,false);
                clearTv.setText("0kb");
                size=0;
            }
        });
        dialog.showDialog();
    }

}
