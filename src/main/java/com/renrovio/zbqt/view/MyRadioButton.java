/*
 * Provides a radio-style control: an icon and a label inflated into this LinearLayout, with the
 * icon switching between a checked drawable and a default drawable according to the check flag.
 * init reads both drawables, the icon size, the spacing, the label style, the initial state and
 * which of two layouts to use, then registers this view as its own click listener. A click only
 * forwards the view to the ClickListtener and never changes check, so the listener or a
 * surrounding group must call setCheck to move the selection.
 */
package com.renrovio.zbqt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.utils.DeviceUtil;

public class MyRadioButton extends LinearLayout implements View.OnClickListener {

    private ImageView imageview;
    private TextView textview;

    private Context context;


    private boolean check;

    /**
     * These hold drawable resource ids. Changing them through the setters does not redraw the icon
     * until the next setCheck call.
     */
    private int checkedImg;
    private int defaulImg;

    private ClickListtener listener;

    public void setTextColor(int id){
        textview.setTextColor(getResources().getColor(id));
    }
    public String getText(){
        return textview.getText().toString();
    }
    public boolean isCheck() {
        return check;
    }

    public int getCheckedImg() {
        return checkedImg;
    }

    public void setCheckedImg(int checkedImg) {
        this.checkedImg = checkedImg;
    }

    public int getDefaulImg() {
        return defaulImg;
    }

    public void setDefaulImg(int defaulImg) {
        this.defaulImg = defaulImg;
    }

    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyRadioButton);
        checkedImg = a.getResourceId(0, 0);
        defaulImg = a.getResourceId(1, 0);
        // Without the size attribute the fallback is 50, and without the margin attribute it is 5;
        // getDimension returns these defaults unchanged as pixel values.
        float imagsize = a.getDimension(2, 50);
        float textmaginr_left = a.getDimension(7, 5);
        check = a.getBoolean(3, false);
        String text = a.getString(6);
        float textsize = a.getDimensionPixelSize(4, 14);
        int textcolor = a.getColor(5, Color.parseColor("#000000"));
        int lefrorrigh = a.getInteger(8, 0);

        // A value of 1 selects the alternate layout and later puts the spacing on the image's
        // right margin. Any other value uses the default layout and the left margin.
        if (lefrorrigh == 1) {
            LayoutInflater.from(context).inflate(R.layout.radiobutton_view2, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.radiobutton_view, this);
        }

        textview = (TextView) findViewById(R.id.imagetext_text);
        imageview = (ImageView) findViewById(R.id.imagetext_image);
        textview.setText(text);

        // setTextSize(float) interprets the number it receives as scaled pixels.
        textview.setTextSize(DeviceUtil.px2dip(context, textsize));
        textview.setTextColor(textcolor);


        LayoutParams imageParams = (LayoutParams) imageview.getLayoutParams();
        if (lefrorrigh == 1) {
            imageParams.rightMargin = (int) textmaginr_left;
        } else {
            imageParams.leftMargin = (int) textmaginr_left;
        }
        // The pixel dimension is truncated to int before dip2px, so 50.6 becomes 50.
        imageParams.width = DeviceUtil.dip2px(context, (int) imagsize);
        imageParams.height = DeviceUtil.dip2px(context, (int) imagsize);
        imageview.setLayoutParams(imageParams);

        if (check) {
            imageview.setImageResource(checkedImg);
        } else {
            imageview.setImageResource(defaulImg);
        }

        this.setOnClickListener(this);
        a.recycle();
    }

    public void setCheck(boolean check) {
        if (check) {
            imageview.setImageResource(checkedImg);
        } else {
            imageview.setImageResource(defaulImg);
        }
        // Setting the same state again simply reapplies the same drawable.
        this.check = check;
    }

    @Override
    public void onClick(View v) {
        // Clicks have no effect until a listener is registered.
        if (listener != null) {
            listener.click(MyRadioButton.this);
        }
    }

    public void setListener(ClickListtener listener) {
        this.listener = listener;
    }

    public interface ClickListtener {
        public void click(View view);
    }
}
