package com.brirovio.dd.ui.widget.pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.io.File;

/**
 * Text of a public-chat line: HTML with inline images (badges, titles) given as local file paths
 * in img tags. Each image is scaled to the height of the text line.
 */
public class PubTextView extends AppCompatTextView {

    public PubTextView(@NonNull Context context) {
        this(context, null);
    }

    public PubTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public PubTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows html. tag identifies the message (0 when there is none) and imageCount is how many
     * inline images it carries; both are informational here.
     */
    public void setRichText(long tag, String html, int imageCount) {
        setText(Html.fromHtml(null == html ? "" : html, this::loadImage, null));
    }

    /**
     * As above, with the text size in sp.
     */
    public void setRichText(long tag, String html, int imageCount, int textSizeSp) {
        if (textSizeSp > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
        setRichText(tag, html, imageCount);
    }

    private Drawable loadImage(String source) {
        if (null == source) {
            return null;
        }
        File file = new File(source);
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (null == bitmap || bitmap.getHeight() == 0) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        int height = Math.round(getTextSize() * 1.2f);
        int width = Math.round(bitmap.getWidth() * (height / (float) bitmap.getHeight()));
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
