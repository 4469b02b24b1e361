/*
 * Shows an id string whose look follows a type key. setIdType stores the type and the prefix flag,
 * restyles through applyStyle and redraws the text through render. setId only redraws the text, so
 * the badge stays as the last setIdType call left it. Until setIdType is first called, no style is
 * applied, and the view keeps the background and padding it was built with.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brirovio.dd.util.DensityUtil;

/**
 * A user's id as a badge. The id type decides the look: "super" (noble id) and "premium" (super
 * id) are bright ids on a coloured gradient, "normal" is plain text. With the prefix on, the id
 * reads "ID:12345".
 */
public class BrightNumberView extends AppCompatTextView {

    public static final String TYPE_SUPER = "super";
    public static final String TYPE_PREMIUM = "premium";
    public static final String TYPE_NORMAL = "normal";

    private String idType = TYPE_NORMAL;
    private boolean showPrefix = true;
    private String id = "";
    /**
     * Text colours read at construction from the layout or theme, so the normal type can restore
     * them after a badge type has set white text.
     */
    private final ColorStateList defaultTextColors;

    public BrightNumberView(@NonNull Context context) {
        this(context, null);
    }

    public BrightNumberView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BrightNumberView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultTextColors = getTextColors();
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    public void setIdType(String idType) {
        setIdType(idType, showPrefix);
    }

    public void setIdType(String idType, boolean showPrefix) {
        // null falls back to normal. Any other string that matches neither badge type also ends in
        // the default branch of applyStyle.
        this.idType = null == idType ? TYPE_NORMAL : idType;
        this.showPrefix = showPrefix;
        applyStyle();
        render();
    }

    public void setId(String id) {
        this.id = null == id ? "" : id;
        render();
    }

    public String getIdType() {
        return idType;
    }

    private void render() {
        // With the prefix on, the id "12345" shows as "ID:12345". An unset or null id shows just
        // "ID:".
        setText(showPrefix ? "ID:" + id : id);
    }

    private void applyStyle() {
        // Badge types get 6dp of horizontal padding so the text keeps clear of the rounded ends;
        // vertical padding stays zero.
        int padH = DensityUtil.dp2px(6);
        switch (idType) {
            case TYPE_SUPER:
                setBackground(badge(0xFFFFD86B, 0xFFFF8A00));
                setTextColor(Color.WHITE);
                setPadding(padH, 0, padH, 0);
                break;
            case TYPE_PREMIUM:
                setBackground(badge(0xFF9EE6FF, 0xFF6A6BFF));
                setTextColor(Color.WHITE);
                setPadding(padH, 0, padH, 0);
                break;
            default:
                setBackground(null);
                setTextColor(defaultTextColors);
                setPadding(0, 0, 0, 0);
                break;
        }
    }

    /**
     * Left-to-right gradient between the two colours, with 8dp corners. A new drawable is built on
     * each call.
     */
    private GradientDrawable badge(int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        drawable.setCornerRadius(DensityUtil.dp2px(8));
        return drawable;
    }
}
