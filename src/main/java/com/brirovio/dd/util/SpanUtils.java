package com.brirovio.dd.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/** Styled texts: a part in colour, a coloured prefix, a marker drawn as an icon. */
public final class SpanUtils {
    private SpanUtils() {
    }

    /** text with the first occurrence of part in color (text unchanged when part is absent). */
    public static SpannableStringBuilder highlight(String text, String part, @ColorInt int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text != null && !TextUtils.isEmpty(part)) {
            int start = text.indexOf(part);
            if (start >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * The text with its leading prefix in color, e.g. the "#" of a tag name; the text stays as it is
     * (callers read it back as the tag's name).
     */
    public static SpannableStringBuilder colorPrefix(String text, String prefix, @ColorInt int color) {
        String value = text == null ? "" : text;
        SpannableStringBuilder builder = new SpannableStringBuilder(value);
        if (!TextUtils.isEmpty(prefix) && value.startsWith(prefix)) {
            builder.setSpan(new ForegroundColorSpan(color), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** text with the first marker drawn as the drawable, sized to the text line (plain text without a context). */
    public static CharSequence highlightWithIcon(Context context, String text, String marker, @DrawableRes int drawableRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (context == null || text == null || TextUtils.isEmpty(marker)) {
            return builder;
        }
        int start = text.indexOf(marker);
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (start >= 0 && drawable != null) {
            int size = DensityUtil.dp2px(14);
            int width = drawable.getIntrinsicHeight() > 0
                    ? size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : size;
            drawable.setBounds(0, 0, width, size);
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, start + marker.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
