/*
 * Draws the view's drawable cropped to a circle. onDraw turns the current drawable into a bitmap,
 * caches it until a different drawable object is set, scales it to cover the largest circle that
 * fits inside the padding, centres it, and paints that circle through a BitmapShader. getBitmap
 * reuses a BitmapDrawable's bitmap and rasterises any other drawable at its intrinsic size, or at
 * the view's size when it has none.
 */
package com.renrovio.zbqt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(头像)
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    /**
     * Compared only by identity, to tell when mBitmap must be rebuilt.
     */
    private Drawable mDrawable;
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != mDrawable) {
            mDrawable = drawable;
            mBitmap = getBitmap(drawable);
        }
        // When there is no bitmap, nothing is drawn at all, because super.onDraw is never called.
        if (mBitmap == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        // 按比例缩放填满圆形，居中裁剪
        float scale = Math.max(radius * 2 / mBitmap.getWidth(), radius * 2 / mBitmap.getHeight());
        // scale is the larger of the two ratios, so the bitmap covers the circle's whole square: a
        // 200x100 bitmap in a 100 px circle gives max(0.5, 1.0) = 1.0, drawn at 200x100 with the
        // sides cropped.
        mMatrix.setScale(scale, scale);
        // Subtracting half the scaled size from the centre puts the bitmap's middle on (cx, cy):
        // with cx = 50, the 200 px width starts at x = -50.
        mMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f, cy - mBitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, mPaint);
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a ColorDrawable, fall back to the view size,
        // which is 0 before layout, and getBitmap then returns null.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
