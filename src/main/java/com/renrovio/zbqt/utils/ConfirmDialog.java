/*
 * Builds a confirm dialog entirely in code: a centered message, a thin divider, and a row with a
 * cancel button and a confirm button of equal width split by a vertical divider. The constructor
 * lays everything out, so setContentTv and getConfirmBtn can be used right after construction.
 * Cancel only dismisses. The confirm button has no listener until the caller attaches one, and
 * that listener must dismiss the dialog itself if it should close.
 */
package com.renrovio.zbqt.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：一段提示文字，"取消"关闭对话框，"确定"的点击事件由调用者设置
 */
public class ConfirmDialog extends Dialog {

    /**
     * Kept for building views in initView, which runs from the constructor.
     */
    private Context context;
    private TextView contentTv;//提示内容
    private TextView confirmBtn;//确定按钮

    public ConfirmDialog(Context context, int themeRes) {
        super(context, themeRes);
        this.context = context;
        initView();
    }

    private void initView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DeviceUtil.dip2px(context, 8));
        layout.setBackground(bg);

        //提示内容
        contentTv = new TextView(context);
        contentTv.setGravity(Gravity.CENTER);
        contentTv.setTextColor(Color.parseColor("#333333"));
        contentTv.setTextSize(15);
        contentTv.setLineSpacing(DeviceUtil.dip2px(context, 4), 1);
        int padding = DeviceUtil.dip2px(context, 20);
        contentTv.setPadding(padding, DeviceUtil.dip2px(context, 30), padding, DeviceUtil.dip2px(context, 30));
        layout.addView(contentTv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The height of 1 is in pixels, so the divider is a hairline at any density.
        layout.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        //按钮
        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        int btnHeight = DeviceUtil.dip2px(context, 45);

        TextView cancelBtn = button("取消", "#666666");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Width 0 with weight 1 on both buttons makes them share the row equally around the 1px
        // divider.
        btnLayout.addView(cancelBtn, new LinearLayout.LayoutParams(0, btnHeight, 1));

        btnLayout.addView(line(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));

        confirmBtn = button("确定", "#E4393C");
        btnLayout.addView(confirmBtn, new LinearLayout.LayoutParams(0, btnHeight, 1));

        layout.addView(btnLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The content is four fifths of the screen wide, e.g. 864px on a 1080px screen, and its
        // height wraps the content.
        setContentView(layout, new ViewGroup.LayoutParams(
                DeviceUtil.getScreenWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touching outside closes the dialog, the same as the cancel button.
        setCanceledOnTouchOutside(true);
    }

    private TextView button(String text, String color) {
        TextView btn = new TextView(context);
        btn.setText(text);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(15);
        btn.setTextColor(Color.parseColor(color));
        return btn;
    }

    private View line() {
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E0E0E0"));
        return line;
    }

    /**
     * 设置提示内容
     */
    public void setContentTv(String content) {
        contentTv.setText(content);
    }

    /**
     * 确定按钮，由调用者设置点击事件
     */
    public View getConfirmBtn() {
        return confirmBtn;
    }

    public void showDialog() {
        // Skips show when already visible, so repeated calls do not stack.
        if (!isShowing()) {
            show();
        }
    }
}
