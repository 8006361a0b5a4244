/*
 * Full-screen PopupWindow that inflates the param_dialog_view layout, looks up its text views and
 * close button, and is toggled between shown and hidden by showPopupWindow.
 */
package com.renrovio.zbqt.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrovio.zbqt.R;

public class TakePhotoPopWindow extends PopupWindow {

    private TextView nameTv, numTv, brandTv, shelftimeTv, weightTv, stockTv;
    private Button closeBtn;


    public TakePhotoPopWindow(Context context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View conentView = inflater.inflate(R.layout.param_dialog_view, null);

        this.setContentView(conentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Made focusable so the popup takes input. With the background drawable set below, a back
        // press can dismiss it.
        this.setFocusable(true);
        this.update();

        ColorDrawable dw = new ColorDrawable(50000000);

        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.popupIntoAnima);

        nameTv = conentView.findViewById(R.id.param_dialog_name_tv);
        numTv = conentView.findViewById(R.id.param_dialog_num_tv);
        brandTv = conentView.findViewById(R.id.param_dialog_brand_tv);
        shelftimeTv = conentView.findViewById(R.id.param_dialog_shelftime_tv);
        weightTv = conentView.findViewById(R.id.param_dialog_weight_tv);
        stockTv = conentView.findViewById(R.id.param_dialog_stock_tv);
        closeBtn = conentView.findViewById(R.id.param_dialog_close_btn);
        // The close button only dismisses the popup, which keeps its views and can be shown again.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Works as a toggle. When hidden, it shows the popup at the bottom of parent's window with no
     * offset. When already showing, it dismisses it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        } else {
            this.dismiss();
        }

    }

}
