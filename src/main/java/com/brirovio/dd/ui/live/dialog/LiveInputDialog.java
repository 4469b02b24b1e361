/*
 * Chat input sheet for a live room, sent either as a chat line or as one of three bullet kinds,
 * with an emoji picker and a row of bullet emoji cards. The selected kind is kept in type, and
 * selectType applies it to the tabs, the bullet icon, the card row and the hint. send builds the
 * text by adding any selected card and limiting the total to MAX_LENGTH UTF-16 units, then posts
 * it with the uids of the mentioned users. While the dialog is started, a keyboard listener
 * reports the height of the bar above the keyboard or emoji panel through notifyHeight, and
 * dismissing reports 0. Views are bound with ButterKnife in onCreateDialog and unbound in
 * onDestroyView.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.AtUser;
import com.brirovio.dd.data.model.Emoji;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.Vip;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.network.api.result.ResultCode;
import com.brirovio.dd.ui.live.adapter.BulletScreenEmojiAdapter;
import com.brirovio.dd.ui.me.noble.activity.NobleActivity;
import com.brirovio.dd.ui.me.vip.VipActivity;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.ui.widget.AtEditText;
import com.brirovio.dd.ui.widget.emojiview.EmojiView;
import com.brirovio.dd.util.InputMethodUtil;
import com.brirovio.dd.util.KeyboardHelper;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.LiveViewModel;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

/**
 * The chat input of a live room, above the keyboard. A message goes out as a plain chat line or,
 * with the bullet switch on, as a bullet flying over the video: normal, VIP (for VIP users) or
 * noble (for nobles); the locked kinds lead to the VIP or noble page. A bullet can carry one
 * emoji card. Mentioned users (long press on a name) are sent with the message. The input bar's
 * height over the bottom (keyboard or emoji panel) goes to the height listener, 0 when closed.
 */
public class LiveInputDialog extends BaseLiveDialog {

    /**
     * Kind of message sent with the chat; one of these four values is stored in type and passed to
     * sendChat.
     */
    static final int TYPE_CHAT = 0;
    static final int TYPE_BULLET = 1;
    static final int TYPE_BULLET_VIP = 2;
    static final int TYPE_BULLET_NOBLE = 3;
    /**
     * Limit on the message in UTF-16 units, card included; an emoji outside the basic plane counts
     * as 2.
     */
    static final int MAX_LENGTH = 100;

    private static final String ARG_LIVE_ID = "liveId";
    private static final String ARG_UID = "uid";
    private static final String ARG_HOST = "host";
    private static final String ARG_AT_USER = "atUser";

    /**
     * Cards offered for bullets; each string becomes one Emoji entry in the horizontal card row.
     */
    static final String[] BULLET_EMOJIS = {"\uD83D\uDE0D", "\uD83D\uDE02", "\uD83D\uDD25", "\uD83C\uDF89", "\u2764\uFE0F", "\uD83D\uDC4F"};

    @BindView(R.id.input_edt)
    AtEditText mInputEdt;
    @BindView(R.id.send_tv)
    AppCompatTextView mSendTv;
    @BindView(R.id.view_emoji)
    EmojiView mEmojiView;
    @BindView(R.id.live_bullet_screen_iv)
    AppCompatImageView mLiveBulletScreenIv;
    @BindView(R.id.live_bullet_screen_vip_iv)
    AppCompatImageView mLiveBulletScreenVipIv;
    @BindView(R.id.live_bullet_screen_vip_lock_iv)
    AppCompatImageView mLiveBulletScreenVipLockIv;
    @BindView(R.id.live_bullet_screen_noble_lock_iv)
    AppCompatImageView mLiveBulletScreenNobleLockIv;
    @BindView(R.id.live_emoji_rv)
    RecyclerView mLiveEmojiRv;
    @BindView(R.id.live_bullet_screen_ll)
    LinearLayoutCompat mLiveBulletScreenLl;
    @BindView(R.id.live_send_bullet_screen)
    AppCompatImageView mLiveSendBulletScreen;
    @BindView(R.id.live_send_iv_emoji)
    AppCompatImageView mLiveSendIvEmoji;
    @BindView(R.id.live_send_tv_bullet_screen)
    TextView mTvCard;
    @BindView(R.id.live_view_line)
    View mLiveViewLine;
    @BindView(R.id.live_msg_ll)
    LinearLayoutCompat mLiveMsgLl;
    @BindView(R.id.live_msg_tv)
    AppCompatTextView mLiveMsgTv;
    @BindView(R.id.live_bs_ll)
    LinearLayoutCompat mLiveBsLl;
    @BindView(R.id.live_bs_tv)
    AppCompatTextView mLiveBsTv;
    @BindView(R.id.live_bs_vip_ll)
    RelativeLayout mLiveBsVipLl;
    @BindView(R.id.live_bs_vip_tv)
    AppCompatTextView mLiveBsVipTv;
    @BindView(R.id.live_bs_noble_ll)
    RelativeLayout mLiveBsNobleLl;
    @BindView(R.id.live_bs_noble_tv)
    AppCompatTextView mLiveBsNobleTv;

    public interface OnHeightChangeListener {
        void onHeightChange(int height);
    }

    private Unbinder unbinder;
    /**
     * Listens for the keyboard only between onStart and onStop.
     */
    private final KeyboardHelper keyboardHelper = new KeyboardHelper();
    private BulletScreenEmojiAdapter emojiAdapter;
    private OnHeightChangeListener onHeightChangeListener;
    private LiveViewModel liveViewModel;
    private long liveId;
    /**
     * Kind of message currently selected; the sheet always opens as a plain chat.
     */
    private int type = TYPE_CHAT;
    /**
     * True while the emoji panel is visible in place of the keyboard; it chooses the height
     * reported when the keyboard hides.
     */
    private boolean emojiPanelShown;

    public static LiveInputDialog newInstance(long liveId, @Nullable Long uid, boolean host, @Nullable AtUser atUser) {
        Bundle args = new Bundle();
        args.putLong(ARG_LIVE_ID, liveId);
        args.putLong(ARG_UID, null == uid ? 0L : uid);
        args.putBoolean(ARG_HOST, host);
        args.putParcelable(ARG_AT_USER, atUser);
        LiveInputDialog dialog = new LiveInputDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnHeightChangeListener(OnHeightChangeListener listener) {
        this.onHeightChangeListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        liveId = args.getLong(ARG_LIVE_ID);
        View view = View.inflate(requireContext(), R.layout.dialog_live_input, null);
        unbinder = ButterKnife.bind(this, view);
        liveViewModel = ViewModelProviders.of(this).get(LiveViewModel.class);

        AtUser atUser = args.getParcelable(ARG_AT_USER);
        // A user passed in the arguments is mentioned at the start, so replying to someone starts
        // with their name already in place.
        if (null != atUser) {
            mInputEdt.addAtUser(atUser);
        }
        mEmojiView.setOnEmojiClickListener(emoji -> {
            // An emoji is inserted only if the whole text still fits; for example, with 99 units a
            // two-unit emoji is refused. A selection start of -1 is clamped so the insert goes at
            // the start.
            if (null != mInputEdt.getText() && mInputEdt.getText().length() + emoji.length() <= MAX_LENGTH) {
                mInputEdt.getText().insert(Math.max(0, mInputEdt.getSelectionStart()), emoji);
            }
        });
        emojiAdapter = new BulletScreenEmojiAdapter();
        mLiveEmojiRv.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        mLiveEmojiRv.setAdapter(emojiAdapter);
        List<Emoji> emojis = new ArrayList<>();
        for (String unicode : BULLET_EMOJIS) {
            Emoji emoji = new Emoji();
            emoji.setUnicode(unicode);
            emojis.add(emoji);
        }
        emojiAdapter.setNewData(emojis);
        // Tapping a card keeps it as the only selected card.
        emojiAdapter.setOnItemClickListener((a, v, position) -> emojiAdapter.selectOnly(position));

        // The locks are computed once, when the dialog is created; the user's level is not checked
        // again while the sheet stays open.
        updateLocks();
        selectType(TYPE_CHAT);
        // The card row and the emoji panel start hidden; the bullet button opens the card row and
        // the emoji button opens the panel.
        mLiveBulletScreenLl.setVisibility(View.GONE);
        mEmojiView.setVisibility(View.GONE);

        Dialog dialog = createDialog(view, true, R.style.BaseBottomDialog,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        if (null != dialog.getWindow()) {
            // The room stays visible above the input; the keyboard opens with the dialog.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // With no dim behind the sheet, the room stays fully visible above the input.
            dialog.getWindow().setDimAmount(0f);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        keyboardHelper.register(getActivity(), new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                // The emoji panel takes the keyboard's height, so switching between the two keeps
                // the bar in the same place.
                mEmojiView.setPanelHeight(keyboardHeight);
                notifyHeight(keyboardHeight);
            }

            @Override
            public void onKeyboardHide() {
                // When the keyboard hides because the emoji panel opened, the panel's height is
                // reported; otherwise 0.
                notifyHeight(emojiPanelShown ? mEmojiView.getHeight() : 0);
            }
        });
        mInputEdt.requestFocus();
        InputMethodUtil.showSoftInput(requireContext(), mInputEdt);
    }

    @Override
    public void onStop() {
        keyboardHelper.unregister();
        super.onStop();
    }

    private void notifyHeight(int bottomHeight) {
        if (null != onHeightChangeListener) {
            View content = null == getDialog() || null == getDialog().getWindow() ? null
                    : getDialog().getWindow().getDecorView();
            int barHeight = null == content ? 0 : content.getHeight();
            // Zero means nothing is open below the bar and is passed on as is; otherwise the
            // window's height is added, so a keyboard of 800 px under a 150 px bar reports 950.
            onHeightChangeListener.onHeightChange(bottomHeight == 0 ? 0 : bottomHeight + barHeight);
        }
    }

    private void updateLocks() {
        User user = UserManager.getInstance().getUser();
        // A user counts as VIP with any level other than none, and as noble with any noble level;
        // a missing user has neither.
        boolean vip = null != user && null != user.getVipLevelEnum() && user.getVipLevelEnum() != Vip.Level.none;
        boolean noble = null != user && null != user.getNobleLevelEnum();
        mLiveBulletScreenVipLockIv.setVisibility(vip ? View.GONE : View.VISIBLE);
        mLiveBulletScreenNobleLockIv.setVisibility(noble ? View.GONE : View.VISIBLE);
    }

    private void selectType(int newType) {
        type = newType;
        mLiveMsgLl.setSelected(type == TYPE_CHAT);
        mLiveBsLl.setSelected(type == TYPE_BULLET);
        mLiveBsVipLl.setSelected(type == TYPE_BULLET_VIP);
        mLiveBsNobleLl.setSelected(type == TYPE_BULLET_NOBLE);
        // The bullet icon is highlighted for every bullet kind, and the card row and bullet hint
        // appear only for bullet kinds.
        mLiveBulletScreenIv.setSelected(type != TYPE_CHAT);
        mTvCard.setVisibility(type == TYPE_CHAT ? View.GONE : View.VISIBLE);
        mLiveEmojiRv.setVisibility(type == TYPE_CHAT ? View.GONE : View.VISIBLE);
        mInputEdt.setHint(type == TYPE_CHAT ? R.string.live_input_hint : R.string.live_input_bullet_hint);
    }

    @OnTouch(R.id.input_edt)
    boolean onTouch(View view, MotionEvent event) {
        // Touching the text while the panel is open closes it and brings the keyboard back.
        // Returning false lets the field still handle the touch for the cursor.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && emojiPanelShown) {
            showEmojiPanel(false);
        }
        return false;
    }

    private void showEmojiPanel(boolean show) {
        emojiPanelShown = show;
        mLiveSendIvEmoji.setSelected(show);
        if (show) {
            InputMethodUtil.hideSoftInput(requireContext(), mInputEdt);
            mEmojiView.setVisibility(View.VISIBLE);
            // Posted so the panel has been laid out and has a real height when it is reported.
            mEmojiView.post(() -> notifyHeight(mEmojiView.getHeight()));
        } else {
            mEmojiView.setVisibility(View.GONE);
            InputMethodUtil.showSoftInput(requireContext(), mInputEdt);
        }
    }

    @OnClick({R.id.send_tv, R.id.live_bullet_screen_iv, R.id.live_send_iv_emoji, R.id.live_msg_ll,
            R.id.live_bs_ll, R.id.live_bs_vip_ll, R.id.live_bullet_screen_vip_iv, R.id.live_bs_noble_ll,
            R.id.live_bullet_screen_vip_lock_iv, R.id.live_bullet_screen_noble_lock_iv})
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.send_tv) {
            send();
        } else if (id == R.id.live_bullet_screen_iv) {
            // The bullet button opens or closes the card row. Opening selects a normal bullet and
            // closing goes back to chat, whatever kind was selected before.
            boolean show = mLiveBulletScreenLl.getVisibility() != View.VISIBLE;
            mLiveBulletScreenLl.setVisibility(show ? View.VISIBLE : View.GONE);
            selectType(show ? TYPE_BULLET : TYPE_CHAT);
        } else if (id == R.id.live_send_iv_emoji) {
            showEmojiPanel(!emojiPanelShown);
        } else if (id == R.id.live_msg_ll) {
            selectType(TYPE_CHAT);
        } else if (id == R.id.live_bs_ll) {
            selectType(TYPE_BULLET);
        } else if (id == R.id.live_bs_vip_ll || id == R.id.live_bullet_screen_vip_iv) {
            selectLocked(TYPE_BULLET_VIP, mLiveBulletScreenVipLockIv);
        } else if (id == R.id.live_bs_noble_ll) {
            selectLocked(TYPE_BULLET_NOBLE, mLiveBulletScreenNobleLockIv);
        } else if (id == R.id.live_bullet_screen_vip_lock_iv) {
            startActivity(VipActivity.createIntent(requireContext()));
        } else if (id == R.id.live_bullet_screen_noble_lock_iv) {
            NobleActivity.Companion.start(requireContext());
        }
    }

    private void selectLocked(int newType, View lockView) {
        // A visible lock icon marks the kind as unavailable; the user gets a toast and the
        // selection stays unchanged.
        if (lockView.getVisibility() == View.VISIBLE) {
            ToastUtil.show(getString(newType == TYPE_BULLET_VIP ? R.string.live_bullet_vip_only : R.string.live_bullet_noble_only));
            return;
        }
        selectType(newType);
    }

    private void send() {
        String text = null == mInputEdt.getText() ? "" : mInputEdt.getText().toString().trim();
        // For bullets, each selected card is appended after the text is cut so the card fits; 99
        // units of text and a two-unit card give 98 units plus the card, 100 in all. A card alone,
        // with no text, can still be sent.
        if (type != TYPE_CHAT) {
            for (int i = 0; i < emojiAdapter.getData().size(); i++) {
                if (emojiAdapter.isSelectedAt(i)) {
                    String card = emojiAdapter.getData().get(i).getUnicode();
                    text = truncate(text, MAX_LENGTH - card.length()) + card;
                }
            }
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // This limit matters for chat lines, which get no card step; chat text over 100 units is
        // cut here.
        if (text.length() > MAX_LENGTH) {
            text = truncate(text, MAX_LENGTH);
        }
        List<Long> atUids = new ArrayList<>();
        for (AtUser user : mInputEdt.getAtUsers()) {
            atUids.add(user.getUid());
        }
        // The send button stays disabled until the reply arrives, so a second tap cannot send the
        // same text twice.
        mSendTv.setEnabled(false);
        liveViewModel.sendChat(liveId, text, type, atUids).observe(this, result -> {
            mSendTv.setEnabled(true);
            if (result.isSuccess()) {
                mInputEdt.clear();
                emojiAdapter.clearSelection();
                // A bullet closes the sheet after it is sent; a chat line leaves it open for the
                // next message.
                if (type != TYPE_CHAT) {
                    dismissAllowingStateLoss();
                }
            } else if (result.getCode() == ResultCode.F_BALANCE) {
                DiamondInsufficientDialog dialog = new DiamondInsufficientDialog();
                dialog.setCancelListener(v -> dialog.dismissAllowingStateLoss());
                dialog.setRechargeListener(v -> {
                    dialog.dismissAllowingStateLoss();
                    startActivity(WalletActivity.createIntent(requireContext(), false));
                });
                dialog.show(getChildFragmentManager(), "diamondInsufficientDialog");
            } else {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    private static String truncate(String s, int max) {
        if (s.length() <= max) {
            return s;
        }
        // A negative max gives an empty string. If the cut would fall just after a high surrogate,
        // the end moves back one so a pair is never split; for example, with max 5 and a high
        // surrogate at index 4, only 4 units are kept.
        int end = Math.max(0, max);
        if (end > 0 && Character.isHighSurrogate(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports 0 on every dismiss so the room moves its content back down.
        if (null != onHeightChangeListener) {
            onHeightChangeListener.onHeightChange(0);
        }
    }

    @Override
    public void onDestroyView() {
        if (null != unbinder) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
