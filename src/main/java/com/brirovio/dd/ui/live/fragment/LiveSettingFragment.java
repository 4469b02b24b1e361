/*
 * Drives the setup screen shown before a broadcast starts. It reads a LivePrepare object and a
 * one-on-one flag from its arguments, then fills the title, cover, tag and ticket list from them.
 * It lets the user pick a room type on a three-page pager (public, password, paid ticket), keeping
 * the header tabs and the pager in step through onRoomTypeChange. The roomType field is the state
 * that updateStartButton and buildLiveConfig read. Starting goes in stages: checkAndGoLive
 * validates and stores pendingTopics, then onTopicSubEvent waits for a matching successful
 * subscription before LiveViewModel starts the live and startLiveWithResult handles the reply.
 */
package com.brirovio.dd.ui.live.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.R;
import com.brirovio.dd.event.PusherInitFinishEvent;
import com.brirovio.dd.event.BeautyFilterEvent;
import com.brirovio.dd.event.BeautyPanelEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.core.im.topic.TopicListFactory;
import com.brirovio.dd.data.model.LiveEntryData;
import com.brirovio.dd.data.model.LiveOnConfig;
import com.brirovio.dd.data.model.LiveOnData;
import com.brirovio.dd.data.model.LivePrepare;
import com.brirovio.dd.data.model.LiveTag;
import com.brirovio.dd.data.model.TimeCharge;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.repository.LiveRoomPwdRepo;
import com.brirovio.dd.data.repository.NewFunRepo;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.live.activity.LivePushActivity;
import com.brirovio.dd.ui.live.adapter.LiveSettingRoomTypePagerAdapter;
import com.brirovio.dd.ui.live.adapter.TimeChargeAdapter;
import com.brirovio.dd.ui.live.dialog.BeautySettingDialog;
import com.brirovio.dd.ui.live.dialog.EffectSettingDialog;
import com.brirovio.dd.ui.live.dialog.SelectTagDialog;
import com.brirovio.dd.ui.widget.LinearItemDecoration;
import com.brirovio.dd.ui.widget.PwdEditText;
import com.brirovio.dd.ui.widget.ScrollableViewPager;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.SpanUtils;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.util.PermissionUtil;
import com.brirovio.dd.util.ImagePicker;
import com.brirovio.dd.vm.FileUploadViewModel;
import com.brirovio.dd.vm.GuideViewModel;
import com.brirovio.dd.vm.LiveViewModel;
import com.brirovio.dd.vm.SelectTagViewModel;
import com.brirovio.im.client.topic.event.TopicSubscribeResult;
import com.brirovio.im.client.topic.state.SubscribeStatus;
import com.brirovio.im.model.TopicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播设置页面
 */
public class LiveSettingFragment extends BaseFragment {

    /**
     * The text of this view doubles as the chosen tag: getSelectedTag reads it back, so whatever
     * is displayed here is what gets validated and sent.
     */
    @BindView(R.id.mSelectTagTv)
    AppCompatTextView mSelectTagTv;

    @BindView(R.id.mRemindFansCb)
    AppCompatCheckBox mRemindFansCb;

    @BindView(R.id.mCameraFlipIb)
    AppCompatImageButton mCameraFlipIb;

    @BindView(R.id.mBeautyIb)
    AppCompatImageButton mBeautyIb;

    @BindView(R.id.mEffectIb)
    AppCompatImageButton mEffectIb;

    @BindView(R.id.mStartTv)
    AppCompatTextView mStartTv;

    @BindView(R.id.pwdTv)
    AppCompatTextView pwdTv;

    @BindView(R.id.ticketTv)
    AppCompatTextView ticketTv;

    @BindView(R.id.publicTv)
    AppCompatTextView publicTv;

    /**
     * Set to INVISIBLE rather than GONE for one-on-one, so the room type tabs keep their layout
     * space.
     */
    @BindView(R.id.roomTypeBottomLl)
    LinearLayout roomTypeBottomLl;

    /**
     * Page index equals the roomType value: 0 public, 1 password, 2 ticket.
     */
    @BindView(R.id.vpLiveRoomType)
    ScrollableViewPager vpLiveRoomType;

    /**
     * 密码显示框
     */
    private PwdEditText pwdEt;

    @BindView(R.id.mTitleEdt)
    AppCompatEditText mTitleEdt;

    /**
     * Found inside the ticket page in initRoomTypePager, so it is null until that method has run;
     * initView configures it only afterwards.
     */
    private RecyclerView ticketRv;

    /**
     * Created in initRoomTypePager. initView calls updateStartButton before that, which works
     * because roomType is still 0 and the public branch never reads this field.
     */
    private AppCompatEditText pwdInputEt;

    /**
     * Read from the arguments under live_prepare_data; showTagDialog and checkAndGoLive return
     * early when it is null.
     */
    private LivePrepare livePrepare;

    @BindView(R.id.mCoverIv)
    AppCompatImageView mCoverIv;

    /**
     * Set only through loadCover; checkAndGoLive refuses to start while it is empty, and
     * buildLiveConfig sends it as the cover.
     */
    private String coverUrl;

    private ImagePicker imagePicker;

    private FileUploadViewModel fileUploadViewModel;

    /**
     * 直播间类型分页适配器
     */
    private LiveSettingRoomTypePagerAdapter roomTypeAdapter;

    /**
     * 收费观看列表,适配器
     */
    private TimeChargeAdapter timeChargeAdapter;

    /**
     * Handed to the adapter with setNewData. onTicketItemClick indexes into it with the adapter
     * position, so both must hold the same items in the same order.
     */
    private List<TimeCharge> timeCharges;

    private Unbinder unbinder;

    @BindView(R.id.mQuitIv)
    AppCompatImageView mQuitIv;

    @BindView(R.id.mAddTitleGuideIv)
    AppCompatImageView mAddTitleGuideIv;

    @BindView(R.id.mUploadCoverGuideIv)
    AppCompatImageView mUploadCoverGuideIv;

    @BindView(R.id.mSwipeGuideIv)
    AppCompatImageView mSwipeGuideIv;

    @BindView(R.id.mBeautyGuideIv)
    AppCompatImageView mBeautyGuideIv;

    @BindView(R.id.mRootCl)
    ConstraintLayout mRootCl;

    @BindView(R.id.mGuide)
    View mGuide;

    private GuideViewModel guideViewModel;

    /**
     * 1v1的选择
     */
    private boolean isOneOnOne;

    /**
     * Host activity captured in initData; it also scopes the tag and live view models, so their
     * data is shared with other screens in the same activity.
     */
    private FragmentActivity activity;

    /**
     * Kept as a field so onDestroyView can remove the same listener instance it added.
     */
    private TextWatcher pwdWatcher;

    private LiveViewModel liveViewModel;

    /**
     * Set by checkAndGoLive and cleared on a matching success in onTopicSubEvent, so a repeated
     * success event cannot start the live twice.
     */
    private TopicInfo[] pendingTopics;

    /**
     * Remembers the last password: buildLiveConfig saves it, and selecting pager page 1 restores
     * it.
     */
    private LiveRoomPwdRepo liveRoomPwdRepo;

    /**
     * Creates the state that initView relies on, namely livePrepare, timeCharges and
     * timeChargeAdapter, and wires the observers that feed results back into this screen.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        livePrepare = getArguments().getParcelable("live_prepare_data");
        isOneOnOne = getArguments().getBoolean("live_is_1v1");
        activity = getActivity();
        imagePicker = new ImagePicker(this);
        imagePicker.setOnPickListener(this::onImagePicked);

        //注册选择标签页面返回值
        ViewModelProvider provider = ViewModelProviders.of(activity);
        // The tag and live view models come from the activity scope, so a tag picked in
        // SelectTagDialog arrives here through getSelectedTag's LiveData. The guide and upload
        // models below are scoped to this fragment only.
        SelectTagViewModel tagViewModel = provider.get(SelectTagViewModel.class);
        tagViewModel.getSelectedTag().observe(this, this::showSelectedTag);
        liveViewModel = provider.get(LiveViewModel.class);
        guideViewModel = ViewModelProviders.of(this).get(GuideViewModel.class);
        fileUploadViewModel = ViewModelProviders
                .of(this)
                .get(FileUploadViewModel.class);
        fileUploadViewModel.getUploadResult().observe(this, this::onCoverUploaded);
        timeCharges = new ArrayList<>();
        timeChargeAdapter = new TimeChargeAdapter();
        timeChargeAdapter.setOnItemClickListener(this::onTicketItemClick);
        liveRoomPwdRepo = new LiveRoomPwdRepo();
    }

    /**
     * Binding must come first because every later step touches bound views. initRoomTypePager
     * creates ticketRv and pwdInputEt, so the ticket list setup and pwdWatcher must follow it.
     */
    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        updateViewVisibility();
        fillPrepareData();
        updateStartButton();
        initRoomTypePager();
        int horizontalMargin = DensityUtil.dp2px(10);
        int dividerColor = getResources().getColor(R.color.bg_divider);
        LinearItemDecoration linearItemDecoration =
                new LinearItemDecoration(activity, 0, horizontalMargin, dividerColor);
        ticketRv.addItemDecoration(linearItemDecoration);
        ticketRv.setLayoutManager(
                new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        );
        ticketRv.setAdapter(timeChargeAdapter);
        // Re-evaluates the start button on each keystroke, so the password page enables start as
        // soon as six characters are present.
        pwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateStartButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        pwdInputEt.addTextChangedListener(pwdWatcher);
    }

    /**
     * Forwards every result to imagePicker, which reports a chosen file through onImagePicked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Single handler for all taps on this screen. The guide images advance the first-run guide,
     * and the tabs switch room type.
     */
    @OnClick({
            R.id.mCloseIv, R.id.mSelectTagTv, R.id.publicTv, R.id.pwdTv, R.id.ticketTv,
            R.id.mCameraFlipIb, R.id.mBeautyIb, R.id.mEffectIb, R.id.mStartTv,R.id.mCoverIv,R.id.mAddTitleGuideIv,
            R.id.mUploadCoverGuideIv,R.id.mSwipeGuideIv,R.id.mBeautyGuideIv
    })
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.mAddTitleGuideIv: {
                updateGuideState(R.id.mAddTitleGuideIv);
                break;
            }
            case R.id.mUploadCoverGuideIv: {
                updateGuideState(R.id.mUploadCoverGuideIv);
                break;
            }
            case R.id.mCoverIv: {
                checkPermissions();
                break;
            }
            case R.id.mSwipeGuideIv: {
                updateGuideState(R.id.mSwipeGuideIv);
                break;
            }

            case R.id.mBeautyGuideIv: {
                updateGuideState(R.id.mBeautyGuideIv);
                break;
            }

            case R.id.mCloseIv:
                getActivity().finish();
                break;
            case R.id.mSelectTagTv:
                showTagDialog();
                break;
            // If the page actually changes, setCurrentItem also fires onPageSelected and so
            // onRoomTypeChange a second time with the same index. Both calls set the same state.
            case R.id.publicTv:
                onRoomTypeChange(0);
                vpLiveRoomType.setCurrentItem(0);
                break;
            case R.id.pwdTv:
                onRoomTypeChange(1);
                vpLiveRoomType.setCurrentItem(1);
                break;
            case R.id.ticketTv:
                onRoomTypeChange(2);
                vpLiveRoomType.setCurrentItem(2);
                break;
            // Only posts BeautyPanelEvent; whatever subscribes to that event decides what happens.
            case R.id.mCameraFlipIb:
                // 摄像头翻转
                EventBus.getDefault().post(new BeautyPanelEvent());
                break;
            case R.id.mBeautyIb:
                // 美颜
                showBeautyDialog();
                break;
            case R.id.mEffectIb:
                // 特效
                showEffectDialog();
                break;
            // The tracking event is recorded on every tap, even when checkAndGoLive returns early
            // on a failed check.
            case R.id.mStartTv:
                checkAndGoLive();
                EventTracker.getInstance().track(
                        TrackEvent.LIVE_LIVE_SETTING_GOLIVE
                );
                break;
        }
    }

    /**
     * Undoes what initView set up: it unregisters from the bus registered there, removes
     * pwdWatcher, unbinds the views and releases the picker.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        pwdInputEt.removeTextChangedListener(pwdWatcher);
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (imagePicker != null) {
            imagePicker.release();
        }
    }

    /**
     * Because the subscription is sticky, an event posted before this fragment registered is still
     * delivered when it registers. removeAllStickyEvents then clears every sticky event on the
     * default bus, not only this type. Swiping between room types stays off for one-on-one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPusherInitFinishEvent(PusherInitFinishEvent event) {
        // The camera controls are enabled here once the pusher has initialised, and the start
        // button follows the selected room type.
        updateStartButton();
        mEffectIb.setEnabled(true);
        mCameraFlipIb.setEnabled(true);
        mBeautyIb.setEnabled(true);
        vpLiveRoomType.setScrollable(!isOneOnOne);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Bound by ButterKnife to the pager's onPageSelected and also called directly by the tab taps.
     * It updates roomType first, then the tab highlight.
     */
    @OnPageChange(R.id.vpLiveRoomType)
    void onRoomTypeChange(int selectIndex){
        setRoomType(selectIndex);
        updateRoomTypeSelection(selectIndex);
    }

    /**
     * Hides the whole settings layout while a beauty filter panel is shown and shows it again when
     * the event says it is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onShowBeautyFilterDialogEvent(BeautyFilterEvent event){
        if(event.isShow()){
            mRootCl.setVisibility(View.GONE);
        }else {
            mRootCl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_setting;
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 拿标题(优先输入的标题，其次是用户名)
     *
     * @return string
     */
    private String getTitleOrDefault() {
        // Trimming means a title of only spaces counts as empty. For example "   " becomes "", so
        // the user's name is used instead.
        String title = mTitleEdt.getText().toString().trim();
        String name = UserManager.getInstance().getUser().getName();
        return TextUtils.isEmpty(title) ? name : title;
    }

    /**
     * 开播
     *
     * @param data result of the go-live request
     */
    private void startLiveWithResult(ApiResult data, String pullStreamUrl, String rtcPullStreamUrl) {
        // onLiveCreated passes the push stream URLs from livePrepare as these two arguments. On
        // success the tag is saved in NewFunRepo, so that fillPrepareData can preselect it next
        // time.
        if (data.isSuccess()) {
            hideLoading();
            LiveEntryData remoteData = (LiveEntryData) data.getData();
            LiveOnData liveData = new LiveOnData(pullStreamUrl, remoteData, rtcPullStreamUrl);
            liveViewModel.setLiveOnData(liveData);
            //save anchor live tag
            NewFunRepo newFunRepo = new NewFunRepo();
            newFunRepo.setAnchorLiveTag(getSelectedTag());
        } else {
            showError(data.getMessage(), false);
        }
    }

    /**
     * Check if views need to hide, according to pre-live data sent by server.
     */
    private void updateViewVisibility() {
        // The remind-fans checkbox is shown only when this is not one-on-one and the server data
        // allows reminding fans.
        roomTypeBottomLl.setVisibility(isOneOnOne ? View.INVISIBLE : View.VISIBLE);
        mRemindFansCb.setVisibility((isOneOnOne || !livePrepare.isRemindFans()) ?
                View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Builds the three pager pages in the fixed order public, password, ticket, so that the page
     * index equals roomType. ButterKnife's page listener was added earlier at bind time, so on
     * page 1 it runs before this listener. setRoomType therefore first clears the field, and then
     * the saved password is restored. Restoring a six-character password triggers pwdWatcher,
     * which enables start.
     */
    private void initRoomTypePager() {
        List<View> pagerViews = new ArrayList<>(3);
        View highQualityView = View.inflate(getContext(), R.layout.item_live_preview_top, null);
        View pwdView = View.inflate(getContext(), R.layout.item_live_preview_bottom, null);
        pwdInputEt = pwdView.findViewById(R.id.pwdInputEt);
        pwdEt = pwdView.findViewById(R.id.pwdEt);
        pwdInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors every edit of the hidden input into the visible password display.
                pwdEt.setPassword(s.toString());
            }
        });
        View ticketView = View.inflate(getContext(), R.layout.item_live_preview_center, null);
        ticketRv = ticketView.findViewById(R.id.ticketRv);
        pagerViews.add(0, highQualityView);
        pagerViews.add(1, pwdView);
        pagerViews.add(2, ticketView);
        roomTypeAdapter = new LiveSettingRoomTypePagerAdapter(pagerViews);
        vpLiveRoomType.setAdapter(roomTypeAdapter);
        vpLiveRoomType.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if(i == 1){
                    String pwd = liveRoomPwdRepo.getPwd();
                    if(!TextUtils.isEmpty(pwd)){
                        pwdInputEt.setText(pwd);
                        pwdEt.setPassword(pwd);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Highlights the public tab to match the initial roomType of 0.
        updateRoomTypeSelection(0);
    }

    //处理图片选择后回调
    private void onImagePicked(File file) {
        uploadCover(file);
    }

    //处理标签选择完回调
    private void showSelectedTag(LiveTag liveTag) {
        // The text is built by SpanUtils.colorPrefix from the tag name, "#" and a fixed colour.
        // fillPrepareData builds a restored tag the same way, so both paths display alike.
        SpannableStringBuilder spannableStringBuilder = SpanUtils.colorPrefix(
                liveTag.getName(),
                "#", Color.parseColor("#FFFF4E83")
        );
        mSelectTagTv.setText(spannableStringBuilder);
    }

    //处理封面上传完成回调
    private void onCoverUploaded(ApiResult result) {
        // The result data is cast to the uploaded cover URL; loadCover then stores it in coverUrl,
        // which satisfies the cover check in checkAndGoLive.
        if (result.isSuccess()) {
            hideLoading();
            loadCover((String) result.getData());
        } else {
            showError(getString(R.string.upload_failed), false);
        }
    }

    /**
     * Keeps a single selection: every item is unchecked, then only the tapped one is checked. For
     * example, with three tickets a tap on position 2 leaves only index 2 checked, and
     * updateStartButton then enables start when roomType is 2.
     */
    private void onTicketItemClick(BaseQuickAdapter adapter, View view, int position) {
        for (int i = 0; i < timeCharges.size(); i++) {
            TimeCharge operateItem = timeCharges.get(i);
            operateItem.setChecked(false);
        }
        TimeCharge clickItem = timeCharges.get(position);
        clickItem.setChecked(true);
        timeChargeAdapter.notifyDataSetChanged();
        updateStartButton();
    }

    /**
     * Passes the push stream URLs from livePrepare on to startLiveWithResult.
     */
    private void onLiveCreated(ApiResult data) {
        startLiveWithResult(data, livePrepare.getPushStreamUrl(),livePrepare.getRtcPushStreamUrl());

    }

    /**
     * Shows the settings layout again; showBeautyDialog hid it before opening the dialog.
     */
    private void onBeautyDialogDismiss(DialogInterface dialog) {
        mRootCl.setVisibility(View.VISIBLE);
    }

    private void onEffectDialogDismiss(DialogInterface dialog) {
        mRootCl.setVisibility(View.VISIBLE);
    }

    /**
     * Casts the host to LivePushActivity, so this fragment must be hosted there. The oper argument
     * is not used.
     */
    private void onEffectChanged(com.faceunity.entity.o0 effectOption, int oper) {
        ((LivePushActivity) getActivity()).applyFaceUnityEffect(effectOption);
    }

    /**
     * Forwards the tip text and the value 1500 to the host activity, which must be a
     * LivePushActivity.
     */
    private void onEffectMessage(String showText) {
        ((LivePushActivity) getActivity()).showEffectDescription(showText, 1500);
    }

    /**
     * Also called with the server's cover from fillPrepareData. If that value is empty, coverUrl
     * stays empty and starting remains blocked until a cover is uploaded.
     */
    private void loadCover(String url) {
        coverUrl = url;
        ImageLoader.loadRounded(activity, url, 12, R.drawable.ic_live_setting_cover, R.drawable.ic_live_setting_cover, mCoverIv);
    }

    /**
     * The argument keys must match the ones initData reads.
     */
    public static LiveSettingFragment newInstance(LivePrepare data, boolean isOneOnOne) {
        Bundle args = new Bundle();
        args.putParcelable("live_prepare_data", data);
        args.putBoolean("live_is_1v1", isOneOnOne);
        LiveSettingFragment fragment = new LiveSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when the password page is chosen: it empties the field and moves focus to it for
     * typing.
     */
    private void clearPwdInput() {
        pwdInputEt.getText().clear();
        pwdInputEt.setFocusable(true);
        pwdInputEt.requestFocus();
    }

    /**
     * The album opens only when the storage permissions are already held; otherwise they are
     * requested with code 4097 and this tap ends there.
     */
    private void checkPermissions() {
        String[] permissions = PermissionUtil.getStoragePermissions();
        if (!PermissionUtil.hasPermissions(getContext(), permissions)) {
            PermissionUtil.requestPermissions(this, permissions, 4097);
        } else {
            imagePicker.pickFromAlbum(true);
        }
    }

    /**
     * 显示美颜弹窗
     */
    private void showBeautyDialog() {
        // The layout hidden here is shown again by onBeautyDialogDismiss.
        mRootCl.setVisibility(View.GONE);
        BeautySettingDialog beautySettingDialog = BeautySettingDialog.newInstance();
        beautySettingDialog.setOnDismissListener(dialog -> onBeautyDialogDismiss(dialog));
        beautySettingDialog.show(getChildFragmentManager(), "beautySettingDialog");
        EventTracker.getInstance().track(
                TrackEvent.LIVE_LIVE_SETTING_BEAUTY
        );
    }

    /**
     * 显示特效弹窗
     */
    private void showEffectDialog() {
        mRootCl.setVisibility(View.GONE);
        EffectSettingDialog effectSettingDialog = new EffectSettingDialog(R.style.ActionSheetDialogStyle);
        effectSettingDialog.setOnDismissListener(dialog -> onEffectDialogDismiss(dialog));
        effectSettingDialog.setOnEffectSelectedListener((effectOption, oper) -> onEffectChanged(effectOption, oper));
        effectSettingDialog.setOnTipListener(showText -> onEffectMessage(showText));
        effectSettingDialog.show(getChildFragmentManager(), "mEffectSettingDialog");
    }

    /**
     * Steps through the first-run guide in the order upload cover, add title, beauty, swipe. Each
     * tap hides its own guide image, reveals the real control behind it and shows the next guide
     * image. The swipe step removes the guide and records completion through guideViewModel.
     */
    private void updateGuideState(@IdRes int viewId){
        switch (viewId){
            case R.id.mAddTitleGuideIv:{
                mTitleEdt.setVisibility(View.VISIBLE);
                mAddTitleGuideIv.setVisibility(View.GONE);
                mBeautyIb.setVisibility(View.INVISIBLE);
                mBeautyGuideIv.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.mUploadCoverGuideIv:{
                mCoverIv.setVisibility(View.VISIBLE);
                mUploadCoverGuideIv.setVisibility(View.GONE);
                mTitleEdt.setVisibility(View.INVISIBLE);
                mAddTitleGuideIv.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.mBeautyGuideIv:{
                mBeautyIb.setVisibility(View.VISIBLE);
                mBeautyGuideIv.setVisibility(View.GONE);
                mSwipeGuideIv.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.mSwipeGuideIv:{
                mQuitIv.setVisibility(View.VISIBLE);
                mSwipeGuideIv.setVisibility(View.INVISIBLE);
                mGuide.setVisibility(View.GONE);
                guideViewModel.finishGuide();
                break;
            }
        }
    }

    /**
     * 设置标签
     */
    private void showTagDialog() {
        // A tag is pre-checked when its name equals the current text of mSelectTagTv. The user's
        // choice comes back through SelectTagViewModel, which initData observes.
        if (livePrepare == null) {
            return;
        }
        List<String> tagNames = livePrepare.getOptionTags();
        if (tagNames != null && !tagNames.isEmpty()) {
            String selectedTag = mSelectTagTv.getText().toString();
            List<LiveTag> tags = new ArrayList<>();
            for (String name : tagNames) {
                LiveTag tag = new LiveTag(name);
                if (name.equals(selectedTag)) {
                    tag.setChecked(true);
                }
                tags.add(tag);
            }
            SelectTagDialog dialog = SelectTagDialog
                    .newInstance(new ArrayList<>(tags));
            dialog.show(getChildFragmentManager(), "selectTagDialog");
        }
    }

    /**
     * Checks run in order: prepare data, cover, then tag, each stopping with a toast. After that
     * the loading indicator is shown and the topics for this user are stored in pendingTopics. The
     * live is started later in onTopicSubEvent.
     */
    private void checkAndGoLive(){
        if (livePrepare == null) {
            return;
        }

        if (TextUtils.isEmpty(coverUrl)) {
            ToastUtil.show(R.string.live_setting_checked_cover);
            return;
        }
        if (TextUtils.isEmpty(getSelectedTag())) {
            ToastUtil.show(R.string.live_setting_checked_tag);
            return;
        }

        showLoading();

		long userId = UserManager.getInstance().getUser().getUid();
		pendingTopics = TopicListFactory.createTopics(userId);

    }

    /**
     * 将封面文件上传到服务器
     *
     * @param file file
     */
    private void uploadCover(File file) {
        // The loading indicator is hidden in onCoverUploaded on success.
        showLoading();
        fileUploadViewModel.upload(this, file);
    }

    /**
     * 设置房间类型
     *
     * @param newType type
     */
    private void setRoomType(int newType) {
        // roomType must be set before updateStartButton, which reads it. Choosing the public or
        // ticket page empties the password field, and choosing the password page empties and
        // focuses it.
        roomType = newType;
        switch (newType) {
            case 1:
                clearPwdInput();
                break;
            case 2:
                pwdInputEt.getText().clear();
                break;
            case 0:
                pwdInputEt.getText().clear();
                break;
        }
        updateStartButton();
    }

    /**
     * Exactly one tab is marked selected, the one for position.
     */
    private void updateRoomTypeSelection(int position) {
        publicTv.setSelected(position == 0?true:false);
        pwdTv.setSelected(position == 1?true:false);
        ticketTv.setSelected(position == 2?true:false);
    }

    /**
     * 0 public, 1 password, 2 ticket, matching the pager indexes.
     */
    private int roomType = 0;

    /**
     * 更新按钮状态
     */
    private void updateStartButton() {
        // The public type always enables start. Password needs exactly six characters after
        // trimming; for example "12345 " trims to five and stays disabled. Ticket needs a checked
        // charge. Each call records a tracking event, so this also happens on every password
        // keystroke.
        switch (roomType){
            case 0:{
                mStartTv.setEnabled(true);
                EventTracker.getInstance().track(
                        TrackEvent.LIVE_LIVE_SETTING_PUBLIC
                );
                break;
            }
            default:{
                String pwd = pwdInputEt.getText().toString().trim();
                if(roomType == 2 && timeChargeAdapter.hasSelectedCharge()){
                    mStartTv.setEnabled(true);
                }else if(roomType == 1 && !TextUtils.isEmpty(pwd) && pwd.length() == 6){
                    mStartTv.setEnabled(true);
                } else {
                    mStartTv.setEnabled(false);
                }
                EventTracker.getInstance().track(
                        TrackEvent.LIVE_LIVE_SETTING_PRIVATE
                );
            }
        }
    }

    /**
     * 填充服务器中已有的设置
     */
    private void fillPrepareData() {
        // A saved tag is restored only if it is among livePrepare's tags; for example, saved
        // "music" with tags ["game","music"] displays music. Each ticket value becomes a
        // TimeCharge item for the horizontal list.
        String title = livePrepare.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mTitleEdt.setText(title);
            mTitleEdt.setSelection(title.length());
        }
        loadCover(livePrepare.getCoverUrl());
        List<String> tagNames = livePrepare.getTags();
        if (tagNames != null && !tagNames.isEmpty()) {
            NewFunRepo newFunRepo = new NewFunRepo();
            String tag = newFunRepo.getAnchorLiveTag();
            if (!TextUtils.isEmpty(tag)) {
                for (int i = 0; i < tagNames.size(); i++) {
                    if (TextUtils.equals(tag, tagNames.get(i))) {
                        SpannableStringBuilder spannableStringBuilder = SpanUtils.colorPrefix(
                                tag,
                                "#", Color.parseColor("#FFFF4E83")
                        );
                        mSelectTagTv.setText(spannableStringBuilder);
                        break;
                    }
                }
            }
        }
        List<Integer> tickets = livePrepare.getTickets();
        if (tickets != null && !tickets.isEmpty()) {
            for (Integer ticket : tickets) {
                TimeCharge timeCharge = new TimeCharge(ticket);
                timeCharges.add(timeCharge);
            }
            timeChargeAdapter.setNewData(timeCharges);
        }
        mRemindFansCb.setChecked(livePrepare.isRemindFans());
    }

    /**
     * build config
     *
     * @return liveOnConfig
     */
    private LiveOnConfig buildLiveConfig() {
        // One-on-one returns early with private and secret flags set, so roomType is ignored
        // there. For password rooms the trimmed password is also saved for next time. For ticket
        // rooms the price comes from the checked item.
        LiveOnConfig config = new LiveOnConfig();
        config.setStreamName(livePrepare.getStreamName());
        config.setTitle(getTitleOrDefault());
        config.setTag(getSelectedTag());
        config.setCover(coverUrl);
        config.setRemindFans(mRemindFansCb.isChecked());
        if (isOneOnOne) { // 1v1
            config.setPrivate(true);
            config.setSecret1v1(true);
            return config;
        }
        if (roomType != 0) { // private
            config.setPrivate(true);
            switch (roomType){
                case 1:{
                    String pwd = pwdInputEt.getText().toString().trim();
                    //save live room pwd
                    liveRoomPwdRepo.savePwd(pwd);
                    config.setPwd(pwd);
                    break;
                }
                case 2:{
                    // The price comes from the checked ticket item. updateStartButton enables
                    // start for type 2 only once hasSelectedCharge is true.
                    config.setPrice(timeChargeAdapter.getSelectedCharge().getPrice());
                    break;
                }
            }
        }else {
            config.setPrivate(false);
        }
        return config;
    }

    /**
     * Returns "" rather than null when nothing is displayed, so callers can test it with
     * TextUtils.isEmpty.
     */
    private String getSelectedTag() {
        if (TextUtils.isEmpty(mSelectTagTv.getText())) {
            return "";
        }
        return mSelectTagTv.getText().toString();
    }

    /**
     * Starts the live only when the view exists, the status is SUCCESS, and the result matches the
     * stored pendingTopics. Every other case falls through to the error, including a success for
     * different topics. pendingTopics is cleared before startLive so that a later event cannot
     * start the live again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicSubEvent(TopicSubscribeResult result) {
        if (!isDetached() && getView() != null) {
            if (result.getStatus() == SubscribeStatus.SUCCESS && pendingTopics != null &&
                    result.matches(pendingTopics)) {
                pendingTopics = null;
                liveViewModel.startLive(buildLiveConfig())
                        .observe(this, this::onLiveCreated);
                return;
            }
        }
        // fail -> toast
        showError(getString(R.string.live_open_topic_fail), false);
    }
}
