/*
 * Builds a fixed-width dropdown menu in code from a list of strings, inflating one item view per
 * entry with a 1px separator between neighbours. Style 1 selects white text with dark separators;
 * any other value selects the dark-text scheme. Each item passes its text, index and the window
 * itself to the listener, which leaves dismissal to the caller. showPopupWindow toggles the window
 * under an anchor with the right edges aligned.
 */
package com.renrovio.zbqt.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrovio.zbqt.R;

import java.util.List;

/**
 * 右上角菜单弹框：一列文字，点击某一项回调给调用者
 */
public class ListPopWindow extends PopupWindow {

    /**
     * The popup width in pixels, kept to compute the horizontal offset when showing.
     */
    private int width;

    /**
     * @param style    0：浅色背景深色文字；1：深色背景白色文字
     * @param list     菜单文字
     * @param bgRes    弹框背景
     * @param listener 菜单点击回调
     */
    public ListPopWindow(Context context, int style, final List<String> list, int bgRes, final PopItemClickListener listener) {
        width = DeviceUtil.dip2px(context, 120);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(bgRes);
        int padding = DeviceUtil.dip2px(context, 5);
        layout.setPadding(0, padding, 0, padding);

        int textColor = style == 1 ? Color.WHITE : Color.parseColor("#333333");
        int lineColor = style == 1 ? Color.parseColor("#555555") : Color.parseColor("#E0E0E0");

        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < list.size(); i++) {
            // Separators go only between items, so n entries get n - 1 lines.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(lineColor);
                layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            View itemView = inflater.inflate(R.layout.listpop_itemview, layout, false);
            TextView textTv = itemView.findViewById(R.id.listpop_itemview_tv);
            textTv.setText(list.get(i));
            textTv.setTextColor(textColor);

            // Copied into a final local because the click listener captures it.
            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemClick(list.get(position), position, ListPopWindow.this);
                    }
                }
            });
            layout.addView(itemView);
        }

        setContentView(layout);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the window take key events, such as back to close it.
        setFocusable(true);
        setOutsideTouchable(true);
        //设置背景后点击外部才能关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 在anchor下方右对齐显示，已显示则关闭
     */
    public void showPopupWindow(View anchor) {
        if (!isShowing()) {
            // An offset of anchor width minus popup width aligns the right edges. A 48px anchor
            // and a 330px popup give -282.
            showAsDropDown(anchor, anchor.getWidth() - width, 0);
        } else {
            dismiss();
        }
    }

    /**
     * 菜单点击回调
     */
    public interface PopItemClickListener {
        void itemClick(String text, int position, ListPopWindow pop);
    }
}
