/*
 * Full-screen confirmation shown after a VIP purchase. The level and nickname arrive through the
 * constructor; onCreateDialog inflates and binds the layout, shows the current user's avatar with
 * that nickname, and fills the tip with a level-specific word. The close icon dismisses it, and
 * onDestroyView releases the bindings.
 */
package com.brirovio.dd.ui.me.vip.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Vip;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.ui.widget.MainAvatarView;

public class BuyVipSuccessfulDialog extends AppCompatDialogFragment {
    private Unbinder unbinder;
    private Vip.Level level;
    private String nickname;
    @BindView(R.id.iv_avatar)
    MainAvatarView avatarView;
    @BindView(R.id.tv_tip)
    AppCompatTextView tipTv;

    public BuyVipSuccessfulDialog(Vip.Level level, String nickname) {
        this.level = level;
        this.nickname = nickname;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_buying_vip_successfully, null);
        unbinder = ButterKnife.bind(this, view);

        Dialog dialog = new FixedDialog(getContext(), R.style.AppTheme_VipColorDialogStyle);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // MATCH_PARENT in both directions makes the dialog window fill the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The avatar comes from UserManager's current user while the name is the constructor
        // argument, so the two come from different sources.
        String avatar = UserManager.getInstance().getUser().getAvatar();
        avatarView.setAvatar(avatar, nickname);

        // Only vip1 and vip2 set a tip, for example vip1 formats vip_success_tip with the sweet
        // string; any other level leaves whatever text the layout defines.
        switch (level) {
            case vip1:
                tipTv.setText(String.format(getString(R.string.vip_success_tip), getString(R.string.sweet)));
                break;
            case vip2:
                tipTv.setText(String.format(getString(R.string.vip_success_tip), getString(R.string.prince)));
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.icon_close_iv)
    public void onViewClicked() {
        // Allowing state loss lets the close work even after the host has saved its state, where a
        // plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
