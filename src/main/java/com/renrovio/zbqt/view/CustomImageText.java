/*
 * Inflates a layout holding one ImageView and one TextView into this LinearLayout and configures
 * both from the CustomImageText styled attributes: icon resource, label, square icon size, text
 * size, text color and text top margin. After construction, callers change the label, icon and
 * text color through the public setters, which reuse the two views found during init.
 */
package com.renrovio.zbqt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.utils.DeviceUtil;

public class CustomImageText extends LinearLayout {

    private ImageView imageview;
    private TextView textview;

    /**
     * Used for inflation and the DeviceUtil conversions in init; only the constructors that take
     * attributes assign it.
     */
    private Context context;

    public CustomImageText(Context context) {
        super(context);
    }

    public CustomImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init(attrs);
    }

    public CustomImageText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomImageText);
        String text = a.getString(1);
        int image = a.getResourceId(0,0);
        // Attribute indices follow the styleable's declared order. A missing icon size falls back
        // to 50dp converted to pixels, while a missing text size falls back to a raw 14 pixels.
        float imagsize=a.getDimension(2,DeviceUtil.dip2px(context,50));
        float textsize=a.getDimensionPixelSize(3,14);
        int textmaginr_top=a.getDimensionPixelSize(5,0);
        int textcolor=a.getColor(4,Color.parseColor("#000000"));

        LayoutInflater.from(context).inflate(R.layout.customiamgetext_view, this);
        textview = (TextView) findViewById(R.id.imagetext_text);
        imageview = (ImageView) findViewById(R.id.imagetext_image);
        textview.setText(text);
       textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtil.px2dip(context, textsize));
        textview.setTextColor(textcolor);
        // A zero margin means the attribute was absent, so the layout's own margin is kept. The
        // cast requires the TextView's direct parent to be a LinearLayout.
        if (textmaginr_top!=0) {
            LinearLayout.LayoutParams params = (LayoutParams) textview.getLayoutParams();
            params.topMargin = textmaginr_top;
            textview.setLayoutParams(params);
        }


        // The cast truncates toward zero, so 49.7px becomes 49. The new square params replace
        // whatever width and height the inflated layout gave the image.
        int imagesize = (int) imagsize;
        LayoutParams imageParams = new LayoutParams(imagesize, imagesize);
        imageview.setLayoutParams(imageParams);
        imageview.setImageResource(image);

        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        a.recycle();
    }

    public void setText(String text){
        textview.setText((text==null)?"":text);
    }
    public void setImage(int drawablrId){
        imageview.setImageResource(drawablrId);
    }
    public void setImage(Bitmap drawablrId){
        imageview.setImageBitmap(drawablrId);
    }
    /**
     * Both arguments are resource ids, not raw values; a raw ARGB color passed as textcolor fails
     * the resource lookup with Resources.NotFoundException.
     */
    public void  setSelected(int drawable,int textcolor){
        imageview.setImageResource(drawable);
        textview.setTextColor(getResources().getColor(textcolor));
    }

    public void  setNoneSelected(int drawable,int textcolor){
        imageview.setImageResource(drawable);
        textview.setTextColor(getResources().getColor(textcolor));
    }
}
