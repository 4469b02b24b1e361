/*
 * Connects ProfileDialog's view fields to the inflated profile layout and sends clicks from seven
 * views to its single onClick. The constructor looks up every id in the source view and fails at
 * once if a view is missing or has the wrong type. Views that take clicks are also kept here so
 * their listeners can be removed later. ProfileDialog keeps the instance as its Unbinder, and
 * unbind nulls the dialog's view fields and detaches the listeners. A second unbind throws.
 */
package com.brirovio.dd.ui.live.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.BrightNumberView;
import com.brirovio.dd.ui.widget.CustomerTitleView;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.ui.widget.MainAvatarView;

public class ProfileDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; this null check is also how a second unbind is detected.
   */
  private ProfileDialog target;

  /**
   * Views with click listeners are kept only so unbind can remove those listeners.
   */
  private View avatarView;
  private View settingView;
  private View followView;
  private View reportView;
  private View chatView;
  private View liveView;
  private View shareView;



  @UiThread
  public ProfileDialog_ViewBinding(ProfileDialog target, View source) {
    this.target = target;

    // Throws if the id is absent; the description string names the field and method for the error
    // message.
    View avatarViewLocal = Utils.findRequiredView(source, R.id.avatar_iv, "field 'mAvatarIv' and method 'onClick'");
    // Checks the found view against the declared type before assigning it to the dialog field.
    target.mAvatarIv = Utils.castView(avatarViewLocal, R.id.avatar_iv, "field 'mAvatarIv'", MainAvatarView.class);
    this.avatarView = avatarViewLocal;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so rapid taps do not open two screens.
    avatarViewLocal.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View settingViewLocal = Utils.findRequiredView(source, R.id.setting_iv, "field 'mSettingIv' and method 'onClick'");
    target.mSettingIv = Utils.castView(settingViewLocal, R.id.setting_iv, "field 'mSettingIv'", AppCompatImageView.class);
    this.settingView = settingViewLocal;
    settingViewLocal.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without click handling are looked up and cast in one step and are not kept by the
    // binding.
    target.mUsernameTv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'mUsernameTv'", AppCompatTextView.class);
    target.mIdView = Utils.findRequiredViewAsType(source, R.id.id_view, "field 'mIdView'", BrightNumberView.class);
    target.mLabelView = Utils.findRequiredViewAsType(source, R.id.label_view, "field 'mLabelView'", LabelView.class);
    target.mBioTv = Utils.findRequiredViewAsType(source, R.id.bio_tv, "field 'mBioTv'", AppCompatTextView.class);
    target.mFollowTv = Utils.findRequiredViewAsType(source, R.id.follow_tv, "field 'mFollowTv'", AppCompatTextView.class);
    target.mActionLl = Utils.findRequiredViewAsType(source, R.id.action_ll, "field 'mActionLl'", LinearLayoutCompat.class);
    target.mVipLl = Utils.findRequiredViewAsType(source, R.id.vip_ll, "field 'mVipLl'", AppCompatImageView.class);
    View followViewLocal = Utils.findRequiredView(source, R.id.follow_fl, "field 'mFollowFl' and method 'onClick'");
    target.mFollowFl = Utils.castView(followViewLocal, R.id.follow_fl, "field 'mFollowFl'", FrameLayout.class);
    this.followView = followViewLocal;
    followViewLocal.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mBgLl = Utils.findRequiredViewAsType(source, R.id.bg_ll, "field 'mBgLl'", LinearLayoutCompat.class);
    View reportViewLocal = Utils.findRequiredView(source, R.id.report_iv, "field 'mReportIv' and method 'onClick'");
    target.mReportIv = Utils.castView(reportViewLocal, R.id.report_iv, "field 'mReportIv'", AppCompatImageView.class);
    this.reportView = reportViewLocal;
    reportViewLocal.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mBtnSpace = Utils.findRequiredViewAsType(source, R.id.btn_space, "field 'mBtnSpace'", Space.class);
    View chatViewLocal = Utils.findRequiredView(source, R.id.chat_fl, "field 'mChatFl' and method 'onClick'");
    target.mChatFl = Utils.castView(chatViewLocal, R.id.chat_fl, "field 'mChatFl'", FrameLayout.class);
    this.chatView = chatViewLocal;
    chatViewLocal.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mDataIv1 = Utils.findRequiredViewAsType(source, R.id.data_iv1, "field 'mDataIv1'", AppCompatImageView.class);
    target.mDataIv2 = Utils.findRequiredViewAsType(source, R.id.data_iv2, "field 'mDataIv2'", AppCompatImageView.class);
    target.mDataIv3 = Utils.findRequiredViewAsType(source, R.id.data_iv3, "field 'mDataIv3'", AppCompatImageView.class);
    target.mDataTvTitle1 = Utils.findRequiredViewAsType(source, R.id.data_tv_title1, "field 'mDataTvTitle1'", AppCompatTextView.class);
    target.mDataTvTitle2 = Utils.findRequiredViewAsType(source, R.id.data_tv_title2, "field 'mDataTvTitle2'", AppCompatTextView.class);
    target.mDataTvTitle3 = Utils.findRequiredViewAsType(source, R.id.data_tv_title3, "field 'mDataTvTitle3'", AppCompatTextView.class);
    target.mDataTvLabel1 = Utils.findRequiredViewAsType(source, R.id.data_tv_label1, "field 'mDataTvLabel1'", AppCompatTextView.class);
    target.mDataTvLabel2 = Utils.findRequiredViewAsType(source, R.id.data_tv_label2, "field 'mDataTvLabel2'", AppCompatTextView.class);
    target.mDataTvLabel3 = Utils.findRequiredViewAsType(source, R.id.data_tv_label3, "field 'mDataTvLabel3'", AppCompatTextView.class);
    target.mDataFl2 = Utils.findRequiredViewAsType(source, R.id.data_fl2, "field 'mDataFl2'", FrameLayout.class);
    target.mDataFl1 = Utils.findRequiredViewAsType(source, R.id.data_fl1, "field 'mDataFl1'", FrameLayout.class);
    target.mCustomerTitleView = Utils.findRequiredViewAsType(source, R.id.customerTitleView, "field 'mCustomerTitleView'", CustomerTitleView.class);
    View liveViewLocal = Utils.findRequiredView(source, R.id.fl_living, "field 'mFlLiving' and method 'onClick'");
    target.mFlLiving = Utils.castView(liveViewLocal, R.id.fl_living, "field 'mFlLiving'", FrameLayout.class);
    this.liveView = liveViewLocal;
    liveViewLocal.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLavLiving = Utils.findRequiredViewAsType(source, R.id.lav_living, "field 'mLavLiving'", LottieAnimationView.class);
    // share_iv is bound only for its click, so the dialog gets no field for it.
    View shareViewLocal = Utils.findRequiredView(source, R.id.share_iv, "method 'onClick'");
    this.shareView = shareViewLocal;
    shareViewLocal.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileDialog target = this.target;
    // Each binding can be unbound once; a later call means the views were already released.
    if ( target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the dialog's references to the destroyed view tree; any later
    // access to them throws a NullPointerException.
    target.mAvatarIv = null;
    target.mSettingIv = null;
    target.mUsernameTv = null;
    target.mIdView = null;
    target.mLabelView = null;
    target.mBioTv = null;
    target.mFollowTv = null;
    target.mActionLl = null;
    target.mVipLl = null;
    target.mFollowFl = null;
    target.mBgLl = null;
    target.mReportIv = null;
    target.mBtnSpace = null;
    target.mChatFl = null;
    target.mDataIv1 = null;
    target.mDataIv2 = null;
    target.mDataIv3 = null;
    target.mDataTvTitle1 = null;
    target.mDataTvTitle2 = null;
    target.mDataTvTitle3 = null;
    target.mDataTvLabel1 = null;
    target.mDataTvLabel2 = null;
    target.mDataTvLabel3 = null;
    target.mDataFl2 = null;
    target.mDataFl1 = null;
    target.mCustomerTitleView = null;
    target.mFlLiving = null;
    target.mLavLiving = null;

    // Removing each listener breaks the link from the view back through the listener to the
    // dialog.
    avatarView.setOnClickListener(null);
    avatarView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    followView.setOnClickListener(null);
    followView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    liveView.setOnClickListener(null);
    liveView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
