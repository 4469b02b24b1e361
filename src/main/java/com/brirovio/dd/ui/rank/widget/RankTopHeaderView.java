/*
 * Shows the top three entries of a gift ranking in a header that inflates its own layout and binds
 * it with ButterKnife. setRanks stores up to three GiftRank objects and fills each slot through
 * bindRankItem. onAttachedToWindow runs the same fill again from the stored ranks, so anything
 * written back into a rank shows again on reattach. Clicks go through onclick, which picks the
 * slot's rank and sends it to follow, live-room or profile handling, all of which use the activity
 * passed to the public constructor. hideFollow, fixed at construction, hides the follow buttons,
 * switches the count icon and turns avatar clicks off.
 */
package com.brirovio.dd.ui.rank.widget;

import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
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

public class RankTopHeaderView extends LinearLayoutCompat {

    /**
     * Each slot has six bound views; bindRankItem receives one slot's set, so the three slots
     * share one fill routine.
     */
    @BindView(R.id.first_avatar_iv)
    AppCompatImageView mFirstAvatarIv;

    @BindView(R.id.first_username_tv)
    GradientTextView mFirstUsernameTv;

    @BindView(R.id.first_live_state_siv)
    SVGAImageView mFirstLiveStateSiv;

    @BindView(R.id.first_lbv)
    LabelView mFirstLbv;

    @BindView(R.id.first_follow_tv)
    AppCompatTextView mFirstFollowTv;

    @BindView(R.id.first_count_tv)
    AppCompatTextView mFirstCountTv;

    @BindView(R.id.second_avatar_iv)
    AppCompatImageView mSecondAvatarIv;

    @BindView(R.id.second_username_tv)
    GradientTextView mSecondUsernameTv;

    @BindView(R.id.second_live_state_siv)
    SVGAImageView mSecondLiveStateSiv;

    @BindView(R.id.second_lbv)
    LabelView mSecondLbv;

    @BindView(R.id.second_follow_tv)
    AppCompatTextView mSecondFollowTv;

    @BindView(R.id.second_count_tv)
    AppCompatTextView mSecondCountTv;

    @BindView(R.id.third_avatar_iv)
    AppCompatImageView mThirdAvatarIv;

    @BindView(R.id.third_username_tv)
    GradientTextView mThirdUsernameTv;

    @BindView(R.id.third_live_state_siv)
    SVGAImageView mThirdLiveStateSiv;

    @BindView(R.id.third_lbv)
    LabelView mThirdLbv;

    @BindView(R.id.third_follow_tv)
    AppCompatTextView mThirdFollowTv;

    @BindView(R.id.third_count_tv)
    AppCompatTextView mThirdCountTv;

    /**
     * The ranks shown in the three slots, where null means an empty slot. They are set only by
     * setRanks and read by the click handlers and by onAttachedToWindow.
     */
    private GiftRank firstRank;
    private GiftRank secondRank;
    private GiftRank thirdRank;
    /**
     * Set by the public constructor; used as the lifecycle owner for follow results and as the
     * context for opening screens.
     */
    private FragmentActivity activity;
    /**
     * Obtained from the activity's ViewModelProvider, so every header in the same activity shares
     * one instance.
     */
    private RelationViewModel relationViewModel;

    /**
     * When true, follow buttons are GONE in every slot, counts use the plain icon instead of the
     * bean icon, and avatar clicks do nothing.
     */
    private boolean hideFollow;

    /**
     * A username click only acts when the slot has a rank with live data, and then opens that
     * user's live room; otherwise nothing happens.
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

    /**
     * Sends a follow request for the rank's user and observes the result with the activity as
     * lifecycle owner. The toast shows the result message after both success and failure.
     */
    private void followUser(AppCompatTextView v, GiftRank rank) {
        relationViewModel.follow(true, rank.getUser().getUid()).observe(activity, result -> {
            if (result.isSuccess()) {
                // kept in the rank, which the slot is bound from again when it is reattached
                Relation relation = rank.getRelation() != null ? rank.getRelation() : new Relation();
                relation.setFollow(true);
                rank.setRelation(relation);
                // Disabling the button blocks a second follow request from this slot until the
                // slot is bound again.
                v.setEnabled(false);
                v.setText(R.string.rank_followed);
            }
            ToastUtil.show(result.getMessage());
        });
    }

    /**
     * Follows only when both the button and the rank's user are present, since followUser reads
     * the uid from that user.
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
        followUser(v, rank);
    }


    /**
     * Enters the live room by the rank user's uid, passing the activity as both arguments; a rank
     * without a user is ignored.
     */
    private void openLiveRoom(GiftRank rank) {
        UserBase user = rank.getUser();
        if (user == null) {
            return;
        }
        UrlUtils.enterLiveRoom(activity, activity, user.getUid());
    }

    /**
     * Fills one slot from rank, setting every view it is given, so calling it again fully replaces
     * what the slot showed. There are three cases: no rank, a mystery user, and a normal user.
     */
    private void bindRankItem(GiftRank rank,
                              GradientTextView mUsernameTv,
                              AppCompatTextView mCountTv,
                              AppCompatTextView mFollowTv,
                              AppCompatImageView mAvatarIv,
                              SVGAImageView mLiveStateSiv,
                              LabelView labelV) {

        // An empty slot shows the placeholder avatar, the mystery name without gradient and a
        // count of 0. The label is INVISIBLE, so it keeps its space, while follow and live state
        // are GONE.
        if (rank == null) {
            mAvatarIv.setImageResource(R.drawable.placeholder_avatar);
            mUsernameTv.setText(R.string.mystery_user_name);
            mUsernameTv.disableGradient();
            mUsernameTv.setBold(false);
            mCountTv.setText("0");
            mCountTv.setCompoundDrawablesWithIntrinsicBounds(
                    !hideFollow ? R.drawable.ic_bean_small : R.drawable.ic_rank_count_plain, 0, 0, 0);
            mLiveStateSiv.setVisibility(GONE);
            mFollowTv.setEnabled(false);
            mFollowTv.setVisibility(GONE);
            labelV.setVisibility(INVISIBLE);
            return;
        }
        UserBase user = rank.getUser();
        // A mystery user's identity is hidden behind a fixed avatar and a bold gradient name, with
        // no label or live state, but the real count is still shown.
        if (user.isMystery()) {
            mAvatarIv.setImageResource(R.drawable.ic_mystery_avatar);
            mUsernameTv.setText(R.string.mystery_user_name);
            mUsernameTv.setBold(true);
            mUsernameTv.enableGradient();
            mLiveStateSiv.setVisibility(GONE);
            mLiveStateSiv.stopAnimation();
            mCountTv.setText(NumberFormatUtil.format(rank.getCount()));
            labelV.setVisibility(INVISIBLE);
            // Without hideFollow the button is INVISIBLE instead of GONE, so it still takes its
            // space in the layout.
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
                // The signed-in user's own entry gets a visible but disabled follow button; when
                // no user is signed in, every entry is treated as someone else's.
                User currentUser = UserManager.getInstance().getUser();
                if (currentUser != null && user.getUid() == currentUser.getUid()) {
                    mFollowTv.setEnabled(false);
                } else {
                    // A missing relation counts as not followed, so the button is enabled and
                    // reads follow; a followed relation disables the button and shows the followed
                    // text.
                    Relation relation = rank.getRelation();
                    boolean follow = false;
                    if (relation != null) {
                        follow = relation.follow();
                    }
                    mFollowTv.setEnabled(!follow);
                    mFollowTv.setText(follow ? R.string.rank_followed : R.string.rank_follow);
                }
            }

            // The live animation only plays for a rank with live data. Stopping it otherwise
            // matters because the same slot may have shown a live rank before.
            if (rank.getLive() == null) {
                mLiveStateSiv.setVisibility(GONE);
                mLiveStateSiv.stopAnimation();
            } else {
                mLiveStateSiv.setVisibility(VISIBLE);
                ImageLoader.loadSvga("svga/living_avatar.svga", mLiveStateSiv, null);
            }
            //显示数值
            mCountTv.setText(NumberFormatUtil.format(rank.getCount()));
            mCountTv.setCompoundDrawablesWithIntrinsicBounds(
                    !hideFollow ? R.drawable.ic_bean_small : R.drawable.ic_rank_count_plain, 0, 0, 0);
            mUsernameTv.setText(user.getName());
            ImageLoader.load(activity, user.getAvatar(), R.drawable.placeholder_avatar, R.drawable.placeholder_avatar, mAvatarIv);
            labelV.setData(user.getLabelList());
        }
    }


    /**
     * One handler serves all nine clickable ids. Each case pairs the view id with the matching
     * slot's view and stored rank; for example, second_follow_tv uses mSecondFollowTv and
     * secondRank.
     */
    @OnClick({R.id.first_follow_tv, R.id.second_follow_tv, R.id.third_follow_tv,
            R.id.first_username_tv, R.id.second_username_tv, R.id.third_username_tv,
            R.id.first_avatar_iv, R.id.second_avatar_iv, R.id.third_avatar_iv})
    void onclick(View view) {
        switch (view.getId()) {
            case R.id.first_follow_tv:
                onFollowClick(mFirstFollowTv, firstRank);
                break;
            case R.id.second_follow_tv:
                onFollowClick(mSecondFollowTv, secondRank);
                break;
            case R.id.third_follow_tv:
                onFollowClick(mThirdFollowTv, thirdRank);
                break;
            case R.id.first_username_tv:
                onUsernameClick(mFirstUsernameTv, firstRank);
                break;
            case R.id.second_username_tv:
                onUsernameClick(mSecondUsernameTv, secondRank);
                break;
            case R.id.third_username_tv:
                onUsernameClick(mThirdUsernameTv, thirdRank);
                break;
            case R.id.first_avatar_iv:
                onAvatarClick(firstRank);
                break;
            case R.id.second_avatar_iv:
                onAvatarClick(secondRank);
                break;
            case R.id.third_avatar_iv:
                onAvatarClick(thirdRank);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the profile screen for uid from the host activity.
     */
    private void openUserInfo(long uid) {
        activity.startActivity(UserInfoActivity.newIntent(activity, uid));
    }

    /**
     * Avatar clicks are ignored for empty slots, under hideFollow, and for ranks without a user.
     * Otherwise, outside the push case below, a live rank opens the live room and any other rank
     * opens the profile.
     */
    private void onAvatarClick(GiftRank rank) {
        if (rank == null) {
            return;
        }
        if (hideFollow) {
            return;
        }
        UserBase user = rank.getUser();
        if (user == null) {
            return;
        }
        // While LivePushActivity.pushStarted is set, an avatar always opens the profile, even
        // when the user is live.
        if (!LivePushActivity.pushStarted) {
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
        // A null field means the layout was never bound, so there are no views to fill.
        if (mFirstUsernameTv == null) {
            return;
        }
        // With no stored ranks the slots keep whatever they last showed. If at least one rank is
        // set, all three slots refill, and the null ones are drawn as empty slots.
        if (firstRank == null && secondRank == null && thirdRank == null) {
            return;
        }
        bindRankItem(firstRank, mFirstUsernameTv, mFirstCountTv, mFirstFollowTv, mFirstAvatarIv, mFirstLiveStateSiv, mFirstLbv);
        bindRankItem(secondRank, mSecondUsernameTv, mSecondCountTv, mSecondFollowTv, mSecondAvatarIv, mSecondLiveStateSiv, mSecondLbv);
        bindRankItem(thirdRank, mThirdUsernameTv, mThirdCountTv, mThirdFollowTv, mThirdAvatarIv, mThirdLiveStateSiv, mThirdLbv);
    }

    protected RankTopHeaderView() {
        super(null);
    }

    /**
     * Inflates the three-place header into itself and binds it. The activity hosts the follow
     * requests and opens profiles and live rooms; with hideFollow the follow buttons stay hidden.
     */
    public RankTopHeaderView(FragmentActivity activity, boolean hideFollow) {
        super(activity);
        this.activity = activity;
        this.hideFollow = hideFollow;
        this.relationViewModel = new ViewModelProvider(activity).get(RelationViewModel.class);
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout's children directly to the header. The
        // returned view is what ButterKnife binds the fields and click handlers against.
        ButterKnife.bind(this, LayoutInflater.from(activity).inflate(R.layout.view_rank_top_header, this));
    }

    /** Takes the first three entries (missing places show as empty slots) and shows them. */
    public void setRanks(List<GiftRank> ranks) {
        // Must be called after the public constructor has bound the views. For example, a two-item
        // list sets firstRank and secondRank, leaves thirdRank null, and draws the third slot as
        // empty; a null list empties all three slots.
        firstRank = ranks != null && ranks.size() > 0 ? ranks.get(0) : null;
        secondRank = ranks != null && ranks.size() > 1 ? ranks.get(1) : null;
        thirdRank = ranks != null && ranks.size() > 2 ? ranks.get(2) : null;
        bindRankItem(firstRank, mFirstUsernameTv, mFirstCountTv, mFirstFollowTv, mFirstAvatarIv, mFirstLiveStateSiv, mFirstLbv);
        bindRankItem(secondRank, mSecondUsernameTv, mSecondCountTv, mSecondFollowTv, mSecondAvatarIv, mSecondLiveStateSiv, mSecondLbv);
        bindRankItem(thirdRank, mThirdUsernameTv, mThirdCountTv, mThirdFollowTv, mThirdAvatarIv, mThirdLiveStateSiv, mThirdLbv);
    }
}
