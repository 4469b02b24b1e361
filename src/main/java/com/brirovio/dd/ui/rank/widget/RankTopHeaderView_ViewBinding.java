/*
 * Attaches a RankTopHeaderView to its inflated layout. The constructor looks up each required
 * child by id, casts it to the expected type and stores it in the view's field. For the avatar,
 * username and follow views of all three places it also installs a debounced click listener that
 * forwards to target.onclick. Those nine clickable views are also kept in this object's own
 * fields, so unbind can detach their listeners later. unbind clears every bound field and listener
 * and may run only once, and construction must happen on the UI thread after the layout exists,
 * because every lookup is required.
 */
package com.brirovio.dd.ui.rank.widget;

import com.brirovio.dd.R;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.ui.widget.GradientTextView;
import com.brirovio.dd.ui.widget.LabelView;

public class RankTopHeaderView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and then treats null as the
   * "already cleared" marker.
   */
  private RankTopHeaderView target;

  /**
   * Kept separately from the target's field so unbind can still remove the click listener after
   * target.mFirstAvatarIv has been nulled; the other eight View fields below follow the same
   * pattern.
   */
  private View firstAvatarView;

  private View secondAvatarView;

  private View thirdAvatarView;

  private View firstUsernameView;

  private View secondUsernameView;

  private View thirdUsernameView;

  private View firstFollowView;

  private View secondFollowView;

  private View thirdFollowView;

  @UiThread
  public RankTopHeaderView_ViewBinding(RankTopHeaderView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException that quotes this description when the id is
    // absent from source, so a layout missing any of these ids fails at bind time rather than on
    // first use.
    view = Utils.findRequiredView(source, R.id.first_avatar_iv, "field 'mFirstAvatarIv' and method 'onclick'");
    // castView throws if the found view is not an AppCompatImageView, and the field name given
    // here appears in that error.
    target.mFirstAvatarIv = Utils.castView(view, R.id.first_avatar_iv, "field 'mFirstAvatarIv'", AppCompatImageView.class);
    firstAvatarView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before its re-enable
    // runnable, posted to the main thread, has run, so a quick double tap reaches onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All nine clickable views share target.onclick, so that method has to tell them apart
        // from the passed view, for example by its id.
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_avatar_iv, "field 'mSecondAvatarIv' and method 'onclick'");
    target.mSecondAvatarIv = Utils.castView(view, R.id.second_avatar_iv, "field 'mSecondAvatarIv'", AppCompatImageView.class);
    secondAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_avatar_iv, "field 'mThirdAvatarIv' and method 'onclick'");
    target.mThirdAvatarIv = Utils.castView(view, R.id.third_avatar_iv, "field 'mThirdAvatarIv'", AppCompatImageView.class);
    thirdAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.first_username_tv, "field 'mFirstUsernameTv' and method 'onclick'");
    target.mFirstUsernameTv = Utils.castView(view, R.id.first_username_tv, "field 'mFirstUsernameTv'", GradientTextView.class);
    firstUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_username_tv, "field 'mSecondUsernameTv' and method 'onclick'");
    target.mSecondUsernameTv = Utils.castView(view, R.id.second_username_tv, "field 'mSecondUsernameTv'", GradientTextView.class);
    secondUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_username_tv, "field 'mThirdUsernameTv' and method 'onclick'");
    target.mThirdUsernameTv = Utils.castView(view, R.id.third_username_tv, "field 'mThirdUsernameTv'", GradientTextView.class);
    thirdUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    // The live-state, count and label views get no listener, so this class keeps no extra field
    // for them and unbind only nulls them on the target.
    target.mFirstLiveStateSiv = Utils.findRequiredViewAsType(source, R.id.first_live_state_siv, "field 'mFirstLiveStateSiv'", SVGAImageView.class);
    target.mSecondLiveStateSiv = Utils.findRequiredViewAsType(source, R.id.second_live_state_siv, "field 'mSecondLiveStateSiv'", SVGAImageView.class);
    target.mThirdLiveStateSiv = Utils.findRequiredViewAsType(source, R.id.third_live_state_siv, "field 'mThirdLiveStateSiv'", SVGAImageView.class);
    target.mFirstCountTv = Utils.findRequiredViewAsType(source, R.id.first_count_tv, "field 'mFirstCountTv'", AppCompatTextView.class);
    target.mSecondCountTv = Utils.findRequiredViewAsType(source, R.id.second_count_tv, "field 'mSecondCountTv'", AppCompatTextView.class);
    target.mThirdCountTv = Utils.findRequiredViewAsType(source, R.id.third_count_tv, "field 'mThirdCountTv'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.first_follow_tv, "field 'mFirstFollowTv' and method 'onclick'");
    target.mFirstFollowTv = Utils.castView(view, R.id.first_follow_tv, "field 'mFirstFollowTv'", AppCompatTextView.class);
    firstFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_follow_tv, "field 'mSecondFollowTv' and method 'onclick'");
    target.mSecondFollowTv = Utils.castView(view, R.id.second_follow_tv, "field 'mSecondFollowTv'", AppCompatTextView.class);
    secondFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_follow_tv, "field 'mThirdFollowTv' and method 'onclick'");
    target.mThirdFollowTv = Utils.castView(view, R.id.third_follow_tv, "field 'mThirdFollowTv'", AppCompatTextView.class);
    thirdFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    // Lookup order has no effect; second, first, third here binds the same as any other order.
    target.mSecondLbv = Utils.findRequiredViewAsType(source, R.id.second_lbv, "field 'mSecondLbv'", LabelView.class);
    target.mFirstLbv = Utils.findRequiredViewAsType(source, R.id.first_lbv, "field 'mFirstLbv'", LabelView.class);
    target.mThirdLbv = Utils.findRequiredViewAsType(source, R.id.third_lbv, "field 'mThirdLbv'", LabelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the lines below can still
    // clear its view fields.
    RankTopHeaderView target = this.target;
    // A second call to unbind reaches this check with a null target and throws instead of passing
    // silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the field resets, so the check above fires on any later call even if a step
    // below throws.
    this.target = null;

    target.mFirstAvatarIv = null;
    target.mSecondAvatarIv = null;
    target.mThirdAvatarIv = null;
    target.mFirstUsernameTv = null;
    target.mSecondUsernameTv = null;
    target.mThirdUsernameTv = null;
    target.mFirstLiveStateSiv = null;
    target.mSecondLiveStateSiv = null;
    target.mThirdLiveStateSiv = null;
    target.mFirstCountTv = null;
    target.mSecondCountTv = null;
    target.mThirdCountTv = null;
    target.mFirstFollowTv = null;
    target.mSecondFollowTv = null;
    target.mThirdFollowTv = null;
    target.mSecondLbv = null;
    target.mFirstLbv = null;
    target.mThirdLbv = null;

    // Listeners are removed through the views held here, because the target's fields were just
    // nulled; this also drops each anonymous listener's reference to the target from the view
    // tree.
    firstAvatarView.setOnClickListener(null);
    firstAvatarView = null;
    secondAvatarView.setOnClickListener(null);
    secondAvatarView = null;
    thirdAvatarView.setOnClickListener(null);
    thirdAvatarView = null;
    firstUsernameView.setOnClickListener(null);
    firstUsernameView = null;
    secondUsernameView.setOnClickListener(null);
    secondUsernameView = null;
    thirdUsernameView.setOnClickListener(null);
    thirdUsernameView = null;
    firstFollowView.setOnClickListener(null);
    firstFollowView = null;
    secondFollowView.setOnClickListener(null);
    secondFollowView = null;
    thirdFollowView.setOnClickListener(null);
    thirdFollowView = null;
  }
}
