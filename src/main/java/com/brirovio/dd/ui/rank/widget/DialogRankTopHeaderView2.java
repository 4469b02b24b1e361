/*
 * Shows the top three entries of a gift ranking in an inflated header, with support for anonymous
 * users and a UserBaseCallback. setRanks stores up to three entries and their gaps, then
 * bindRankView fills each place; attaching the view repeats that binding. Tapping the avatar of a
 * non-live entry, or any avatar once pushStarted is set, hands that user to the callback; a live
 * entry's avatar tap opens its room. Tapped place containers also report their user through the
 * callback. Anonymous users show a fixed avatar and a bold gradient name, and their avatar taps do
 * nothing.
 */
package com.brirovio.dd.ui.rank.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.MainApplication;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.GiftRank;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.live.activity.LivePushActivity;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.widget.GradientTextView;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.dd.util.UserBaseCallback;

import java.util.List;

public class DialogRankTopHeaderView2 extends LinearLayoutCompat {
  @BindView(R.id.first_avatar_iv)
  AppCompatImageView mFirstAvatarIv;
  @BindView(R.id.first_lbv)
  LabelView mFirstLbv;
  @BindView(R.id.first_live_state_siv)
  SVGAImageView mFirstLiveStateSiv;
  @BindView(R.id.first_username_tv)
  GradientTextView mFirstUsernameTv;
  @BindView(R.id.first_bean_tv)
  AppCompatTextView mFirstBeanTv;
  @BindView(R.id.second_avatar_iv)
  AppCompatImageView mSecondAvatarIv;
  @BindView(R.id.second_lbv)
  LabelView mSecondLbv;
  @BindView(R.id.second_live_state_siv)
  SVGAImageView mSecondLiveStateSiv;
  @BindView(R.id.second_username_tv)
  GradientTextView mSecondUsernameTv;
  @BindView(R.id.second_bean_tv)
  AppCompatTextView mSecondBeanTv;
  @BindView(R.id.third_avatar_iv)
  AppCompatImageView mThirdAvatarIv;
  @BindView(R.id.third_lbv)
  LabelView mThirdLbv;
  @BindView(R.id.third_live_state_siv)
  SVGAImageView mThirdLiveStateSiv;
  @BindView(R.id.third_username_tv)
  GradientTextView mThirdUsernameTv;
  @BindView(R.id.third_bean_tv)
  AppCompatTextView mThirdBeanTv;
  @BindView(R.id.rank_container1)
  LinearLayoutCompat mRankContainer1;
  @BindView(R.id.rank_container2)
  LinearLayoutCompat mRankContainer2;
  @BindView(R.id.rank_container3)
  LinearLayoutCompat mRankContainer3;
  /**
   * Decides both the figure drawables in initView and whether bindRankView shows raw counts or gap
   * strings.
   */
  private final boolean labelMode;
  private FragmentActivity activity;
  private String topLabel =
      MainApplication.getInstance().getString(R.string.rank_top_label);
  /**
   * These keep the entries from the last setRanks call for rebinding on attach and for onclick;
   * null means the place is vacant.
   */
  private GiftRank firstRank;
  private GiftRank secondRank;
  private GiftRank thirdRank;
  private String secondDiff;
  private String thirdDiff;
  /**
   * Receives the user of a tapped place. When null, taps that would report a user do nothing.
   */
  private UserBaseCallback listener;

  public DialogRankTopHeaderView2(Context context, boolean labelMode, UserBaseCallback listener) {
    super(context);
    this.listener = listener;
    this.labelMode = labelMode;
    attachActivity(context);
    initView();
  }

  private void attachActivity(Context context) {
    // The constructor's context must be a FragmentActivity or this cast throws ClassCastException.
    activity = (FragmentActivity) context;
  }

  private void onAvatarClick(GiftRank rank, View v) {
    // A push-started session or a non-live entry reports the user through the callback; only a
    // live entry outside a push opens the room.
    if (LivePushActivity.pushStarted || rank.getLive() == null) {
      notifyUserClick(rank);
    } else {
      openLiveRoom(rank);
    }
  }

  private void bindRankView(String diff, GiftRank rank, GradientTextView usernameTv,
      AppCompatTextView beanTv, AppCompatImageView avatarIv, SVGAImageView liveStateSiv,
      LabelView mFirstLbv) {
    // A vacant place uses placeholders and also hides its label view. The non-anonymous branch
    // shows the label view again when a later entry fills the place.
    if (rank == null) {
      avatarIv.setImageResource(R.drawable.placeholder_avatar);
      usernameTv.setText(R.string.rank_place_vacant);
      liveStateSiv.setVisibility(View.GONE);
      beanTv.setVisibility(View.GONE);
      mFirstLbv.setVisibility(View.GONE);
      return;
    }
    UserBase user = rank.getUser();
    // The animation plays only for entries with a live object. Otherwise it is stopped, so a
    // reused place does not keep animating.
    if (rank.getLive() == null) {
      liveStateSiv.setVisibility(View.GONE);
      liveStateSiv.stopAnimation();
    } else {
      liveStateSiv.setVisibility(View.VISIBLE);
      ImageLoader.loadSvga("svga/living_avatar.svga", liveStateSiv, null);
    }
    // Anonymous users get a placeholder avatar and name and cannot be opened.
    if (user.isMystery()) {
      avatarIv.setImageResource(R.drawable.ic_mystery_avatar);
      // Bold and gradient are set here and reset in the other branch because the same views are
      // reused across setRanks calls.
      usernameTv.setBold(true);
      usernameTv.enableGradient();
      usernameTv.setText(R.string.mystery_user_name);
      // Clearing the listener keeps a tap from running the action bound for an earlier
      // non-anonymous entry in this place.
      avatarIv.setOnClickListener(null);
      mFirstLbv.setVisibility(GONE);
    } else {
      usernameTv.setBold(false);
      usernameTv.disableGradient();
      usernameTv.setText(user.getName());
      ImageLoader.load(activity, user.getAvatar(), R.drawable.placeholder_avatar,
          R.drawable.placeholder_avatar, avatarIv);
      // The lambda captures this rank, so only a later bind replaces it with a newer entry.
      avatarIv.setOnClickListener(
          v -> onAvatarClick(rank, v));
      mFirstLbv.setData(user.getLabelList());
      mFirstLbv.setVisibility(VISIBLE);
    }
    beanTv.setVisibility(View.VISIBLE);
    // Example with counts 500, 320 and 300: in label mode second and third show the formatted 180
    // and 20; otherwise they show 320 and 300.
    beanTv.setText(!labelMode ? NumberFormatUtil.format(rank.getCount()) : diff);
  }


  private void initView() {
    // Inflating into this view adds the layout's children and binds the fields before any
    // bindRankView call.
    ButterKnife.bind(this, LayoutInflater.from(activity).inflate(R.layout.view_dialog_rank_top_header2, this));
    if (labelMode) {
      // In label mode first place gets its own leading icon, and the others get a bean icon plus a
      // trailing arrow.
      mFirstBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_rank_label_first, 0, 0, 0);
      mSecondBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_bean_small, 0, R.drawable.ic_rank_label_arrow, 0);
      mThirdBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_bean_small, 0, R.drawable.ic_rank_label_arrow, 0);
    } else {
      // Outside label mode every figure gets the small bean icon.
      mFirstBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_bean_small, 0, 0, 0);
      mSecondBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_bean_small, 0, 0, 0);
      mThirdBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_bean_small, 0, 0, 0);
    }
  }

  private void openUserInfo(GiftRank tag) {
    if (tag == null) {
      return;
    }
    UserBase user = tag.getUser();
    if (user == null) {
      return;
    }
    startUserInfoActivity(user.getUid());
  }

  private void openLiveFromName(AppCompatTextView username, GiftRank tag) {
    // A name leads to a room only when the entry has a live object and a user.
    if (username == null || tag == null || tag.getLive() == null) {
      return;
    }
    UserBase user = tag.getUser();
    if (user == null) {
      return;
    }
    UrlUtils.enterLiveRoom(activity, activity, user.getUid());
  }

  private void openLiveRoom(GiftRank tag) {
    UserBase user = tag.getUser();
    if (user == null) {
      return;
    }
    UrlUtils.enterLiveRoom(activity, activity, user.getUid());
  }

  private void startUserInfoActivity(long uid) {
    activity.startActivity(UserInfoActivity.newIntent(activity, uid));
  }

  private void notifyUserClick(GiftRank rank) {
    // Returns without calling back for a vacant place, an anonymous user, a missing callback or a
    // missing user. Otherwise the callback receives the entry's UserBase.
    if (rank == null) {
      return;
    }
    if (rank.getUser().isMystery()) {
      return;
    }
    if (listener != null) {
      UserBase u = rank.getUser();
      if (u != null) {
        listener.onResult(u);
      }
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Rebinds the stored entries on every attach, and skips this when the views are unbound or no
    // entry has been stored.
    if (mFirstUsernameTv == null || (firstRank == null && secondRank == null && thirdRank == null)) {
      return;
    }
    bindRankView(topLabel, firstRank, mFirstUsernameTv, mFirstBeanTv, mFirstAvatarIv,
        mFirstLiveStateSiv, mFirstLbv);
    bindRankView(secondDiff, secondRank, mSecondUsernameTv, mSecondBeanTv, mSecondAvatarIv,
        mSecondLiveStateSiv, mSecondLbv);
    bindRankView(thirdDiff, thirdRank, mThirdUsernameTv, mThirdBeanTv, mThirdAvatarIv,
        mThirdLiveStateSiv, mThirdLbv);
  }

  @OnClick void onclick(View view) {
    // Name taps try the live room, avatar taps open the profile, and container taps report the
    // user through the callback. Any id not listed is ignored.
    switch (view.getId()) {
      case R.id.username_first_tv:
        openLiveFromName(mFirstUsernameTv, firstRank);
        break;
      case R.id.first_avatar:
        openUserInfo(firstRank);
        break;
      case R.id.first_rank_container:
        notifyUserClick(firstRank);
        break;
      case R.id.username_second_tv:
        openLiveFromName(mSecondUsernameTv, secondRank);
        break;
      case R.id.second_avatar:
        openUserInfo(secondRank);
        break;
      case R.id.second_rank_container:
        notifyUserClick(secondRank);
        break;
      case R.id.username_third_tv:
        openLiveFromName(mThirdUsernameTv, thirdRank);
        break;
      case R.id.third_avatar:
        openUserInfo(thirdRank);
        break;
      case R.id.third_rank_container:
        notifyUserClick(thirdRank);
        break;
    }
  }

  public void setRanks(List<GiftRank> ranks) {
    // A null or empty list returns early and keeps the previous entries on screen.
    if (ranks == null || ranks.isEmpty()) {
      return;
    }
    int size = ranks.size();
    // Second and third places show how far they trail the rank above them.
    if (size >= 3) {
      firstRank = ranks.get(0);
      secondRank = ranks.get(1);
      thirdRank = ranks.get(2);
      // Each gap is the count of the place above minus this one, so counts 500, 320 and 300 give
      // gaps of 180 and 20 before formatting.
      secondDiff = NumberFormatUtil.format(firstRank.getCount() - secondRank.getCount());
      thirdDiff = NumberFormatUtil.format(secondRank.getCount() - thirdRank.getCount());
    } else if (size >= 2) {
      firstRank = ranks.get(0);
      secondRank = ranks.get(1);
      secondDiff = NumberFormatUtil.format(firstRank.getCount() - secondRank.getCount());
      // Clearing the third place stops an entry from an earlier call from staying visible.
      thirdRank = null;
      thirdDiff = null;
    } else {
      firstRank = ranks.get(0);
      secondRank = null;
      secondDiff = null;
      thirdRank = null;
      thirdDiff = null;
    }
    // All three places are rebound on every call, and vacant ones take the placeholder path.
    bindRankView(topLabel, firstRank, mFirstUsernameTv, mFirstBeanTv, mFirstAvatarIv, mFirstLiveStateSiv, mFirstLbv);
    bindRankView(secondDiff, secondRank, mSecondUsernameTv, mSecondBeanTv, mSecondAvatarIv,
        mSecondLiveStateSiv, mSecondLbv);
    bindRankView(thirdDiff, thirdRank, mThirdUsernameTv, mThirdBeanTv, mThirdAvatarIv, mThirdLiveStateSiv, mThirdLbv);
  }
}
