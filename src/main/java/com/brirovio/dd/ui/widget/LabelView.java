/*
 * setData walks the list, skipping nulls and empty strings, and fills child image views in order
 * through obtainChild. obtainChild reuses an existing child at that index or appends a new one.
 * Children past the number filled are hidden rather than removed, so a later, longer list reuses
 * them.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.util.DensityUtil;

import java.util.List;

/**
 * A row of small label images (level, VIP, noble, room tags). Entries are image URLs, or drawable
 * ids; empty entries are skipped. setData replaces the whole row, and an empty or null list
 * clears it. Child image views are reused between calls.
 */
public class LabelView extends LinearLayout {

    static final int SPACE_DP = 4;
    static final int DEFAULT_HEIGHT_DP = 16;

    public LabelView(@NonNull Context context) {
        this(context, null);
    }

    public LabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setData(@Nullable List<?> labels) {
        int count = 0;
        if (null != labels) {
            for (Object label : labels) {
                // Example: two URLs with an empty string between them fill children 0 and 1.
                if (null == label || (label instanceof String && TextUtils.isEmpty((String) label))) {
                    continue;
                }
                ImageView imageView = obtainChild(count);
                // Integer entries are drawable ids. Any other entry goes to the image loader as
                // the text from toString.
                if (label instanceof Integer) {
                    imageView.setImageResource((Integer) label);
                } else {
                    ImageLoader.load(getContext(), label.toString(), imageView);
                }
                count++;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i < count ? VISIBLE : GONE);
        }
        // The whole row is GONE when nothing was filled, so it takes no space.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    private ImageView obtainChild(int index) {
        if (index < getChildCount()) {
            return (ImageView) getChildAt(index);
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A new child takes the row's own layout height if that is a fixed positive value,
        // otherwise 16dp. The height is fixed when the child is created, so later changes to the
        // row's height do not resize reused children.
        int height = getLayoutParams() != null && getLayoutParams().height > 0
                ? getLayoutParams().height : DensityUtil.dp2px(DEFAULT_HEIGHT_DP);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // Only children after the first get the 4dp start margin. That gives space between labels
        // but none at the start of the row.
        if (index > 0) {
            params.setMarginStart(DensityUtil.dp2px(SPACE_DP));
        }
        addView(imageView, params);
        return imageView;
    }
}
