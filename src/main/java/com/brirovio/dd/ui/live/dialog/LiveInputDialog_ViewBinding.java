/*
 * Wires the views of a LiveInputDialog's layout into its fields and routes their events back to
 * it, then undoes that wiring on unbind. The constructor finds each view by id inside source and
 * casts it to the field's type. For the input field and the clickable buttons and rows, it also
 * attaches a listener that forwards to target.onTouch or target.onClick, and keeps that view in
 * its own field. unbind clears every target field and detaches those listeners; it may run once
 * per binding, and a second call throws.
 */
package com.brirovio.dd.ui.live.dialog;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.AtEditText;
import com.brirovio.dd.ui.widget.emojiview.EmojiView;

public class LiveInputDialog_ViewBinding implements Unbinder {
  /**
   * Holds the dialog until unbind and is null afterwards, which is how unbind detects a repeated
   * call.
   */
  private LiveInputDialog target;

  /**
   * Each of these view fields keeps one view that received a listener, so unbind can detach that
   * listener later; views bound only as fields get no entry here.
   */
  private View view2131297312;

  private View view2131297316;

  private View view2131297193;

  private View view2131297196;

  private View view2131297197;

  private View view2131297313;

  private View view2131297314;

  private View view2131297307;

  private View view2131297311;

  private View view2131297309;

  private View view2131297195;

  /**
   * Must run on the main thread with source already inflated. Each lookup throws
   * IllegalStateException, naming the quoted field or method, when the id is missing from source
   * or the view has the wrong type, so a layout change fails here instead of as a later null
   * pointer.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public LiveInputDialog_ViewBinding(LiveInputDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.input_edt, "field 'mInputEdt' and method 'onTouch'");
    target.mInputEdt = Utils.castView(view, R.id.input_edt, "field 'mInputEdt'", AtEditText.class);
    view2131297312 = view;
    // The touch listener returns whatever target.onTouch returns, so the dialog decides whether
    // the touch is consumed; returning true also skips the text field's own touch handling.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_tv, "field 'mSendTv' and method 'onClick'");
    target.mSendTv = Utils.castView(view, R.id.send_tv, "field 'mSendTv'", AppCompatTextView.class);
    view2131297316 = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances.
    // After one click is delivered, further clicks on any of these views are ignored until the
    // main thread resets the flag, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound without a listener are only looked up and cast; unbind just nulls them on the
    // target, so they need no field here.
    target.mEmojiView = Utils.findRequiredViewAsType(source, R.id.view_emoji, "field 'mEmojiView'", EmojiView.class);
    // Every clickable view in this binding calls the same target.onClick, which has to branch on
    // the view id to tell them apart.
    view = Utils.findRequiredView(source, R.id.live_bullet_screen_iv, "field 'mLiveBulletScreenIv' and method 'onClick'");
    target.mLiveBulletScreenIv = Utils.castView(view, R.id.live_bullet_screen_iv, "field 'mLiveBulletScreenIv'", AppCompatImageView.class);
    view2131297193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_bullet_screen_vip_iv, "field 'mLiveBulletScreenVipIv' and method 'onClick'");
    target.mLiveBulletScreenVipIv = Utils.castView(view, R.id.live_bullet_screen_vip_iv, "field 'mLiveBulletScreenVipIv'", AppCompatImageView.class);
    view2131297196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_bullet_screen_vip_lock_iv, "field 'mLiveBulletScreenVipLockIv' and method 'onClick'");
    target.mLiveBulletScreenVipLockIv = Utils.castView(view, R.id.live_bullet_screen_vip_lock_iv, "field 'mLiveBulletScreenVipLockIv'", AppCompatImageView.class);
    view2131297197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLiveEmojiRv = Utils.findRequiredViewAsType(source, R.id.live_emoji_rv, "field 'mLiveEmojiRv'", RecyclerView.class);
    target.mLiveBulletScreenLl = Utils.findRequiredViewAsType(source, R.id.live_bullet_screen_ll, "field 'mLiveBulletScreenLl'", LinearLayoutCompat.class);
    target.mLiveSendBulletScreen = Utils.findRequiredViewAsType(source, R.id.live_send_bullet_screen, "field 'mLiveSendBulletScreen'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.live_send_iv_emoji, "field 'mLiveSendIvEmoji' and method 'onClick'");
    target.mLiveSendIvEmoji = Utils.castView(view, R.id.live_send_iv_emoji, "field 'mLiveSendIvEmoji'", AppCompatImageView.class);
    view2131297313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCard = Utils.findRequiredViewAsType(source, R.id.live_send_tv_bullet_screen, "field 'mTvCard'", TextView.class);
    // mLiveViewLine stays a plain View; findRequiredView without a cast accepts any view type at
    // that id.
    target.mLiveViewLine = Utils.findRequiredView(source, R.id.live_view_line, "field 'mLiveViewLine'");
    view = Utils.findRequiredView(source, R.id.live_msg_ll, "field 'mLiveMsgLl' and method 'onClick'");
    target.mLiveMsgLl = Utils.castView(view, R.id.live_msg_ll, "field 'mLiveMsgLl'", LinearLayoutCompat.class);
    view2131297314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLiveMsgTv = Utils.findRequiredViewAsType(source, R.id.live_msg_tv, "field 'mLiveMsgTv'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.live_bs_ll, "field 'mLiveBsLl' and method 'onClick'");
    target.mLiveBsLl = Utils.castView(view, R.id.live_bs_ll, "field 'mLiveBsLl'", LinearLayoutCompat.class);
    view2131297307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLiveBsTv = Utils.findRequiredViewAsType(source, R.id.live_bs_tv, "field 'mLiveBsTv'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.live_bs_vip_ll, "field 'mLiveBsVipLl' and method 'onClick'");
    target.mLiveBsVipLl = Utils.castView(view, R.id.live_bs_vip_ll, "field 'mLiveBsVipLl'", RelativeLayout.class);
    view2131297311 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLiveBsVipTv = Utils.findRequiredViewAsType(source, R.id.live_bs_vip_tv, "field 'mLiveBsVipTv'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.live_bs_noble_ll, "field 'mLiveBsNobleLl' and method 'onClick'");
    target.mLiveBsNobleLl = Utils.castView(view, R.id.live_bs_noble_ll, "field 'mLiveBsNobleLl'", RelativeLayout.class);
    view2131297309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLiveBsNobleTv = Utils.findRequiredViewAsType(source, R.id.live_bs_noble_tv, "field 'mLiveBsNobleTv'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.live_bullet_screen_noble_lock_iv, "field 'mLiveBulletScreenNobleLockIv' and method 'onClick'");
    target.mLiveBulletScreenNobleLockIv = Utils.castView(view, R.id.live_bullet_screen_noble_lock_iv, "field 'mLiveBulletScreenNobleLockIv'", AppCompatImageView.class);
    view2131297195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the target's view fields and then removes each listener. Every listener holds a
   * reference to target, so leaving them attached would keep the dialog reachable from its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    LiveInputDialog target = this.target;
    // Guards against a second unbind, because the first call set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputEdt = null;
    target.mSendTv = null;
    target.mEmojiView = null;
    target.mLiveBulletScreenIv = null;
    target.mLiveBulletScreenVipIv = null;
    target.mLiveBulletScreenVipLockIv = null;
    target.mLiveEmojiRv = null;
    target.mLiveBulletScreenLl = null;
    target.mLiveSendBulletScreen = null;
    target.mLiveSendIvEmoji = null;
    target.mTvCard = null;
    target.mLiveViewLine = null;
    target.mLiveMsgLl = null;
    target.mLiveMsgTv = null;
    target.mLiveBsLl = null;
    target.mLiveBsTv = null;
    target.mLiveBsVipLl = null;
    target.mLiveBsVipTv = null;
    target.mLiveBsNobleLl = null;
    target.mLiveBsNobleTv = null;
    target.mLiveBulletScreenNobleLockIv = null;

    // The input field's listener is removed with setOnTouchListener and all the others with
    // setOnClickListener, matching how each was attached in the constructor.
    view2131297312.setOnTouchListener(null);
    view2131297312 = null;
    view2131297316.setOnClickListener(null);
    view2131297316 = null;
    view2131297193.setOnClickListener(null);
    view2131297193 = null;
    view2131297196.setOnClickListener(null);
    view2131297196 = null;
    view2131297197.setOnClickListener(null);
    view2131297197 = null;
    view2131297313.setOnClickListener(null);
    view2131297313 = null;
    view2131297314.setOnClickListener(null);
    view2131297314 = null;
    view2131297307.setOnClickListener(null);
    view2131297307 = null;
    view2131297311.setOnClickListener(null);
    view2131297311 = null;
    view2131297309.setOnClickListener(null);
    view2131297309 = null;
    view2131297195.setOnClickListener(null);
    view2131297195 = null;
  }
}
