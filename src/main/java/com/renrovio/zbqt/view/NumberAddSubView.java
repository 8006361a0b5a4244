/*
 * Quantity stepper built in code as a minus button, the value and a plus button, in a bordered row
 * with dividers. The count lives in value and is copied to the middle TextView by setValue, which
 * raises anything below 1 to 1 and sets no upper limit. onClick changes the count by one and then
 * reports the new count to the listener; a minus at 1 does nothing and reports nothing.
 */
package com.renrovio.zbqt.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减控件：减号、数量、加号，数量最小为1
 */
public class NumberAddSubView extends LinearLayout implements View.OnClickListener {

    private static final int MIN_VALUE = 1;

    private TextView subBtn;
    private TextView valueTv;
    private TextView addBtn;
    private int value = MIN_VALUE;
    private OnButtonClickListener onButtonClickListener;

    public NumberAddSubView(Context context) {
        super(context);
        init(context);
    }

    public NumberAddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberAddSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;

        // 外边框和中间的分割线
        GradientDrawable border = new GradientDrawable();
        // Stroke and divider are one dp rounded down to whole pixels but never thinner than 1 px:
        // density 1.5 gives 1 px and 3.0 gives 3 px.
        border.setStroke(Math.max(1, (int) density), Color.parseColor("#cccccc"));
        setBackground(border);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.parseColor("#cccccc"));
        // In a horizontal row only the divider's width is used, and its height comes from the row.
        divider.setSize(Math.max(1, (int) density), 0);
        setDividerDrawable(divider);
        // Dividers go only between children, so the three views get two lines.
        setShowDividers(SHOW_DIVIDER_MIDDLE);

        // Widths are in dp converted to pixels: at density 2, each button is 64 px and the value
        // is 88 px.
        subBtn = createTextView(context, "−", (int) (32 * density));
        valueTv = createTextView(context, String.valueOf(value), (int) (44 * density));
        addBtn = createTextView(context, "+", (int) (32 * density));
        subBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        addView(subBtn);
        addView(valueTv);
        addView(addBtn);
    }

    private TextView createTextView(Context context, String text, int width) {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setText(text);
        return tv;
    }

    /**
     * 设置当前数量
     */
    public void setValue(int value) {
        // Any value below MIN_VALUE, negatives included, becomes 1; setValue does not call the
        // listener, so setting the count from outside triggers no callback.
        this.value = value < MIN_VALUE ? MIN_VALUE : value;
        valueTv.setText(String.valueOf(this.value));
    }

    @Override
    public void onClick(View v) {
        if (v == subBtn) {
            // At 1 the minus click is ignored entirely, so onButtonSubClick never reports a value
            // below 1.
            if (value > MIN_VALUE) {
                setValue(value - 1);
                if (onButtonClickListener != null) {
                    // value is read after setValue, so the listener gets the new count: a click at
                    // 3 passes 2.
                    onButtonClickListener.onButtonSubClick(v, value);
                }
            }
        } else if (v == addBtn) {
            // value + 1 is not bounded: at Integer.MAX_VALUE it wraps to a negative number, which
            // setValue then clamps to 1.
            setValue(value + 1);
            if (onButtonClickListener != null) {
                onButtonClickListener.onButtonAddClick(v, value);
            }
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * 加减按钮点击的监听，value为改变后的数量
     */
    public interface OnButtonClickListener {
        void onButtonSubClick(View view, int value);

        void onButtonAddClick(View view, int value);
    }
}
