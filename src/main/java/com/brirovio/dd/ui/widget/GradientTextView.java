/*
 * Paints the text with a horizontal LinearGradient set as the paint's shader. enableGradient turns
 * the flag on and builds the shader. While the flag is on, onSizeChanged and onTextChanged rebuild
 * it, because its length comes from the text's measured width. disableGradient clears the shader
 * so the normal text colour applies again.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that can be painted with the gold gradient of noble and mystery users instead of its text
 * colour. The gradient runs left to right over the text's width and follows size changes.
 */
public class GradientTextView extends AppCompatTextView {

    static final int GRADIENT_START = 0xFFFFF3B0;
    static final int GRADIENT_END = 0xFFE7A53B;

    /**
     * False by default, so onTextChanged calls made while the view is constructed build no shader.
     */
    private boolean gradientEnabled;

    public GradientTextView(@NonNull Context context) {
        this(context, null);
    }

    public GradientTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GradientTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBold(boolean bold) {
        // Fake bold is set as well, so the text looks bold even when the typeface has no bold
        // style.
        setTypeface(Typeface.create(getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
        getPaint().setFakeBoldText(bold);
        invalidate();
    }

    public void enableGradient() {
        gradientEnabled = true;
        applyShader();
    }

    public void disableGradient() {
        gradientEnabled = false;
        getPaint().setShader(null);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyShader();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        applyShader();
    }

    private void applyShader() {
        if (!gradientEnabled) {
            return;
        }
        // Example: text measuring 120px gives a gradient from x 0 to 120. Past that point, CLAMP
        // holds the end colour.
        float width = getPaint().measureText(null == getText() ? "" : getText().toString());
        if (width <= 0) {
            // Empty text measures 0, so the view width is used instead. The minimum of 1 keeps the
            // gradient from having zero length.
            width = Math.max(1, getWidth());
        }
        getPaint().setShader(new LinearGradient(0, 0, width, 0, GRADIENT_START, GRADIENT_END, Shader.TileMode.CLAMP));
        invalidate();
    }
}
