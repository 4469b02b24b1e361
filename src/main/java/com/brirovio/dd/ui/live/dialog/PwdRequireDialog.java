/*
 * Gate screen for a password-protected live room: it shows the anchor's blurred cover, avatar,
 * name and a follow button, and collects a six-character passphrase. Arguments carry the live id
 * and an Anchor, and initView reads that Anchor's live, user and relation data. Submitting calls
 * LiveViewModel.enterWithPassword. On success it pushes a LiveSecretState with the first pull URL
 * into the activity-scoped LiveViewModel. On failure it toasts, clears the input and, for
 * F_RESTARTED, posts a LiveReenterEvent. Follow state stays in sync through FollowEvent on the
 * EventBus, which this class both receives and posts.
 */
package com.brirovio.dd.ui.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.event.FollowEvent;
import com.brirovio.dd.event.LiveReenterEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.LiveEntryData;
import com.brirovio.dd.data.model.LiveRoomType;
import com.brirovio.dd.data.model.LiveSecretState;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.widget.PwdEditText;
import com.brirovio.dd.util.InputMethodUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.LiveViewModel;
import com.brirovio.dd.vm.RelationViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PwdRequireDialog extends BaseFragment
{
    @BindView(R.id.mOKTv)
    AppCompatTextView mOKTv;
    @BindView(R.id.mNameTv)
    AppCompatTextView mNameTv;
    @BindView(R.id.mBgIv)
    AppCompatImageView mBgIv;
    @BindView(R.id.mAvatarIv)
    AppCompatImageView mAvatarIv;
    @BindView(R.id.mFollowIv)
    AppCompatImageView mFollowIv;
    @BindView(R.id.mPet)
    PwdEditText mPet;
    @BindView(R.id.mPwdEdt)
    EditText mPwdEdt;

    private Unbinder unbinder;
    private Anchor anchor;
    private long liveId;
    private LiveViewModel liveVm;
    private String passphrase;
    private RelationViewModel relationVm;
    /**
     * Cleared while an enter request is in flight so further taps on OK start no second request;
     * onEnterResult sets it back whatever the outcome.
     */
    private boolean canSubmit = true;

    @Override
    protected void loadData()
    {

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        if (args != null)
        {
            liveId = args.getLong("live_id");
            anchor = args.getParcelable("anchor");
        }
        // Activity-scoped, so setSecretState reaches any other observer in the same activity that
        // uses this LiveViewModel instance.
        liveVm = ViewModelProviders.of(getActivity()).get(LiveViewModel.class);
        relationVm = ViewModelProviders.of(getActivity()).get(RelationViewModel.class);
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the FollowEvent this fragment posts from
     * onFollowResult is handled after that call returns, not inside it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void followEvent(FollowEvent event)
    {
        // INVISIBLE keeps the button's space in the layout while hiding it once the anchor is
        // followed.
        mFollowIv.setVisibility(event.isFollow() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The keys live_id and anchor are read back in initData; Anchor must be Parcelable to travel
     * in the Bundle.
     */
    public static PwdRequireDialog newInstance(long liveId, Anchor anchor)
    {
        Bundle args = new Bundle();
        args.putLong("live_id", liveId);
        args.putParcelable("anchor", anchor);
        PwdRequireDialog dialog = new PwdRequireDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.dialog_pwd_require;
    }

    @Override
    protected void initView(View rootView)
    {
        unbinder = ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroyView, so followEvent only runs while
        // mFollowIv is bound.
        EventBus.getDefault().register(this);
        ImageLoader.loadBlur(getContext(),
                anchor.getLive().getCover(),
                15,
                8,
                0, 0,
                mBgIv);
        ImageLoader.load(getContext(), anchor.getUserBase().getAvatar(),
                R.drawable.placeholder_avatar,
                R.drawable.placeholder_avatar,
                mAvatarIv);
        mNameTv.setText(anchor.getUserBase().getName());
        boolean following = anchor.getRelation().follow();
        mFollowIv.setVisibility(following ? View.INVISIBLE : View.VISIBLE);
        // Pairs mPet with the EditText that receives the typing; onPwdChanged then mirrors every
        // edit into mPet.
        mPet.bindEditText(mPwdEdt);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.mFollowIv, R.id.mAvatarIv, R.id.mBackIv, R.id.mOKTv})
    void onclick(View view)
    {
        switch (view.getId())
        {
            case R.id.mFollowIv:
                followAnchor();
                break;
            case R.id.mAvatarIv:
                startActivity(UserInfoActivity.newIntent(getContext(), anchor.getUserBase().getUid()));
                break;
            case R.id.mOKTv:
                submitPassword();
                break;
            case R.id.mBackIv:
                // Back finishes the whole host activity, not just this screen.
                requireActivity().finish();
                break;
        }
    }

    private void followAnchor()
    {
        relationVm.follow(true, anchor.getUserBase().getUid())
                .observe(this, this::onFollowResult);
    }

    private String getFirstPullUrl(ApiResult<LiveEntryData> result)
    {
        // A successful result must carry LiveEntryData with its nested live object; only the URL
        // list may be null or empty, which yields null, while ["a", "b"] yields "a".
        List<String> urls = result.getData().getLiveFull().getLive().getPullUrls();
        return urls == null || urls.isEmpty() ? null : urls.get(0);
    }

    private void onFollowResult(ApiResult result)
    {
        if (result.isSuccess())
        {
            mFollowIv.setVisibility(View.INVISIBLE);
            EventBus.getDefault().post(new FollowEvent(true));
        }
        // The server message is toasted after both success and failure.
        ToastUtil.show(result.getMessage());
    }

    private void onEnterResult(ApiResult<LiveEntryData> result)
    {
        // Re-enabled before branching so either outcome permits another attempt.
        canSubmit = true;
        if (result.isSuccess())
        {
            InputMethodUtil.hideSoftInput(getContext(), mPwdEdt);
            // Marks the room as unlocked with the first pull URL, which is null when none came
            // back.
            submitSecret(true, getFirstPullUrl(result));
            EventTracker.getInstance().track(TrackEvent.CODEROOM_ENTER);
        } else
        {
            // A restarted room triggers a re-enter event in addition to the toast and cleared
            // input below.
            if (result.getCode() == ResultCode.F_RESTARTED)
            {
                EventBus.getDefault().post(new LiveReenterEvent());
            }
            ToastUtil.show(result.getMessage());
            mPet.clearPassword();
        }
    }

    @OnTextChanged(R.id.mPwdEdt)
    void onPwdChanged(CharSequence text, int start, int before, int count)
    {
        passphrase = text.toString();
        // OK is enabled only at exactly six characters: five or seven disable it, six enables it.
        mOKTv.setEnabled(text.length() == 6);
        mPet.setPassword(text.toString());
    }

    private void submitSecret(boolean secret, String url)
    {
        liveVm.setSecretState(new LiveSecretState(secret, url, LiveRoomType.PASSPHRASE));
    }

    private void submitPassword()
    {
        // Drops taps while a previous enter request is still pending.
        if (!canSubmit)
        {
            return;
        }
        canSubmit = false;
        liveVm.enterWithPassword(liveId, passphrase)
                .observe(this, this::onEnterResult);
    }
}
