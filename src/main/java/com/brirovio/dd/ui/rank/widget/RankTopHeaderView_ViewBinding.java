package com.brirovio.dd.ui.rank.widget;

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
  private RankTopHeaderView target;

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
    view = Utils.findRequiredView(source, 2131297809, "field 'mFirstAvatarIv' and method 'onclick'");
    target.mFirstAvatarIv = Utils.castView(view, 2131297809, "field 'mFirstAvatarIv'", AppCompatImageView.class);
    firstAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297810, "field 'mSecondAvatarIv' and method 'onclick'");
    target.mSecondAvatarIv = Utils.castView(view, 2131297810, "field 'mSecondAvatarIv'", AppCompatImageView.class);
    secondAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297811, "field 'mThirdAvatarIv' and method 'onclick'");
    target.mThirdAvatarIv = Utils.castView(view, 2131297811, "field 'mThirdAvatarIv'", AppCompatImageView.class);
    thirdAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297819, "field 'mFirstUsernameTv' and method 'onclick'");
    target.mFirstUsernameTv = Utils.castView(view, 2131297819, "field 'mFirstUsernameTv'", GradientTextView.class);
    firstUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297824, "field 'mSecondUsernameTv' and method 'onclick'");
    target.mSecondUsernameTv = Utils.castView(view, 2131297824, "field 'mSecondUsernameTv'", GradientTextView.class);
    secondUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297829, "field 'mThirdUsernameTv' and method 'onclick'");
    target.mThirdUsernameTv = Utils.castView(view, 2131297829, "field 'mThirdUsernameTv'", GradientTextView.class);
    thirdUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.mFirstLiveStateSiv = Utils.findRequiredViewAsType(source, 2131297812, "field 'mFirstLiveStateSiv'", SVGAImageView.class);
    target.mSecondLiveStateSiv = Utils.findRequiredViewAsType(source, 2131297813, "field 'mSecondLiveStateSiv'", SVGAImageView.class);
    target.mThirdLiveStateSiv = Utils.findRequiredViewAsType(source, 2131297814, "field 'mThirdLiveStateSiv'", SVGAImageView.class);
    target.mFirstCountTv = Utils.findRequiredViewAsType(source, 2131297816, "field 'mFirstCountTv'", AppCompatTextView.class);
    target.mSecondCountTv = Utils.findRequiredViewAsType(source, 2131297821, "field 'mSecondCountTv'", AppCompatTextView.class);
    target.mThirdCountTv = Utils.findRequiredViewAsType(source, 2131297826, "field 'mThirdCountTv'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, 2131297817, "field 'mFirstFollowTv' and method 'onclick'");
    target.mFirstFollowTv = Utils.castView(view, 2131297817, "field 'mFirstFollowTv'", AppCompatTextView.class);
    firstFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297822, "field 'mSecondFollowTv' and method 'onclick'");
    target.mSecondFollowTv = Utils.castView(view, 2131297822, "field 'mSecondFollowTv'", AppCompatTextView.class);
    secondFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297827, "field 'mThirdFollowTv' and method 'onclick'");
    target.mThirdFollowTv = Utils.castView(view, 2131297827, "field 'mThirdFollowTv'", AppCompatTextView.class);
    thirdFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.mSecondLbv = Utils.findRequiredViewAsType(source, 2131297823, "field 'mSecondLbv'", LabelView.class);
    target.mFirstLbv = Utils.findRequiredViewAsType(source, 2131297818, "field 'mFirstLbv'", LabelView.class);
    target.mThirdLbv = Utils.findRequiredViewAsType(source, 2131297828, "field 'mThirdLbv'", LabelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankTopHeaderView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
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
