/*
 * Five-star rating row. init adds five ImageViews, and setStar paints them as full, partial or
 * empty stars from a float clamped to 0..5. When the view is clickable, releasing a touch sets a
 * whole-star rating from the x position and reports it to the listener; calling setStar directly
 * reports nothing.
 */
package com.renrovio.zbqt.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 星级评分：5颗星，可点击(clickable)时点星星打分
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private float star;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        super(context);
        init(context);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A right margin of two dp follows every star, including the last.
        int margin = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView imageView = new ImageView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = margin;
            imageView.setLayoutParams(lp);
            addView(imageView);
        }
        setStar(0);
    }

    /**
     * 设置星级，支持半颗星
     */
    public void setStar(float starCount) {
        if (starCount < 0) {
            starCount = 0;
        } else if (starCount > STAR_COUNT) {
            starCount = STAR_COUNT;
        }
        star = starCount;
        // full counts the whole stars, and the fractional rest decides the single partial star:
        // 3.5 gives three lit stars, a half star at index 3 and one empty star.
        int full = (int) starCount;
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (i < full) {
                imageView.setImageDrawable(getStarDrawable(true));
            } else if (i == full && starCount - full > 0) {
                // 半颗星：灰色星上叠一层裁剪的亮星
                Drawable half = new ClipDrawable(getStarDrawable(true), Gravity.LEFT, ClipDrawable.HORIZONTAL);
                imageView.setImageDrawable(new LayerDrawable(new Drawable[]{getStarDrawable(false), half}));
                // The level is passed down through the LayerDrawable to the ClipDrawable, which
                // shows level/10000 of its width from the left: 0.5 gives level 5000, half a lit
                // star over the grey one.
                imageView.setImageLevel((int) ((starCount - full) * 10000));
            } else {
                imageView.setImageDrawable(getStarDrawable(false));
            }
        }
    }

    private Drawable getStarDrawable(boolean on) {
        // A new drawable is loaded on each call, so every star and every clip gets its own
        // instance and level.
        return ContextCompat.getDrawable(getContext(), on ? android.R.drawable.star_on : android.R.drawable.star_off);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent returns true for a clickable view, and that keeps the later ACTION_UP
        // arriving here; only the release sets the rating.
        if (isClickable() && event.getAction() == MotionEvent.ACTION_UP) {
            // 点到第几颗星就是几星
            for (int i = 0; i < STAR_COUNT; i++) {
                // The first star whose right edge lies past the touch wins, and anything beyond
                // the last edge gives 5: a tap in the margin after star 2 gives 3. A touch always
                // gives at least 1, never 0.
                if (event.getX() < getChildAt(i).getRight() || i == STAR_COUNT - 1) {
                    setStar(i + 1);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(star);
                    }
                    break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * 星级改变的监听
     */
    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
