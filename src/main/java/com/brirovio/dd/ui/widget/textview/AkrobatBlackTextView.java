package com.brirovio.dd.ui.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brirovio.dd.MainApplication;

/**
 * Text in the condensed black face used for amounts and counters.
 */
public class AkrobatBlackTextView extends AppCompatTextView {

    static final String FONT_ASSET = "fonts/Akrobat-Black.otf";

    public static final Typeface TYPEFACE = FontLoader.load(MainApplication.getContext(), FONT_ASSET,
            Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

    public AkrobatBlackTextView(@NonNull Context context) {
        this(context, null);
    }

    public AkrobatBlackTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AkrobatBlackTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(TYPEFACE);
    }
}
