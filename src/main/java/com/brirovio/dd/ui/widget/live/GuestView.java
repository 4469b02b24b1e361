package com.brirovio.dd.ui.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.brirovio.dd.R;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveUser;
import com.brirovio.dd.loader.ImageLoader;

/**
 * The guest's half of a co-hosted room in the room overlay: the guest's name, their avatar while
 * they send no video, a close button for the host and for the guest themself, an action button
 * (beauty settings) for the guest themself, and a line for the connection state.
 */
public class GuestView extends FrameLayout {

    public interface OnGuestClickListener {
        void onGuestClick(long uid, boolean self);

        void onGuestActionClick();

        void onGuestCloseClick();
    }

    private final ImageView avatarIv;
    private final TextView nameTv;
    private final View actionIv;
    private final View closeIv;
    private final TextView stateTv;
    private OnGuestClickListener listener;
    private GuestLiveUser user;
    private boolean self;

    public GuestView(@NonNull Context context) {
        this(context, null);
    }

    public GuestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuestView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_guest, this);
        avatarIv = findViewById(R.id.guest_avatar_iv);
        nameTv = findViewById(R.id.guest_name_tv);
        actionIv = findViewById(R.id.guest_action_iv);
        closeIv = findViewById(R.id.guest_close_iv);
        stateTv = findViewById(R.id.guest_state_tv);
        setOnClickListener(v -> {
            if (null != listener && null != user) {
                listener.onGuestClick(user.getUid(), self);
            }
        });
        actionIv.setOnClickListener(v -> {
            if (null != listener) {
                listener.onGuestActionClick();
            }
        });
        closeIv.setOnClickListener(v -> {
            if (null != listener) {
                listener.onGuestCloseClick();
            }
        });
    }

    public void setOnGuestClickListener(OnGuestClickListener listener) {
        this.listener = listener;
    }

    /**
     * host: the viewer is the room's host; self: the viewer is the guest.
     */
    public void bind(boolean host, boolean self, boolean video, GuestLiveUser user) {
        this.user = user;
        this.self = self;
        nameTv.setText(null == user ? "" : user.getName());
        if (null != user) {
            ImageLoader.loadAvatar(getContext(), user.getAvatar(), R.drawable.iv_avatar, R.drawable.iv_avatar, avatarIv);
        }
        setVideoEnabled(video);
        closeIv.setVisibility(host || self ? View.VISIBLE : View.GONE);
        actionIv.setVisibility(self && video ? View.VISIBLE : View.GONE);
    }

    public void setActionVisible(boolean visible) {
        actionIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Without video the guest's avatar stands in for the picture.
     */
    public void setVideoEnabled(boolean enabled) {
        avatarIv.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    public void setConnectionStateVisible(boolean visible) {
        stateTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setConnectionStateTips(@StringRes int tips) {
        stateTv.setText(tips);
    }

    /**
     * Marks the 1v1 layout in use (selected) so the view can follow it.
     */
    public void setModelSelected(boolean selected) {
        setSelected(selected);
    }

    /**
     * Back to an empty guest for the next connection.
     */
    public void reset() {
        user = null;
        self = false;
        nameTv.setText("");
        avatarIv.setImageResource(R.drawable.iv_avatar);
        avatarIv.setVisibility(View.VISIBLE);
        actionIv.setVisibility(View.GONE);
        stateTv.setVisibility(View.GONE);
    }

    public void release() {
        reset();
    }
}
