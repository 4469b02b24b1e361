/*
 * Shows the top three entries of a gift ranking in an inflated header. Each place has an avatar, a
 * name, a label view, a live-state animation and a figure line. setRanks stores up to three
 * GiftRank entries and the gaps between neighbouring places, then bindRankView fills each place;
 * onAttachedToWindow repeats that binding from the stored fields. In label mode the figure line
 * shows a fixed label for first place and the gap to the place above for the others; otherwise it
 * shows each raw count. Avatar taps open either the live room or the user profile.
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
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.util.NumberFormatUtil;

import java.util.List;

public class DialogRankTopHeaderView extends LinearLayoutCompat {
  @BindView(R.id.first_avatar_iv)
  AppCompatImageView mFirstAvatarIv;
  @BindView(R.id.first_lbv)
  LabelView mFirstLbv;
  @BindView(R.id.first_live_state_siv)
  SVGAImageView mFirstLiveStateSiv;
  @BindView(R.id.first_username_tv)
  AppCompatTextView mFirstUsernameTv;
  @BindView(R.id.first_bean_tv)
  AppCompatTextView mFirstBeanTv;
  @BindView(R.id.second_avatar_iv)
  AppCompatImageView mSecondAvatarIv;
  @BindView(R.id.second_lbv)
  LabelView mSecondLbv;
  @BindView(R.id.second_live_state_siv)
  SVGAImageView mSecondLiveStateSiv;
  @BindView(R.id.second_username_tv)
  AppCompatTextView mSecondUsernameTv;
  @BindView(R.id.second_bean_tv)
  AppCompatTextView mSecondBeanTv;
  @BindView(R.id.third_avatar_iv)
  AppCompatImageView mThirdAvatarIv;
  @BindView(R.id.third_lbv)
  LabelView mThirdLbv;
  @BindView(R.id.third_live_state_siv)
  SVGAImageView mThirdLiveStateSiv;
  @BindView(R.id.third_username_tv)
  AppCompatTextView mThirdUsernameTv;
  @BindView(R.id.third_bean_tv)
  AppCompatTextView mThirdBeanTv;
  /**
   * Fixed in the constructor. It decides both the drawables set in initView and whether
   * bindRankView shows counts or gap strings.
   */
  private final boolean labelMode;
  private FragmentActivity activity;
  /**
   * First place's figure text in label mode, since first place trails nobody.
   */
  private String topLabel =
      MainApplication.getInstance().getString(R.string.rank_top_label);
  /**
   * These keep the entries from the last setRanks call so onAttachedToWindow and onclick can reuse
   * them; null means the place is vacant.
   */
  private GiftRank firstRank;
  private GiftRank secondRank;
  private GiftRank thirdRank;
  /**
   * Formatted gaps computed in setRanks, null when the matching place is absent.
   */
  private String secondDiff;
  private String thirdDiff;

  public DialogRankTopHeaderView(Context context, boolean labelMode) {
    super(context);
    this.labelMode = labelMode;
    attachActivity(context);
    initView();
  }

  /**
   * The constructor's context must be a FragmentActivity or this cast throws ClassCastException.
   * The activity is used for inflation, image loading and starting screens.
   */
  private void attachActivity(Context context) {
    activity = (FragmentActivity) context;
  }

  private void onAvatarClick(GiftRank rank, View v) {
    // Opens the profile when pushStarted is set or the user is not live; only otherwise
    // enters the live room.
    if (LivePushActivity.pushStarted || rank.getLive() == null) {
      openUserInfoFromContext(rank);
    } else {
      openLiveRoom(rank);
    }
  }

  /**
   * The last parameter receives whichever place's label view is being bound, not only the first.
   */
  private void bindRankView(String diff, GiftRank rank, AppCompatTextView usernameTv,
      AppCompatTextView beanTv, AppCompatImageView avatarIv, SVGAImageView liveStateSiv,
      LabelView mFirstLbv) {
    // A vacant place shows a placeholder avatar and vacant text, and hides the live animation and
    // figure line.
    if (rank == null) {
      avatarIv.setImageResource(R.drawable.placeholder_avatar);
      usernameTv.setText(R.string.rank_place_vacant);
      liveStateSiv.setVisibility(View.GONE);
      beanTv.setVisibility(View.GONE);
      return;
    }
    UserBase user = rank.getUser();
    // The animation plays only while the entry has a live object. Otherwise it is hidden and
    // stopped, so a place reused for a non-live user does not keep animating.
    if (rank.getLive() == null) {
      liveStateSiv.setVisibility(View.GONE);
      liveStateSiv.stopAnimation();
    } else {
      liveStateSiv.setVisibility(View.VISIBLE);
      ImageLoader.loadSvga("svga/living_avatar.svga", liveStateSiv, null);
    }
    usernameTv.setText(user.getName());
    ImageLoader.load(activity, user.getAvatar(), R.drawable.placeholder_avatar,
        R.drawable.placeholder_avatar, avatarIv);
    // The listener captures this rank, so only a later bind replaces it with a newer entry.
    avatarIv.setOnClickListener(
        v -> onAvatarClick(rank, v));
    mFirstLbv.setData(user.getLabelList());
    beanTv.setVisibility(View.VISIBLE);
    // Example with counts 500, 320 and 300: in label mode second place shows the formatted 180 and
    // third the formatted 20; outside label mode they show 320 and 300.
    beanTv.setText(!labelMode ? NumberFormatUtil.format(rank.getCount()) : diff);
  }


  private void initView() {
    // Inflating with this view as root adds the layout's children to the header. Binding here sets
    // the annotated fields before any bindRankView call.
    ButterKnife.bind(this, LayoutInflater.from(activity).inflate(R.layout.view_dialog_rank_top_header, this));
    // In label mode the first figure gets its own leading icon, and the other two get a bean icon
    // plus a trailing arrow; otherwise every figure gets the diamond icon.
    if (labelMode) {
      mFirstBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_rank_label_first, 0, 0, 0);
      mSecondBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_bean_small, 0, R.drawable.ic_rank_label_arrow, 0);
      mThirdBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_bean_small, 0, R.drawable.ic_rank_label_arrow, 0);
    } else {
      mFirstBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_rank_diamond, 0, 0, 0);
      mSecondBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_rank_diamond, 0, 0, 0);
      mThirdBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_rank_diamond, 0, 0, 0);
    }
  }

  private void openUserInfo(GiftRank tag) {
    // Both null checks make a tap on a vacant or userless place do nothing.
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

  private void openUserInfoFromContext(GiftRank rank) {
    UserBase user = rank.getUser();
    getContext().startActivity(UserInfoActivity.newIntent(getContext(), user.getUid()));
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Rebinds the stored entries whenever the view is attached. It is skipped before the views are
    // bound or when setRanks has stored nothing yet.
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
    // The view id picks the place and the action; any id not listed is ignored.
    switch (view.getId()) {
      case R.id.username_first_tv:
        openLiveFromName(mFirstUsernameTv, firstRank);
        break;
      case R.id.first_avatar:
        openUserInfo(firstRank);
        break;
      case R.id.username_second_tv:
        openLiveFromName(mSecondUsernameTv, secondRank);
        break;
      case R.id.second_avatar:
        openUserInfo(secondRank);
        break;
      case R.id.username_third_tv:
        openLiveFromName(mThirdUsernameTv, thirdRank);
        break;
      case R.id.third_avatar:
        openUserInfo(thirdRank);
        break;
    }
  }

  public void setRanks(List<GiftRank> ranks) {
    // A null or empty list returns early, leaving the previous entries and their display
    // untouched.
    if (ranks == null || ranks.isEmpty()) {
      return;
    }
    int size = ranks.size();
    // Second and third places show how far they trail the rank above them.
    if (size >= 3) {
      firstRank = ranks.get(0);
      secondRank = ranks.get(1);
      thirdRank = ranks.get(2);
      // Each gap is the count of the place above minus this place's count, so it is negative when
      // the list is not in descending count order.
      secondDiff = NumberFormatUtil.format(firstRank.getCount() - secondRank.getCount());
      thirdDiff = NumberFormatUtil.format(secondRank.getCount() - thirdRank.getCount());
    } else if (size >= 2) {
      firstRank = ranks.get(0);
      secondRank = ranks.get(1);
      secondDiff = NumberFormatUtil.format(firstRank.getCount() - secondRank.getCount());
      // With two entries the third place is cleared, so an entry left from an earlier call is not
      // shown.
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
