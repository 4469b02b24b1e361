/*
 * Draws the text twice on each draw: first as an outline in the stroke colour, then filled in the
 * view's own colours on top. A flag set during the two passes makes invalidate ignore the repaint
 * requests that the colour swaps inside onDraw would otherwise trigger.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brirovio.dd.util.DensityUtil;

/**
 * Text with a dark outline, readable over any video frame (combo counters).
 */
public class StrokeTextView extends AppCompatTextView {

    /**
     * Outline width in dp, converted to pixels on each draw.
     */
    static final int STROKE_DP = 2;
    private int strokeColor = Color.parseColor("#99000000");
    /**
     * True from the start of the outline pass until the text colours have been restored, so every
     * setTextColor in onDraw stays silent.
     */
    private boolean drawingStroke;

    public StrokeTextView(@NonNull Context context) {
        this(context, null);
    }

    public StrokeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // First the outline in the stroke colour, then the text itself on top.
        ColorStateList textColors = getTextColors();
        Paint paint = getPaint();
        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dp2px(STROKE_DP));
        setTextColor(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // Zero restores the hairline default for the fill pass, so the filled text is not
        // thickened.
        paint.setStrokeWidth(0);
        // Colours are restored while the flag is still set, so this call's invalidate is dropped
        // too.
        setTextColor(textColors);
        drawingStroke = false;
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // setTextColor inside onDraw would otherwise loop through invalidate.
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
