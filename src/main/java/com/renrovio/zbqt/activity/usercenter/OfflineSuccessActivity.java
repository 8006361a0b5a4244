/*
 * Shows the result of a finished offline payment: the amount, merchant name, order number and
 * points passed in the intent extras, stamped with the device's current time. Its single button
 * leads to MainActivity.
 */
package com.renrovio.zbqt.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.activity.MainActivity;
import com.renrovio.zbqt.base.MBaseActivity;
import com.renrovio.zbqt.utils.FormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OfflineSuccessActivity extends MBaseActivity {
    private TextView priceTv,shopNameTv,pointsTv,ordernoTv,timeTv,toOrderBtn;
    private String price = "0";
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_offline_success);
        priceTv = (TextView) findView(R.id.offline_success_price_tv);
        shopNameTv = (TextView) findView(R.id.offline_success_shopname_tv);
        pointsTv = (TextView) findView(R.id.offline_success_points_tv);
        ordernoTv = (TextView) findView(R.id.pay_orderno_tv);
        timeTv = (TextView) findView(R.id.pay_time_tv);
        toOrderBtn = (TextView) findView(R.id.offline_success_toorder_btn);

    }

    @Override
    protected void setOnClick() {
        if (Btitle != null){
            Btitle.setText("支付成功");
        }
        // Each success route in OfflinePayActivity sends these four keys. The amount is the full
        // entered total, including any points and balance used. getExtras returns null if the
        // screen is started without extras.
        float amount = getIntent().getExtras().getFloat("amount");
        String shop_name = getIntent().getExtras().getString("shop_name");
        String order_no = getIntent().getExtras().getString("order_no");
        String points = getIntent().getExtras().getString("points");
        priceTv.setText("\u00a5"+ FormatUtil.numFormat(amount));
        shopNameTv.setText(shop_name);
        pointsTv.setText("恭喜你，获得"+points+"联盟分。");
        ordernoTv.setText(order_no);
        // The time is taken when this screen is built, not from the server. SimpleDateFormat uses
        // the device's default locale and time zone.
        timeTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        toOrderBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.offline_success_toorder_btn:
                Bundle bundle = new Bundle();
                // MainActivity receives position 0 in its bundle. This screen does not call finish
                // here.
                bundle.putInt("position",0);
                goTo(MainActivity.class,bundle);
                break;
        }
    }

}
