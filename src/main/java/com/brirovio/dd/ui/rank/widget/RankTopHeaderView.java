package com.brirovio.dd.ui.rank.widget;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.GiftRank;
import com.brirovio.dd.data.model.Relation;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.live.activity.LivePushActivity;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.widget.GradientTextView;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.RelationViewModel;

/**
 * Header for the top three rank entries. Three parallel sets of views are filled from firstRank,
 * secondRank and thirdRank by bindRankItem.
 */
public class RankTopHeaderView extends LinearLayoutCompat {

    @BindView
    AppCompatImageView mFirstAvatarIv;

    @BindView
    GradientTextView mFirstUsernameTv;

    @BindView
    SVGAImageView mFirstLiveStateSiv;

    @BindView
    LabelView mFirstLbv;

    @BindView
    AppCompatTextView mFirstFollowTv;

    @BindView
    AppCompatTextView mFirstCountTv;

    @BindView
    AppCompatImageView mSecondAvatarIv;

    @BindView
    GradientTextView mSecondUsernameTv;

    @BindView
    SVGAImageView mSecondLiveStateSiv;

    @BindView
    LabelView mSecondLbv;

    @BindView
    AppCompatTextView mSecondFollowTv;

    @BindView
    AppCompatTextView mSecondCountTv;

    @BindView
    AppCompatImageView mThirdAvatarIv;

    @BindView
    GradientTextView mThirdUsernameTv;

    @BindView
    SVGAImageView mThirdLiveStateSiv;

    @BindView
    LabelView mThirdLbv;

    @BindView
    AppCompatTextView mThirdFollowTv;

    @BindView
    AppCompatTextView mThirdCountTv;

    private GiftRank firstRank;
    private GiftRank secondRank;
    private GiftRank thirdRank;
    private FragmentActivity activity;
    private RelationViewModel relationViewModel;

    /**
     * When true, the follow buttons are GONE, avatar clicks do nothing, and the count uses the
     * second icon drawable.
     */
    private boolean hideFollow;

    /**
     * A username click only opens the live room when the entry has a live. Otherwise it is
     * ignored.
     */
    private void onUsernameClick(AppCompatTextView mFirstUsernameTv, GiftRank rank) {
        if (mFirstUsernameTv == null) {
            return;
        }
        if (rank == null) {
            return;
        }
        if (rank.getLive() == null) {
            return;
        }
        openLiveRoom(rank);
    }

    private void followUser(AppCompatTextView v, long uid) {
        // The observer is tied to the activity's lifecycle. The toast shows the result message on
        // both success and failure.
        relationViewModel.follow(true, uid).observe(activity, result -> {
            if (result.isSuccess()) {
                // On success, the button is switched to the same disabled, followed text that
                // bindRankItem uses for an already followed entry.
                v.setEnabled(false);
                v.setText(2131820881);
            }
            ToastUtil.show(result.getMessage());
        });
    }

    /**
     * Null views, ranks or users are ignored silently, so a click on an empty slot does nothing.
     */
    private void onFollowClick(AppCompatTextView v, GiftRank rank) {
        if (v == null) {
            return;
        }
        if (rank == null) {
            return;
        }
        UserBase user = rank.getUser();
        if (user == null) {
            return;
        }
        followUser(v, user.getUid());
    }


    private void openLiveRoom(GiftRank rank) {
        UserBase user = rank.getUser();
        if (user == null) {
            return;
        }
        UrlUtils.enterLiveRoom(activity, activity, user.getUid());
    }

    /**
     * Fills one slot. A null rank gives an empty slot: the default avatar, the name text also used
     * for a mystery user, a count of "0", and a hidden, disabled follow button.
     */
    private void bindRankItem(GiftRank rank,
                              GradientTextView mUsernameTv,
                              AppCompatTextView mCountTv,
                              AppCompatTextView mFollowTv,
                              AppCompatImageView mAvatarIv,
                              SVGAImageView mLiveStateSiv,
                              LabelView labelV) {

        if (rank == null) {
            mAvatarIv.setImageResource(2131231778);
            mUsernameTv.setText(2131821104);
            mUsernameTv.disableGradient();
            mUsernameTv.setBold(false);
            mCountTv.setText("0");
            mCountTv.setCompoundDrawablesWithIntrinsicBounds(
                    !hideFollow ? 2131231428 : 2131231462, 0, 0, 0);
            mLiveStateSiv.setVisibility(GONE);
            mFollowTv.setEnabled(false);
            mFollowTv.setVisibility(GONE);
            return;
        }
        UserBase user = rank.getUser();
        // A mystery user hides the real avatar and name. The label is INVISIBLE and, unless
        // hideFollow is set, so is the follow button, so both keep their space in the layout.
        if (user.isMystery()) {
            mAvatarIv.setImageResource(2131231692);
            mUsernameTv.setText(2131821104);
            mUsernameTv.setBold(true);
            mUsernameTv.enableGradient();
            labelV.setVisibility(INVISIBLE);
            if (hideFollow) {
                mFollowTv.setVisibility(GONE);
            } else {
                mFollowTv.setVisibility(INVISIBLE);
            }
        } else {
            labelV.setVisibility(VISIBLE);
            mUsernameTv.setBold(false);
            mUsernameTv.disableGradient();
            if (hideFollow) {
                mFollowTv.setVisibility(GONE);
            } else {
                mFollowTv.setVisibility(VISIBLE);
                User currentUser = UserManager.getInstance().getUser();
                // A user cannot follow themselves, so their own entry's follow button is disabled.
                if (currentUser != null && user.getUid() == currentUser.getUid()) {
                    mFollowTv.setEnabled(false);
                } else {
                    Relation relation = rank.getRelation();
                    boolean follow = false;
                    // A missing relation counts as not followed.
                    if (relation != null) {
                        follow = relation.follow();
                    }
                    mFollowTv.setEnabled(!follow);
                    mFollowTv.setText(follow ? 2131820881 : 2131820877);
                }
            }

            if (rank.getLive() == null) {
                mLiveStateSiv.setVisibility(GONE);
                mLiveStateSiv.stopAnimation();
            } else {
                ImageLoader.loadSvga("svga/living_avatar.svga", mLiveStateSiv, null);
            }
            //显示数值
            mCountTv.setText(NumberFormatUtil.format(rank.getCount()));
            // Same icon choice as for an empty slot, so the count line looks the same in both
            // states.
            mCountTv.setCompoundDrawablesWithIntrinsicBounds(
                    !hideFollow ? 2131231428 : 2131231462, 0, 0, 0);
            mUsernameTv.setText(user.getName());
            // The empty-slot avatar drawable serves as both the placeholder and the error image.
            ImageLoader.load(activity, user.getAvatar(), 2131231778, 2131231778, mAvatarIv);
            labelV.setData(user.getLabelList());
        }
    }


    @OnClick
    void onclick(View view) {
        // Ids that are not listed here are ignored.
        switch (view.getId()) {
            case R.id.followBtn1:
                onFollowClick(mFirstFollowTv, firstRank);
                break;
            case R.id.followBtn2:
                onFollowClick(mSecondFollowTv, secondRank);
                break;
            case R.id.followBtn3:
                onFollowClick(mThirdFollowTv, thirdRank);
                break;
            case R.id.nameTv1:
                onUsernameClick(mFirstUsernameTv, firstRank);
                break;
            case R.id.nameTv2:
                onUsernameClick(mSecondUsernameTv, secondRank);
                break;
            case R.id.nameTv3:
                onUsernameClick(mThirdUsernameTv, thirdRank);
                break;
            case R.id.avatarIv1:
                onAvatarClick(firstRank);
                break;
            case R.id.avatarIv2:
                onAvatarClick(secondRank);
                break;
            case R.id.avatarIv3:
                onAvatarClick(thirdRank);
                break;
            default:
                break;
        }
    }

    private void openUserInfo(long uid) {
        activity.startActivity(UserInfoActivity.newIntent(activity, uid));
    }

    private void onAvatarClick(GiftRank rank) {
        if (rank == null) {
            return;
        }
        // With follow hidden, avatar clicks are ignored entirely.
        if (hideFollow) {
            return;
        }
        UserBase user = rank.getUser();
        if (user == null) {
            return;
        }
        // While LivePushActivity.onKeywordMessage is set, an avatar always opens the profile, even
        // when the user is live.
        if (!LivePushActivity.onKeywordMessage) {
            if (rank.getLive() == null) {
                openUserInfo(user.getUid());
            } else {
                openLiveRoom(rank);
            }
        } else {
            openUserInfo(user.getUid());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null view means the views are not bound yet, so there is nothing to fill.
        if (mFirstUsernameTv == null) {
            return;
        }
        // With no ranks at all, the views keep their layout defaults. Once any rank is set,
        // missing ones are filled as empty slots.
        if (firstRank == null && secondRank == null && thirdRank == null) {
            return;
        }
        // Slots are rebound on every attach, so a reattached header shows the current ranks.
        bindRankItem(firstRank, mFirstUsernameTv, mFirstCountTv, mFirstFollowTv, mFirstAvatarIv, mFirstLiveStateSiv, mFirstLbv);
        bindRankItem(secondRank, mSecondUsernameTv, mSecondCountTv, mSecondFollowTv, mSecondAvatarIv, mSecondLiveStateSiv, mSecondLbv);
        bindRankItem(thirdRank, mThirdUsernameTv, mThirdCountTv, mThirdFollowTv, mThirdAvatarIv, mThirdLiveStateSiv, mThirdLbv);
    }

    protected RankTopHeaderView() {
        super(null);
    }
}
