/*
 * Connects the edit-profile activity to its layout: it looks up each view by id, stores the typed
 * ones in the activity's fields and sends every click to the activity's single onViewClicked
 * handler. The constructor runs once with the activity and the root view that holds these ids, and
 * unbind undoes all of it in one call. The view references held here exist only so unbind can
 * detach the listeners it attached. Any missing id or wrong view type fails the constructor at
 * once, so the layout and the activity's fields have to stay in step.
 */
package com.brirovio.dd.ui.me.info.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

/**
 * Binds 16 typed fields on the activity and attaches 16 click listeners; 10 views get both, and
 * avatar_rl, back_iv, name_rl, country_rl, birthday_rl and bio_rl get only a listener.
 */
public class UserInfoEditActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind call is detected.
   */
  private UserInfoEditActivity target;

  /**
   * This field and the nine photo fields below hold the views that got a listener, so unbind can
   * remove it later.
   */
  private View photoImg1View;

  private View photoImg2View;

  private View photoImg3View;

  private View photoImg4View;

  private View photoImg5View;

  private View photoDelImg1View;

  private View photoDelImg2View;

  private View photoDelImg3View;

  private View photoDelImg4View;

  private View photoDelImg5View;

  /**
   * These six views get a listener but have no matching field on the activity, so these references
   * are the only way to reach them again.
   */
  private View avatarRlView;

  private View backIvView;

  private View nameRlView;

  private View countryRlView;

  private View birthdayRlView;

  private View bioRlView;

  /**
   * Must run on the main thread because it attaches listeners to live views; source must contain
   * every id used below, or construction stops with an exception.
   */
  @UiThread
  public UserInfoEditActivity_ViewBinding(final UserInfoEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the description string if the id is
    // absent; castView then throws if the view is not an AppCompatImageView.
    view = Utils.findRequiredView(source, R.id.photo_img1, "field 'photoImg1' and method 'onViewClicked'");
    target.photoImg1 = Utils.castView(view, R.id.photo_img1, "field 'photoImg1'", AppCompatImageView.class);
    photoImg1View = view;
    // Every listener calls the same onViewClicked(v), so the activity has to branch on v.getId();
    // the debouncing base class drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_img2, "field 'photoImg2' and method 'onViewClicked'");
    target.photoImg2 = Utils.castView(view, R.id.photo_img2, "field 'photoImg2'", AppCompatImageView.class);
    photoImg2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_img3, "field 'photoImg3' and method 'onViewClicked'");
    target.photoImg3 = Utils.castView(view, R.id.photo_img3, "field 'photoImg3'", AppCompatImageView.class);
    photoImg3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_img4, "field 'photoImg4' and method 'onViewClicked'");
    target.photoImg4 = Utils.castView(view, R.id.photo_img4, "field 'photoImg4'", AppCompatImageView.class);
    photoImg4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_img5, "field 'photoImg5' and method 'onViewClicked'");
    target.photoImg5 = Utils.castView(view, R.id.photo_img5, "field 'photoImg5'", AppCompatImageView.class);
    photoImg5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The five delete icons use the same shared handler as the photo slots, so their ids must be
    // handled separately from photo_img1 to photo_img5 inside onViewClicked.
    view = Utils.findRequiredView(source, R.id.photo_del_img1, "field 'photoDelImg1' and method 'onViewClicked'");
    target.photoDelImg1 = Utils.castView(view, R.id.photo_del_img1, "field 'photoDelImg1'", AppCompatImageView.class);
    photoDelImg1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_del_img2, "field 'photoDelImg2' and method 'onViewClicked'");
    target.photoDelImg2 = Utils.castView(view, R.id.photo_del_img2, "field 'photoDelImg2'", AppCompatImageView.class);
    photoDelImg2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_del_img3, "field 'photoDelImg3' and method 'onViewClicked'");
    target.photoDelImg3 = Utils.castView(view, R.id.photo_del_img3, "field 'photoDelImg3'", AppCompatImageView.class);
    photoDelImg3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_del_img4, "field 'photoDelImg4' and method 'onViewClicked'");
    target.photoDelImg4 = Utils.castView(view, R.id.photo_del_img4, "field 'photoDelImg4'", AppCompatImageView.class);
    photoDelImg4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_del_img5, "field 'photoDelImg5' and method 'onViewClicked'");
    target.photoDelImg5 = Utils.castView(view, R.id.photo_del_img5, "field 'photoDelImg5'", AppCompatImageView.class);
    photoDelImg5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These six views are only displayed: each is looked up and type-checked in one step and gets
    // no listener.
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", AppCompatImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", AppCompatTextView.class);
    target.genderIv = Utils.findRequiredViewAsType(source, R.id.gender_iv, "field 'genderIv'", AppCompatImageView.class);
    target.countryTv = Utils.findRequiredViewAsType(source, R.id.country_tv, "field 'countryTv'", AppCompatTextView.class);
    target.birthdayTv = Utils.findRequiredViewAsType(source, R.id.birthday_tv, "field 'birthdayTv'", AppCompatTextView.class);
    target.bioTv = Utils.findRequiredViewAsType(source, R.id.bio_tv, "field 'bioTv'", AppCompatTextView.class);
    // The description names only the method because no field is filled; a missing row id still
    // fails the constructor.
    view = Utils.findRequiredView(source, R.id.avatar_rl, "method 'onViewClicked'");
    avatarRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back button goes through the same handler, so leaving the screen also depends on
    // onViewClicked checking this id.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.name_rl, "method 'onViewClicked'");
    nameRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.country_rl, "method 'onViewClicked'");
    countryRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.birthday_rl, "method 'onViewClicked'");
    birthdayRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bio_rl, "method 'onViewClicked'");
    bioRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears the activity's view fields and removes every listener; it may be called only once per
   * binding.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserInfoEditActivity target = this.target;
    // Reading target into a local and nulling the field before any other work means a second call
    // always reaches this throw, even if this call fails partway.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 16 fields set in the constructor so the activity no longer points at views from a
    // layout that is going away.
    target.photoImg1 = null;
    target.photoImg2 = null;
    target.photoImg3 = null;
    target.photoImg4 = null;
    target.photoImg5 = null;
    target.photoDelImg1 = null;
    target.photoDelImg2 = null;
    target.photoDelImg3 = null;
    target.photoDelImg4 = null;
    target.photoDelImg5 = null;
    target.headImg = null;
    target.nameTv = null;
    target.genderIv = null;
    target.countryTv = null;
    target.birthdayTv = null;
    target.bioTv = null;

    // Each anonymous listener holds the activity through the captured target, so removing it keeps
    // the views from keeping the activity alive; the reference is then dropped too.
    photoImg1View.setOnClickListener(null);
    photoImg1View = null;
    photoImg2View.setOnClickListener(null);
    photoImg2View = null;
    photoImg3View.setOnClickListener(null);
    photoImg3View = null;
    photoImg4View.setOnClickListener(null);
    photoImg4View = null;
    photoImg5View.setOnClickListener(null);
    photoImg5View = null;
    photoDelImg1View.setOnClickListener(null);
    photoDelImg1View = null;
    photoDelImg2View.setOnClickListener(null);
    photoDelImg2View = null;
    photoDelImg3View.setOnClickListener(null);
    photoDelImg3View = null;
    photoDelImg4View.setOnClickListener(null);
    photoDelImg4View = null;
    photoDelImg5View.setOnClickListener(null);
    photoDelImg5View = null;
    avatarRlView.setOnClickListener(null);
    avatarRlView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    nameRlView.setOnClickListener(null);
    nameRlView = null;
    countryRlView.setOnClickListener(null);
    countryRlView = null;
    birthdayRlView.setOnClickListener(null);
    birthdayRlView = null;
    bioRlView.setOnClickListener(null);
    bioRlView = null;
  }
}
