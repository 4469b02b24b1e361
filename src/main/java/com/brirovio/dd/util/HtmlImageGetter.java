package com.brirovio.dd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Images of an html text shown in a TextView: a local file is drawn at once, a web image when it
 * has loaded (the text is then laid out again). Each image is sized width x height, or, with 0
 * for either, to the text's line height keeping its aspect.
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;
    private final int width;
    private final int height;

    public HtmlImageGetter(Context context, TextView textView, int width, int height) {
        this.context = context;
        this.textView = textView;
        this.width = width;
        this.height = height;
    }

    @Override
    public Drawable getDrawable(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            final LoadingDrawable holder = new LoadingDrawable();
            holder.setBounds(0, 0, 1, 1);
            Glide.with(context).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                    size(drawable);
                    holder.inner = drawable;
                    holder.setBounds(drawable.getBounds());
                    // Lays the text out again with the image's real size.
                    textView.setText(textView.getText());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
            return holder;
        }
        String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
        if (!new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        size(drawable);
        return drawable;
    }

    private void size(Drawable drawable) {
        int w = width;
        int h = height;
        if (w <= 0 || h <= 0) {
            h = Math.max(1, textView.getLineHeight());
            int iw = drawable.getIntrinsicWidth();
            int ih = drawable.getIntrinsicHeight();
            w = ih > 0 ? Math.max(1, h * iw / ih) : h;
        }
        drawable.setBounds(0, 0, w, h);
    }

    /** Stands in for a web image until it arrives. */
    private static class LoadingDrawable extends BitmapDrawable {
        Drawable inner;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }
    }

    /** An image span drawn centered on the text line. */
    public static class CenterImageSpan extends ImageSpan {
        public CenterImageSpan(Drawable drawable, int verticalAlignment) {
            super(drawable, verticalAlignment);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            android.graphics.Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
                int textHeight = textFm.descent - textFm.ascent;
                int center = textFm.ascent + textHeight / 2;
                fm.ascent = center - rect.height() / 2;
                fm.top = fm.ascent;
                fm.descent = center + rect.height() / 2;
                fm.bottom = fm.descent;
            }
            return rect.right;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
