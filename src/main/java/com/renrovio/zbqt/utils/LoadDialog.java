/*
 * Shows a loading spinner in a translucent, rounded dark box, with an optional message line under
 * it. The constructor builds the whole layout in code, and setText can change or hide the message
 * afterwards.
 */
package com.renrovio.zbqt.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrovio.zbqt.R;

/**
 * 加载中对话框：转圈加一行提示文字
 */
public class LoadDialog extends Dialog {

    private TextView textTv;//提示文字

    public LoadDialog(Context context, String text) {
        super(context, R.style.loading_dialog);

        int padding = DeviceUtil.dip2px(context, 20);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The minimum width keeps the box from shrinking to the spinner's size when there is no
        // text.
        layout.setMinimumWidth(DeviceUtil.dip2px(context, 100));
        layout.setPadding(padding, padding, padding, padding);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#B3000000"));
        bg.setCornerRadius(DeviceUtil.dip2px(context, 8));
        layout.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                DeviceUtil.dip2px(context, 40), DeviceUtil.dip2px(context, 40)));

        textTv = new TextView(context);
        textTv.setTextColor(Color.WHITE);
        textTv.setTextSize(14);
        textTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DeviceUtil.dip2px(context, 10);
        layout.addView(textTv, textParams);

        setContentView(layout);
        // Outside touches do not close it. setCancelable is left unchanged, so the back key still
        // cancels by the Dialog default.
        setCanceledOnTouchOutside(false);
        // Must run after textTv is created. An empty text hides the message line through setText.
        setText(text);
    }

    /**
     * 设置提示文字，为空时只显示转圈
     */
    public void setText(String text) {
        textTv.setText(text);
        // GONE removes the text and its top margin from the layout, so the spinner stays centered.
        textTv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
