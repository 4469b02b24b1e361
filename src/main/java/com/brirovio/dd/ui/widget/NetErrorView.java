/*
 * Inflates view_net_error into a vertical layout centred on both axes, with two text lines and a
 * refresh control. The owner fills the texts with setTips1 and setTips2, and hooks up retry with
 * setOnRefreshListener, which passes the listener straight to the refresh text view.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.brirovio.dd.R;

/**
 * Shown in place of content that failed to load: two lines of text (a title and the cause) and a
 * retry button that calls the refresh listener.
 */
public class NetErrorView extends LinearLayoutCompat {

    private TextView tips1Tv;
    private TextView tips2Tv;
    private TextView refreshTv;

    public NetErrorView(Context context) {
        this(context, null);
    }

    public NetErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The child views exist only after this inflation, so the three lookups below must come
        // after it.
        View.inflate(context, R.layout.view_net_error, this);
        tips1Tv = findViewById(R.id.net_error_tips1_tv);
        tips2Tv = findViewById(R.id.net_error_tips2_tv);
        refreshTv = findViewById(R.id.net_error_refresh_tv);
        // When the view is made in code without layout params, it gets params that fill its
        // parent; params that were already given are kept.
        if (null == getLayoutParams()) {
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnRefreshListener(View.OnClickListener listener) {
        refreshTv.setOnClickListener(listener);
    }

    public void setTips1(String tips) {
        tips1Tv.setText(tips);
    }

    public void setTips2(String tips) {
        tips2Tv.setText(tips);
    }
}
