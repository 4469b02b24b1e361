/*
 * Draws a wheel of equal pie sectors inside the largest centred square, one per string in
 * textData, with each string written along its sector's arc. Colours alternate between two sector
 * colours, and the sector at resultIndex is drawn in the result colour instead. setTextData and
 * setResultIndex both request a redraw, and onDraw rebuilds the whole wheel from these two fields
 * each time.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The roulette wheel: one sector per option, its text written along the arc. Sector 0 starts at
 * the top and they go clockwise; the result sector is highlighted. The owner spins the view itself
 * with a rotation animation.
 */
public class TurnArcView extends View {

    /**
     * Picked by index modulo the array length. With an odd number of options, the last sector and
     * sector 0 get the same colour; with three options the colours run 0, 1, 0.
     */
    static final int[] SECTOR_COLORS = {0xFFFF6F91, 0xFFFFC75F};
    static final int RESULT_COLOR = 0xFFFF2E63;

    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path textPath = new Path();
    private List<String> textData = new ArrayList<>();
    /**
     * -1 highlights nothing, because no index equals it; an index past the last sector has the
     * same effect.
     */
    private int resultIndex = -1;

    public TurnArcView(@NonNull Context context) {
        this(context, null);
    }

    public TurnArcView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurnArcView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sectorPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.dp2px(13));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextData(List<String> textData) {
        // The list is copied, so later changes to the caller's list do not reach the wheel; null
        // becomes an empty wheel. The result index is reset because an old index may point at a
        // different option in the new list.
        this.textData = null == textData ? new ArrayList<>() : new ArrayList<>(textData);
        resultIndex = -1;
        invalidate();
    }

    /**
     * Returns the view's own copy, so changes made through it appear at the next redraw.
     */
    public List<String> getTextData() {
        return textData;
    }

    /**
     * Highlights the sector of the result; -1 for none.
     */
    public void setResultIndex(int index) {
        resultIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = textData.size();
        // With no options nothing is drawn, which also avoids dividing by zero below.
        if (size == 0) {
            return;
        }
        // The wheel uses the shorter side and is centred on the longer one; in a 400 x 300 view it
        // spans x 50..350.
        float diameter = Math.min(getWidth(), getHeight());
        float left = (getWidth() - diameter) / 2;
        float top = (getHeight() - diameter) / 2;
        oval.set(left, top, left + diameter, top + diameter);
        float sweep = 360f / size;
        // Angle 0 of drawArc is 3 o'clock; -90 puts sector 0 at the top.
        float start = -90f - sweep / 2;
        // The text runs on an oval an eighth of the diameter smaller on each side. Centre
        // alignment places each label at the middle of its sector's arc.
        float textInset = diameter / 8;
        for (int i = 0; i < size; i++) {
            sectorPaint.setColor(i == resultIndex ? RESULT_COLOR : SECTOR_COLORS[i % SECTOR_COLORS.length]);
            canvas.drawArc(oval, start + i * sweep, sweep, true, sectorPaint);
            textPath.reset();
            RectF textOval = new RectF(oval.left + textInset, oval.top + textInset,
                    oval.right - textInset, oval.bottom - textInset);
            textPath.addArc(textOval, start + i * sweep, sweep);
            canvas.drawTextOnPath(textData.get(i), textPath, 0, 0, textPaint);
        }
    }
}
