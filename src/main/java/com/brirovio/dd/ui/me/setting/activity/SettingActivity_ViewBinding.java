/*
 * Binds SettingActivity's four view fields and sends clicks from nine rows to its single
 * onViewClicked handler, which branches on view id. The constructor runs when initView calls
 * ButterKnife.bind, and each clickable view is kept in its own field so unbind can clear its
 * listener. unbind works once: it clears the target, then the activity's fields, then every
 * listener, and a second call throws IllegalStateException.
 */
package com.brirovio.dd.ui.me.setting.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private SettingActivity target;

  /**
   * Each clicked view is stored only so unbind can reach it again.
   */
  private View viewBack;

  private View viewFeedback;

  private View viewAbout;

  private View viewBlacklist;

  private View viewCheckVersion;

  private View viewLogout;

  private View viewNotification;

  private View viewAccountSecurity;

  private View viewLanguage;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the type differs, so all four fields are non-null
    // once the constructor returns.
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", AppCompatTextView.class);
    target.viewLogTv = Utils.findRequiredViewAsType(source, R.id.view_log_tv, "field 'viewLogTv'", AppCompatTextView.class);
    target.bindPhoneTv = Utils.findRequiredViewAsType(source, R.id.bind_phone_tv, "field 'bindPhoneTv'", AppCompatTextView.class);
    target.bindPhoneIconIv = Utils.findRequiredViewAsType(source, R.id.bind_phone_icon_iv, "field 'bindPhoneIconIv'", AppCompatImageView.class);
    // The description string names the method in the exception message if back_fl is absent.
    view = Utils.findRequiredView(source, R.id.back_fl, "method 'onViewClicked'");
    viewBack = view;
    // The anonymous listener captures target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedbackLL, "method 'onViewClicked'");
    viewFeedback = view;
    // Every row shares one handler, so adding a row takes both a binding here and a case in
    // onViewClicked's switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aboutLL, "method 'onViewClicked'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.blacklistLL, "method 'onViewClicked'");
    viewBlacklist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_version_ll, "method 'onViewClicked'");
    viewCheckVersion = view;
    // Debouncing keeps a quick double tap from starting two version checks and two loading
    // indicators.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.logoutLL, "method 'onViewClicked'");
    viewLogout = view;
    // On logout, debouncing works together with showLogoutDialog's isAdded check against a fast
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.notificationLL, "method 'onViewClicked'");
    viewNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_security_ll, "method 'onViewClicked'");
    viewAccountSecurity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.language_ll, "method 'onViewClicked'");
    viewLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the activity's fields be nulled after this.target is cleared.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled so views from the destroyed layout are not held after
    // onDestroy.
    target.versionTv = null;
    target.viewLogTv = null;
    target.bindPhoneTv = null;
    target.bindPhoneIconIv = null;

    // Each listener is removed first, and then the stored view is dropped.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewBlacklist.setOnClickListener(null);
    viewBlacklist = null;
    viewCheckVersion.setOnClickListener(null);
    viewCheckVersion = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewNotification.setOnClickListener(null);
    viewNotification = null;
    viewAccountSecurity.setOnClickListener(null);
    viewAccountSecurity = null;
    viewLanguage.setOnClickListener(null);
    viewLanguage = null;
  }
}
