/*
 * Keeps a password string of at most LENGTH characters and draws LENGTH rounded boxes centred in
 * the padded area, with a dot in each box up to the string's length. The digits come from the
 * bound EditText: setPassword only copies text in, while clearPassword empties both this string
 * and the EditText. A click focuses the EditText and asks the input method to show the keyboard.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.util.DensityUtil;

/**
 * The six boxes of a room password. The digits are typed into a (usually hidden) EditText bound
 * with bindEditText, whose text the owner mirrors here with setPassword; each typed digit shows as
 * a dot in its box. Tapping the boxes focuses the bound EditText and opens the keyboard.
 */
public class PwdEditText extends View {

    public static final int LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private String password = "";
    private EditText editText;

    public PwdEditText(@NonNull Context context) {
        this(context, null);
    }

    public PwdEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwdEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(DensityUtil.dp2px(1));
        boxPaint.setColor(Color.parseColor("#33000000"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#222222"));
        setOnClickListener(v -> focusInput());
    }

    public void bindEditText(EditText editText) {
        this.editText = editText;
    }

    public void setPassword(String password) {
        String value = null == password ? "" : password;
        // Null counts as empty, and longer input is cut to its first six characters, so a
        // seven-character text draws six dots.
        this.password = value.length() > LENGTH ? value.substring(0, LENGTH) : value;
        invalidate();
    }

    public String getPassword() {
        return password;
    }

    public void clearPassword() {
        password = "";
        if (null != editText) {
            // The bound EditText is emptied as well, so that its text and the dots agree.
            editText.setText("");
        }
        invalidate();
    }

    private void focusInput() {
        // Without a bound EditText, a tap does nothing.
        if (null == editText) {
            return;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int gap = DensityUtil.dp2px(8);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The box side is the smaller of the height and each box's share of the width left after
        // five gaps. With a width of 300 px and gaps of 8 px, that is (300 - 40) / 6, about 43.3
        // px, unless the height is less.
        float size = Math.min(height, (width - gap * (LENGTH - 1)) / LENGTH);
        // A view so small that the gaps alone take up the width draws nothing.
        if (size <= 0) {
            return;
        }
        float totalWidth = size * LENGTH + gap * (LENGTH - 1);
        // The row of boxes is centred horizontally in the padded area, and the boxes are centred
        // vertically.
        float left = getPaddingLeft() + (width - totalWidth) / 2;
        float top = getPaddingTop() + (height - size) / 2;
        float radius = DensityUtil.dp2px(4);
        for (int i = 0; i < LENGTH; i++) {
            float l = left + i * (size + gap);
            box.set(l, top, l + size, top + size);
            canvas.drawRoundRect(box, radius, radius, boxPaint);
            if (i < password.length()) {
                // The dot's radius is an eighth of the box side, so it spans a quarter of the
                // box's width.
                canvas.drawCircle(box.centerX(), box.centerY(), size / 8, dotPaint);
            }
        }
    }
}
