/*
 * Shows the welcome layout and, three seconds after setOnClick runs, opens IndexActivity.
 */
package com.renrovio.zbqt.activity;

import android.os.Bundle;
import android.os.Handler;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;

/**
 * 欢迎页
 */
public class WelComeActivity extends MBaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wel_come);
    }

    @Override
    protected void setOnClick() {
        // The delayed task runs on the main thread after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goTo(IndexActivity.class);
            }
        },3000);
    }
}
