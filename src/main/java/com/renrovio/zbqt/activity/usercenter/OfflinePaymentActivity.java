/*
 * Shows a single scan button that opens CaptureActivity, with the title 线下付款 (offline payment)
 * when the base class supplies a title view.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.scancode.android.CaptureActivity;

public class OfflinePaymentActivity extends MBaseActivity {
    private TextView scanBtn;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_offline_payment);
        scanBtn = (TextView) findView(R.id.offline_scanbtn);
    }

    @Override
    protected void setOnClick() {
        if (Btitle != null){
            Btitle.setText("线下付款");
        }
        // The click reaches this activity's onClick, which forwards to the base class before
        // matching the id.
        scanBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.offline_scanbtn:
                goTo(CaptureActivity.class);
                break;
        }
    }


}
