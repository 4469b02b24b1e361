package com.brirovio.dd.ui.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brirovio.dd.MainApplication;

/**
 * Text in the heavy italic display face used for numbers, tabs and titles. TYPEFACE is shared
 * with code that draws text itself (tab titles, canvas badges).
 */
public class GilroyHeavyItalicTextView extends AppCompatTextView {

    static final String FONT_ASSET = "fonts/Gilroy-HeavyItalic.ttf";

    public static final Typeface TYPEFACE = FontLoader.load(MainApplication.getContext(), FONT_ASSET,
            Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD_ITALIC));

    public GilroyHeavyItalicTextView(@NonNull Context context) {
        this(context, null);
    }

    public GilroyHeavyItalicTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GilroyHeavyItalicTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(TYPEFACE);
    }
}
