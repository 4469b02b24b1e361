/*
 * Shows a moderation menu for one user in a live room, where the caller decides through
 * newInstance which of the admin, forbid and kick rows appear and whether the user is currently
 * blocked. onCreate reads the arguments back, and onCreateDialog binds the views and shows or
 * hides them. Each click starts a LiveData request on LiveUserViewModel or RelationViewModel,
 * observed with this fragment as lifecycle owner. Admin, forbid and kick close the dialog on
 * success. Block toggles in place, updating its label and posting a BlackEvent, so the dialog
 * stays open. A failure only toasts the server message.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.event.BlackEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.vm.LiveUserViewModel;
import com.brirovio.dd.vm.RelationViewModel;

import org.greenrobot.eventbus.EventBus;

public class ProfileSettingDialog extends BaseLiveDialog
{
    private long liveId;
    private long uid;
    @BindView(R.id.mAdminTv)
    AppCompatTextView mAdminTv;
    @BindView(R.id.mForbidTv)
    AppCompatTextView mForbidTv;
    @BindView(R.id.mKickLlc)
    LinearLayoutCompat mKickLlc;
    @BindView(R.id.mBlackTv)
    AppCompatTextView mBlackTv;
    /**
     * The first three flags only decide row visibility and stay fixed after onCreate; blackEnabled
     * is the live block state and flips after each successful block request.
     */
    private boolean adminEnabled;
    private boolean kickEnabled;
    private boolean forbidEnabled;
    private boolean blackEnabled;
    private Unbinder unbinder;
    private LiveUserViewModel liveVm;
    private RelationViewModel relationVm;

    /**
     * The keys must match those read in onCreate; keeping all six values in the arguments Bundle
     * lets a recreated fragment restore them without this factory.
     */
    public static ProfileSettingDialog newInstance(long liveId, long uid, boolean admin, boolean kick,
                                            boolean forbid, boolean black)
    {
        Bundle args = new Bundle();
        args.putBoolean("admin", admin);
        args.putBoolean("kick", kick);
        args.putBoolean("forbid", forbid);
        args.putBoolean("black", black);
        args.putLong("liveId", liveId);
        args.putLong("uid", uid);
        ProfileSettingDialog dialog = new ProfileSettingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its default: both ids are 0, the three optional rows
        // are hidden and the block row reads as not blocked.
        if (args != null)
        {
            liveId = args.getLong("liveId");
            uid = args.getLong("uid");
            adminEnabled = args.getBoolean("admin");
            kickEnabled = args.getBoolean("kick");
            forbidEnabled = args.getBoolean("forbid");
            blackEnabled = args.getBoolean("black");
        }
        // Scoped to this dialog rather than the host activity, so each dialog instance gets its
        // own view models.
        liveVm = ViewModelProviders.of(this).get(LiveUserViewModel.class);
        relationVm = ViewModelProviders.of(this).get(RelationViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        // Inflated without a parent because the view is handed to createDialog to become the
        // dialog's content.
        View v = View.inflate(getContext(), R.layout.dialog_profile_setting, null);
        // Binding must come before the setVisibility and setText calls below, which would
        // otherwise hit null fields.
        unbinder = ButterKnife.bind(this, v);
        FixedDialog dialog = createDialog(v, ViewGroup.LayoutParams.WRAP_CONTENT);
        mForbidTv.setVisibility(forbidEnabled ? View.VISIBLE : View.GONE);
        mKickLlc.setVisibility(kickEnabled ? View.VISIBLE : View.GONE);
        mAdminTv.setVisibility(adminEnabled ? View.VISIBLE : View.GONE);
        // The block row is always visible; only its label and selected state change, e.g.
        // blackEnabled true shows the unblock text with the row selected.
        mBlackTv.setText(getString(blackEnabled ? R.string.unblock_user : R.string.block_user));
        mBlackTv.setSelected(blackEnabled);
        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        // Unbinding nulls the view fields, so results that arrive later find mBlackTv null, which
        // onBlackResult checks for.
        super.onDestroyView();
        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    /**
     * @see androidx.fragment.app.DialogFragment#show
     */
    @Override
    public void show(FragmentManager manager, String tag)
    {
        // Commits with state loss allowed, so showing after the host has saved its state does not
        // throw; any IllegalStateException still raised is logged and the dialog is simply not
        // shown.
        try
        {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e)
        {
            LogUtil.e("ProfileSettingDialog",e.getLocalizedMessage());
            // ignore
        }
    }

    @OnClick({R.id.mAdminTv, R.id.mForbidTv, R.id.mKickLlc, R.id.mBlackTv})
    void onClick(View v)
    {
        // Ids not listed fall through and do nothing.
        switch (v.getId())
        {
            case R.id.mAdminTv:
                toggleAdmin();
                break;
            case R.id.mForbidTv:
                forbidUser();
                break;
            case R.id.mKickLlc:
                kickUser();
                break;
            case R.id.mBlackTv:
                toggleBlack();
                break;
        }
    }

    private void toggleAdmin()
    {
        // The flag passed is always true, whatever the user's current admin status.
        liveVm.setAdmin(liveId, uid, true)
                .observe(this, this::onAdminResult);
    }

    private void onAdminResult(ApiResult result)
    {
        if (result.isSuccess())
        {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws when the result
            // lands after the host has saved its state.
            dismissAllowingStateLoss();
        } else
        {
            ToastUtil.show(result.getMessage());
        }
    }

    private void forbidUser()
    {
        liveVm.forbid(liveId, uid)
                .observe(this, this::onForbidResult);
    }

    private void onForbidResult(ApiResult result)
    {
        if (result.isSuccess())
        {
            dismissAllowingStateLoss();
        } else
        {
            ToastUtil.show(result.getMessage());
        }
    }

    private void kickUser()
    {
        liveVm.kick(liveId, uid)
                .observe(this, this::onKickResult);
    }

    private void onKickResult(ApiResult result)
    {
        if (result.isSuccess())
        {
            dismissAllowingStateLoss();
        } else
        {
            ToastUtil.show(result.getMessage());
        }
    }

    private void toggleBlack()
    {
        // Requests the opposite of the current state: when blackEnabled is true it sends false,
        // and the reverse; the field itself only flips once the server confirms.
        relationVm.black(!blackEnabled, uid)
                .observe(this, this::onBlackResult);
    }

    private void onBlackResult(ApiResult result)
    {
        if (result.isSuccess())
        {
            // The flip happens before the view check, so the state stays correct after unbinding,
            // but the early return then skips both the label update and the BlackEvent.
            blackEnabled = !blackEnabled;
            if (mBlackTv == null)
            {
                return;
            }
            mBlackTv.setText(getString(blackEnabled
                    ? R.string.unblock_user
                    : R.string.block_user));
            mBlackTv.setSelected(blackEnabled);

            // Other subscribers learn the new state, e.g. true right after a successful block.
            EventBus.getDefault().post(new BlackEvent(blackEnabled));
        } else
        {
            ToastUtil.show(result.getMessage());
        }
    }
}
