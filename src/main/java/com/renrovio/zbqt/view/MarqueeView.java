/*
 * Vertical notice ticker built on ViewFlipper. startWithList replaces the children with one
 * single-line TextView per notice title, and the flipper shows them one at a time, sliding the
 * next up from below while the current one leaves through the top. Flipping starts only when there
 * are two or more notices, and taps are passed to the listener with that notice's list index.
 */
package com.renrovio.zbqt.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renrovio.zbqt.model.HomeNoticeMedel;

import java.util.List;

/**
 * 公告栏：公告标题自下而上轮流滚动
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;// 每条公告的停留时间
    private static final int ANIM_DURATION = 500;// 滚动动画时间

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        super(context);
        init();
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlipInterval(INTERVAL);
        // The in animation moves from one view height below (Y = 1) to 0, and the out animation
        // from 0 to one height above (Y = -1), so each switch scrolls upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * 设置公告并开始滚动
     */
    public void startWithList(List<HomeNoticeMedel.NoticeModel> notices) {
        // Stopping and clearing first means a repeated call replaces the notices instead of
        // appending to them; a null list throws at size().
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            // The loop index becomes the position reported on click, so it follows the list's
            // order.
            addView(createTextView(notices.get(i).getTitle(), i));
        }
        // With one notice, that notice stays still; with none, the view is left empty.
        if (notices.size() > 1) {
            startFlipping();
        }
    }

    private TextView createTextView(String text, final int position) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setText(text);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // position is fixed when the view is built, but the listener field is read at
                    // click time, so a listener set after startWithList still receives clicks.
                    onItemClickListener.onItemClick(position, (TextView) v);
                }
            }
        });
        return tv;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 公告点击的监听
     */
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
