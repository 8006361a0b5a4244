/*
 * Base for presenters, holding an optional progress dialog and reading the user token from the
 * "USER" preferences. initLoadDialog must run before mLoadingDialog is shown; dismiss tolerates it
 * never having been created.
 */
package com.renrovio.zbqt.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.utils.SPUtils;

public abstract class BasePresenter {
    /**
     * Not used by any code in this class.
     */
    private static final String densityKey = "99-k";
    protected ProgressDialog mLoadingDialog;

    protected void initLoadDialog(@NonNull Context context){
        mLoadingDialog = new ProgressDialog(context);
        // Touches outside the dialog do not close it, so it stays until dismiss is called.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setMessage(context.getResources().getString(R.string.data_loding));
    }

    public String getToken_user(Context context) {
        SPUtils spUtils=new SPUtils(context,"USER");
        // Returns "" when no token is stored.
        return (String) spUtils.getParam("token_user", "");
    }

    /**
     * 关闭加载框
     */
    protected void dismiss(){
        if (mLoadingDialog!=null){
            mLoadingDialog.dismiss();
        }
    }
}
