/*
 * Combines an EditText and a toggle ImageView, inflated from the pswedittext layout, into a
 * password field whose characters can be revealed. init applies an optional text size, hint and
 * icon size from attributes, then registers this view as the icon's click listener. Each click
 * flips the visibililty flag and swaps both the icon and the EditText's transformation method.
 */
package com.renrovio.zbqt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrovio.zbqt.R;
import com.renrovio.zbqt.utils.DeviceUtil;

public class MyPswEditText extends LinearLayout implements View.OnClickListener {
    private EditText edit;
    private ImageView image;
    /**
     * False means the text is masked, so the first click reveals it.
     */
    private boolean visibililty = false;

    public MyPswEditText(Context context) {
        super(context);
    }

    public MyPswEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyPswEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyPswEditText);
        float textsize = a.getDimension(0, 0);
        a.getColor(1, Color.parseColor("#000000"));
        a.getColor(2, Color.parseColor("#cccccc"));
        String texthint = a.getString(3);
        float imagesize=a.getDimension(4, 0);

        LayoutInflater.from(getContext()).inflate(R.layout.pswedittext, this);
        edit = (EditText) findViewById(R.id.pswedittext_et);
        image = (ImageView) findViewById(R.id.pswedittext_iv);
        image.setOnClickListener(this);

        // getDimension returns 0 when the attribute is absent, so zero leaves the layout's own
        // text size and icon size untouched.
        if (textsize!=0){
            edit.setTextSize(textsize);
        }
        edit.setHint(texthint);

        if (imagesize!=0){
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            // The same converted value is used for both width and height, which keeps the icon
            // square.
            layoutParams.width= DeviceUtil.dip2px(imagesize);
            layoutParams.height= DeviceUtil.dip2px(imagesize);
            image.setLayoutParams(layoutParams);
        }


        a.recycle();
    }

    public String getText() {
        // Surrounding whitespace is trimmed, so a password entered as " ab " is returned as "ab".
        return edit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        visibililty = !visibililty;
        if (visibililty) {
            image.setImageResource(R.mipmap.ico_reveal);
            // HideReturnsTransformationMethod shows the characters in plain form. The flag is
            // flipped before this branch, so the branch reflects the new state.
            edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            image.setImageResource(R.mipmap.ico_close);
            edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }

    public void setText(String text){
        // Sets the text exactly as given, without the trimming that getText applies.
        edit.setText(text);
    }
}
