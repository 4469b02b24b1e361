/*
 * Shows a user's profile for the uid taken from the launch intent or from saved state. loadData
 * fetches the profile and the received gifts in parallel. The profile fills a header view that
 * sits above the gift grid as the adapter's header, and it is kept in userInfo, which every action
 * reads and which follow and block change in place. The page subscribes to EventBus for UserInfo
 * events so an edit shows at once, and fades its title bar in as the list scrolls. Comparing uid
 * with the logged-in user decides whether the page is one's own, which switches the bottom bar and
 * the more button.
 */
package com.brirovio.dd.ui.me.info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.ChatUser;
import com.brirovio.dd.data.model.Relation;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.UserDetail;
import com.brirovio.dd.data.model.UserInfo;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.loader.BannerImageLoader;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.live.dialog.ReportDialog;
import com.brirovio.dd.ui.me.MeViewModel;
import com.brirovio.dd.ui.me.info.adapter.HeadViewHolder;
import com.brirovio.dd.ui.me.info.adapter.UserReceiveGiftAdapter;
import com.brirovio.dd.ui.msg.activity.ChatActivity;
import com.brirovio.dd.ui.photo.PhotoPreviewActivity;
import com.brirovio.dd.util.ClipboardUtil;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.RelationViewModel;
import com.brirovio.dd.vm.UserViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A user's profile page: photo album, name, id, location, labels, fan and follow counts, bio,
 * custom title and the gifts received, with follow and chat at the bottom for other users and
 * an edit entry (more) for one's own page. Fields are filled by UserInfoActivity_ViewBinding.
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * Key for uid in both the launch intent and saved state.
     */
    private static final String KEY_UID = "uid";

    @BindView(R.id.more_img)
    AppCompatImageView moreImg;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.back_img)
    AppCompatImageView backImg;
    @BindView(R.id.bottom_operation_ll)
    LinearLayout bottomOperationLl;
    @BindView(R.id.follow_tv)
    TextView followTv;
    @BindView(R.id.space_btn)
    Space mBtnSpace;
    @BindView(R.id.chat_tv)
    TextView mChatTv;
    @BindView(R.id.view_status_bar)
    View viewStatusBar;
    @BindView(R.id.view_title_bg)
    View viewTitleBg;
    @BindView(R.id.tv_name_top)
    AppCompatTextView mTvNameTop;

    private Unbinder unbinder;
    private long uid;
    /**
     * Null until the first successful profile load; every action returns early while it is null.
     */
    private UserInfo userInfo;
    private HeadViewHolder head;
    private UserReceiveGiftAdapter giftAdapter;
    private UserViewModel userViewModel;
    private RelationViewModel relationViewModel;
    private MeViewModel meViewModel;
    /**
     * Sum of scroll deltas in pixels since the page opened.
     */
    private int scrollY;

    public static Intent newIntent(Context context, long uid) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(KEY_UID, uid);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // Saved state is read before the intent so a recreated page keeps its uid; a missing extra
        // gives 0.
        uid = savedInstanceState != null ? savedInstanceState.getLong(KEY_UID) : getIntent().getLongExtra(KEY_UID, 0L);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        relationViewModel = ViewModelProviders.of(this).get(RelationViewModel.class);
        meViewModel = ViewModelProviders.of(this).get(MeViewModel.class);
    }

    @Override
    protected void initView() {
        // Fills the @BindView fields, so every use of those views below needs this first; the
        // unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        StatusBarUtil.setStatusBarView(this, viewStatusBar);
        // The title bar starts fully transparent; the scroll listener raises it.
        viewTitleBg.setAlpha(0f);
        mTvNameTop.setAlpha(0f);

        // Computed once here from whoever is logged in at that moment.
        boolean mine = isMine();
        // One's own page has no follow/chat bar; "more" opens the editor there, the menu elsewhere.
        bottomOperationLl.setVisibility(mine ? View.GONE : View.VISIBLE);
        moreImg.setImageResource(mine ? R.drawable.ic_user_info_edit : R.drawable.ic_user_info_more);

        // The layout manager must be set before the header takes its layout params from rv.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rv.setLayoutManager(layoutManager);
        // Inflated against rv but not attached; the gift adapter adds it as its header.
        View headView = LayoutInflater.from(this).inflate(R.layout.view_user_info_head, rv, false);
        head = new HeadViewHolder(headView);
        head.photoAlbum.setImageLoader(new BannerImageLoader());
        head.copyIv.setOnClickListener(v -> copyId());
        // Tapping the live marker enters the room of the shown uid.
        head.liveStateSiv.setOnClickListener(v -> UrlUtils.enterLiveRoom(this, this, uid));
        // Position 1 opens the fans list and 0 the follows list, as openContacts expects.
        head.fansCountTv.setOnClickListener(v -> openContacts(1));
        head.fansCountLabelTv.setOnClickListener(v -> openContacts(1));
        head.followCountTv.setOnClickListener(v -> openContacts(0));
        head.followCountLabelTv.setOnClickListener(v -> openContacts(0));

        // The head view is added as a header before bindToRecyclerView.
        giftAdapter = new UserReceiveGiftAdapter();
        giftAdapter.addHeaderView(headView);
        giftAdapter.bindToRecyclerView(rv);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy is a delta, so the sum tracks the scroll offset; 75dp down gives alpha 0.5,
                // and scrolling back lowers it again.
                scrollY += dy;
                // The title bar fades in over the first 150dp of scrolling.
                float alpha = Math.min(1f, Math.max(0f, scrollY / (float) DensityUtil.dp2px(150)));
                viewTitleBg.setAlpha(alpha);
                mTvNameTop.setAlpha(alpha);
            }
        });
        // Registered for onUserInfoChanged and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {
        userViewModel.getUserInfo(uid).observe(this, result -> {
            // A failed reply or missing data leaves the page as it is; only a non-null result is
            // reported through showError.
            if (result == null || !result.isSuccess() || result.getData() == null) {
                if (result != null) {
                    showError(result.getMessage(), false);
                }
                return;
            }
            showUser(result.getData());
        });
        meViewModel.getReceivedGifts(uid).observe(this, result -> {
            // A failed reply and an empty list look the same: no gifts and the empty text shown.
            boolean empty = result == null || !result.isSuccess() || result.getData() == null || result.getData().isEmpty();
            giftAdapter.setNewData(empty ? null : result.getData());
            head.emptyGiftTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        });
    }

    private boolean isMine() {
        // False when nobody is logged in.
        return UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().getUid() == uid;
    }

    private void showUser(UserInfo info) {
        // Stored before the null check, so userInfo can hold a profile without a base; copyId and
        // openChat check for that.
        userInfo = info;
        UserBase user = info.getUserBase();
        UserDetail detail = info.getUserDetail();
        // Without a base the header keeps its previous content.
        if (user == null) {
            return;
        }
        mTvNameTop.setText(user.getName());
        head.nameTv.setText(user.getName());
        head.idView.setIdType(user.getIdType(), true);
        head.idView.setId(String.valueOf(user.getShortId()));
        // A null country shows as empty text.
        head.locationTv.setText(user.getCountry() == null ? "" : user.getCountry());
        head.labelView.setData(user.getLabelList());
        head.fansCountTv.setText(NumberFormatUtil.format(info.getFansCount()));
        head.followCountTv.setText(NumberFormatUtil.format(info.getFollowCount()));
        String bio = detail == null ? null : detail.getBio();
        // A null or empty bio shows the placeholder string.
        head.bioTv.setText(bio == null || bio.isEmpty() ? getString(R.string.me_user_info_no_bio) : bio);
        String title = user.getTitle();
        // The custom title view hides when the title is null or empty.
        head.customerTitleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        head.customerTitleView.setText(title == null ? "" : title);

        // A user who is live shows the live marker; a tap on it enters the room.
        String liveIcon = info.getLiveIcon();
        // One's own page never shows the marker; liveIcon only decides visibility, and its value
        // isn't displayed.
        if (liveIcon == null || liveIcon.isEmpty() || isMine()) {
            head.liveStateSiv.stopAnimation();
            head.liveStateSiv.setVisibility(View.GONE);
        } else {
            head.liveStateSiv.setVisibility(View.VISIBLE);
            // The marker plays the animation at a fixed SVGA path.
            ImageLoader.loadSvga("svga/living_avatar.svga", head.liveStateSiv, null);
        }

        // The album shows the covers, or the avatar when there are none.
        List<String> covers = detail == null || detail.getCovers() == null ? new ArrayList<>() : new ArrayList<>(detail.getCovers());
        if (covers.isEmpty() && user.getAvatar() != null) {
            covers.add(user.getAvatar());
        }
        head.photoAlbum.setImages(covers);
        // The preview gets its own copy of the covers and the tapped page's position.
        head.photoAlbum.setOnBannerListener(position ->
                startActivity(PhotoPreviewActivity.createIntent(this, new ArrayList<>(covers), position)));
        head.photoAlbum.start();

        showRelation(info.getRelation());
    }

    private void showRelation(Relation relation) {
        // A missing relation counts as not followed.
        boolean follow = relation != null && relation.follow();
        followTv.setSelected(follow);
        followTv.setText(follow ? R.string.already_follow : R.string.follow);
    }

    private void copyId() {
        if (userInfo == null || userInfo.getUserBase() == null) {
            return;
        }
        // The short id is copied, the same number the id view shows, not uid.
        ClipboardUtil.copy(this, "id", String.valueOf(userInfo.getUserBase().getShortId()));
        ToastUtil.show(R.string.me_user_info_id_copied);
    }

    /** Fans (1) or follows (0); another user's lists only when they show them. */
    private void openContacts(int position) {
        if (userInfo == null) {
            return;
        }
        // lock means the user hides their lists. The owner still opens their own, with lock passed
        // on.
        boolean lock = !userInfo.isShowFollowList();
        if (lock && !isMine()) {
            ToastUtil.show(R.string.me_user_info_list_hidden);
            return;
        }
        ContactActivity.launch(this, uid, position, lock);
    }

    @OnClick({R.id.more_img, R.id.back_img, R.id.follow_tv, R.id.chat_tv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.back_img) {
            finish();
        } else if (id == R.id.more_img) {
            if (isMine()) {
                // Before the profile has loaded, the edit button does nothing.
                if (userInfo != null) {
                    Intent intent = new Intent(this, UserInfoEditActivity.class);
                    // The loaded UserInfo goes to the editor under the key userInfo.
                    intent.putExtra("userInfo", userInfo);
                    startActivity(intent);
                }
            } else {
                showMoreMenu();
            }
        } else if (id == R.id.follow_tv) {
            toggleFollow();
        } else if (id == R.id.chat_tv) {
            openChat();
        }
    }

    private void toggleFollow() {
        if (userInfo == null) {
            return;
        }
        // A new Relation is used when none was loaded; it is attached to userInfo only after a
        // successful reply.
        Relation relation = userInfo.getRelation() != null ? userInfo.getRelation() : new Relation();
        // Requests the opposite of the current follow state.
        boolean follow = !relation.follow();
        // Disabled until a reply arrives, including a null one, so repeated taps can't send
        // overlapping requests.
        followTv.setEnabled(false);
        relationViewModel.follow(follow, uid).observe(this, result -> {
            followTv.setEnabled(true);
            if (result != null && result.isSuccess()) {
                relation.setFollow(follow);
                userInfo.setRelation(relation);
                showRelation(relation);
            } else if (result != null) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    private void openChat() {
        if (userInfo == null || userInfo.getUserBase() == null) {
            return;
        }
        UserBase user = userInfo.getUserBase();
        ChatUser chatUser = new ChatUser();
        chatUser.setId(user.getUid());
        chatUser.setName(user.getName());
        chatUser.setAvatar(user.getAvatar());
        chatUser.setGender(user.getGender());
        // The chat labels hold only the level icon.
        chatUser.setLabels(Arrays.asList(user.getLevelIcon()));
        startActivity(ChatActivity.createIntent(this, chatUser, false));
    }

    /** Report, or block / unblock the user. */
    private void showMoreMenu() {
        // Read when the menu opens; the second item offers the opposite of this state.
        boolean black = userInfo != null && userInfo.getRelation() != null && userInfo.getRelation().black();
        String[] items = {getString(R.string.me_user_info_report),
                getString(black ? R.string.me_user_info_unblock : R.string.me_user_info_block)};
        new AlertDialog.Builder(this)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        // Item 0 reports the user; item 1 toggles blocking.
                        ReportDialog.newInstance(uid).show(getSupportFragmentManager(), "reportDialog");
                    } else {
                        setBlack(!black);
                    }
                })
                .show();
    }

    private void setBlack(boolean black) {
        relationViewModel.black(black, uid).observe(this, result -> {
            // Local state changes only on success and only once a profile has loaded.
            if (result != null && result.isSuccess() && userInfo != null) {
                Relation relation = userInfo.getRelation() != null ? userInfo.getRelation() : new Relation();
                relation.setBlack(black);
                if (black) {
                    // Blocking also ends following.
                    relation.setFollow(false);
                }
                userInfo.setRelation(relation);
                showRelation(relation);
            }
            // The server message is shown for success and failure alike.
            if (result != null) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    /** The profile was edited: show the new one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfo info) {
        // Only events for the shown uid are applied.
        if (info != null && info.getUserBase() != null && info.getUserBase().getUid() == uid) {
            // An event without a relation keeps the one already known, so the follow button stays
            // correct.
            if (info.getRelation() == null && userInfo != null) {
                info.setRelation(userInfo.getRelation());
            }
            showUser(info);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Pairs with initData reading KEY_UID from saved state.
        outState.putLong(KEY_UID, uid);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops event delivery before the views go away. Then the banner and the animation stop
        // and the views are unbound, all before super.
        EventBus.getDefault().unregister(this);
        if (head != null) {
            head.photoAlbum.releaseBanner();
            head.liveStateSiv.stopAnimation();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
