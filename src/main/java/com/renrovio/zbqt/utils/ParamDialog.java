/*
 * Shows a product's attributes in an inflated layout, which setData fills from a GoodsDetailModel.
 * showDialog displays it, then anchors the window to the bottom at full screen width with a slide
 * animation. The close button and outside touches dismiss it.
 */
package com.renrovio.zbqt.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.model.GoodsDetailModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 商品参数对话框：从底部显示商品名称、编号、品牌、上架时间、重量和库存
 */
public class ParamDialog extends Dialog {

    private Context context;
    private TextView nameTv, numTv, brandTv, shelftimeTv, weightTv, stockTv;

    public ParamDialog(Context context, int style) {
        super(context, style);
        this.context = context;

        // Inflated with no parent, so the root's layout params are not applied until the dialog
        // sets the content.
        View view = LayoutInflater.from(context).inflate(R.layout.param_dialog_view, null);
        nameTv = view.findViewById(R.id.param_dialog_name_tv);
        numTv = view.findViewById(R.id.param_dialog_num_tv);
        brandTv = view.findViewById(R.id.param_dialog_brand_tv);
        shelftimeTv = view.findViewById(R.id.param_dialog_shelftime_tv);
        weightTv = view.findViewById(R.id.param_dialog_weight_tv);
        stockTv = view.findViewById(R.id.param_dialog_stock_tv);
        Button closeBtn = view.findViewById(R.id.param_dialog_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 设置商品参数
     */
    public void setData(GoodsDetailModel model) {
        // A null model leaves the previously shown values in place.
        if (model == null) {
            return;
        }
        nameTv.setText(model.getGoods_name());
        numTv.setText(model.getGoods_sn());
        brandTv.setText(model.getGoods_brand_name());
        shelftimeTv.setText(formatTime(model.getAdd_time()));
        weightTv.setText(model.getGoods_weight());
        stockTv.setText(model.getGoods_number());
    }

    /**
     * 上架时间：服务器返回秒数时转成日期，否则原样显示
     */
    private String formatTime(String time) {
        // Empty or non-numeric values are shown unchanged.
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
            return time;
        }
        // The value is taken as seconds and scaled to milliseconds. The default time zone decides
        // which day is shown.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(time) * 1000));
    }

    public void showDialog() {
        if (isShowing()) {
            return;
        }
        show();
        // The window settings come after show, so they act on the created window each time it is
        // displayed.
        Window window = getWindow();
        window.setWindowAnimations(R.style.popupIntoAnima);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(DeviceUtil.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
