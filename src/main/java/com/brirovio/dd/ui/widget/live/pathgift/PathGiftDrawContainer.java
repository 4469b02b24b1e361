package com.brirovio.dd.ui.widget.live.pathgift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirovio.dd.R;
import com.brirovio.dd.data.im.payload.live.PathGift;
import com.brirovio.dd.data.model.Gift;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The area above the gift panel where a path gift is drawn: the finger lays the gift's icon along
 * its path, one icon per step of an icon's width. Sending gives the gift count = number of icons,
 * with the path (points as fractions of this area, as PathGiftPlayView plays them) as JSON in the
 * flag. A tap on the empty area closes the panel.
 */
public class PathGiftDrawContainer extends FrameLayout {
    private static final int ICON_DP = 30;
    private static final int MIN_POINTS = 10;
    private static final int MAX_POINTS = 100;

    private final int iconSize = DensityUtil.dp2px(ICON_DP);
    private final List<PointF> points = new ArrayList<>();
    private final TextView tipsTv;
    private final TextView clearTv;

    private Gift gift;
    private Bitmap icon;
    private CustomTarget<Bitmap> iconTarget;
    private ClickListener clickListener;
    private boolean drawing;
    private boolean tapOnEmpty;

    public PathGiftDrawContainer(@NonNull Context context) {
        this(context, null);
    }

    public PathGiftDrawContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        inflate(context, R.layout.view_path_gift_draw, this);
        tipsTv = findViewById(R.id.path_gift_tips_tv);
        clearTv = findViewById(R.id.path_gift_clear_tv);
        TextView sendTv = findViewById(R.id.path_gift_send_tv);
        clearTv.setOnClickListener(v -> clearPath());
        sendTv.setOnClickListener(v -> send());
        updateTips();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** The gift to draw with; the path drawn so far is cleared. */
    public void setGift(Gift gift) {
        this.gift = gift;
        icon = null;
        points.clear();
        updateTips();
        invalidate();
        iconTarget = new CustomTarget<Bitmap>(iconSize, iconSize) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (iconTarget == this) {
                    icon = resource;
                    invalidate();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        };
        ImageLoader.load(getContext(), gift.getIconUrl(), iconTarget);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = gift != null && icon != null;
                tapOnEmpty = points.isEmpty();
                addPoint(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addPoint(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (tapOnEmpty && points.size() <= 1 && clickListener != null) {
                    clearPath();
                    clickListener.close();
                }
                drawing = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addPoint(float x, float y) {
        if (!drawing || points.size() >= MAX_POINTS) {
            return;
        }
        if (!points.isEmpty()) {
            PointF last = points.get(points.size() - 1);
            if (Math.hypot(x - last.x, y - last.y) < iconSize) {
                return;
            }
        }
        points.add(new PointF(x, y));
        updateTips();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon == null) {
            return;
        }
        float half = iconSize / 2f;
        for (PointF p : points) {
            canvas.drawBitmap(icon, p.x - half, p.y - half, null);
        }
    }

    private void clearPath() {
        points.clear();
        updateTips();
        invalidate();
    }

    private void send() {
        if (gift == null || clickListener == null) {
            return;
        }
        if (points.size() < MIN_POINTS) {
            ToastUtil.show(getResources().getString(R.string.path_gift_too_short, MIN_POINTS));
            return;
        }
        List<PathGift.Point> path = new ArrayList<>(points.size());
        for (PointF p : points) {
            path.add(new PathGift.Point(p.x / getWidth(), p.y / getHeight()));
        }
        gift.setCount(path.size());
        String flag = new Gson().toJson(path);
        clearPath();
        clickListener.onSendGift(gift, flag);
    }

    private void updateTips() {
        boolean empty = points.isEmpty();
        clearTv.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty || gift == null) {
            tipsTv.setText(R.string.path_gift_tips);
        } else {
            tipsTv.setText(getResources().getString(R.string.path_gift_count, points.size(), points.size() * gift.getPrice()));
        }
    }

    public interface ClickListener {
        void close();

        void onSendGift(@NonNull Gift gift, @NonNull String flag);
    }
}
