/*
 * Builds its content by inflating view_empty into itself and keeps three of the inflated views.
 * Each setter changes just one of them. The refresh listener, the image and the tips text all come
 * from outside; the view holds no state beyond those views.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.brirovio.dd.R;

/**
 * "Nothing here" placeholder for lists: an image, a second line of tips and a refresh button
 * that calls the refresh listener. Used as an adapter's empty view or placed in a layout.
 */
public class EmptyView extends LinearLayoutCompat {

    private ImageView imageIv;
    private TextView tips2Tv;
    private TextView refreshTv;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflating with this as root attaches the layout's views as children. The layout must
        // provide the three ids looked up below.
        View.inflate(context, R.layout.view_empty, this);
        imageIv = findViewById(R.id.empty_image_iv);
        tips2Tv = findViewById(R.id.empty_tips2_tv);
        refreshTv = findViewById(R.id.empty_refresh_tv);
        // Gives a default that fills the parent when the view is made in code and added without
        // params. A parent that adds it with its own params replaces these.
        if (null == getLayoutParams()) {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnRefreshListener(View.OnClickListener listener) {
        refreshTv.setOnClickListener(listener);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden button takes no space and the rest stays
     * centred.
     */
    public void setShowButton(boolean show) {
        refreshTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 0 hides the image.
     */
    public void setImg(@DrawableRes int resId) {
        if (0 == resId) {
            imageIv.setVisibility(View.GONE);
        } else {
            imageIv.setVisibility(View.VISIBLE);
            imageIv.setImageResource(resId);
        }
    }

    /**
     * True only for VISIBLE. The setters here use GONE, and INVISIBLE set elsewhere also reads as
     * false.
     */
    public boolean isImageVisible() {
        return imageIv.getVisibility() == View.VISIBLE;
    }

    public void setImageVisible(boolean visible) {
        imageIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTips2(String tips) {
        tips2Tv.setText(tips);
    }

    /**
     * Overload for a string resource id, which the TextView resolves.
     */
    public void setTips2(@StringRes int tips) {
        tips2Tv.setText(tips);
    }
}
