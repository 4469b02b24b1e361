package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.textview.GilroyHeavyItalicTextView;

/**
 * The custom title a high noble can give themselves, drawn as white text on the noble badge
 * background (the same look ChatListHelper draws into chat messages).
 */
public class CustomerTitleView extends AppCompatTextView {

    public CustomerTitleView(@NonNull Context context) {
        this(context, null);
    }

    public CustomerTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomerTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.noblebage_bottom7);
        setTextColor(Color.WHITE);
        setTypeface(GilroyHeavyItalicTextView.TYPEFACE);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }
}
