/*
 * Shows a full-screen dialog that previews a store item. When a headwear URL is given, it draws
 * the current user's avatar wearing that headwear. Otherwise it plays a looping SVGA or MP4
 * animation in a BigGiftView, with a progress bar that stays up until playback starts. The three
 * URLs pass from newInstance through fragment arguments into fields in onCreate, which runs before
 * onCreateDialog reads them. Views are bound in onCreateDialog and released in onDestroyView,
 * which also frees the animation view and posts ShowStateEvent(false) on the EventBus.
 */
package com.brirovio.dd.ui.me.store;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.event.ShowStateEvent;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.widget.MainAvatarView;
import com.brirovio.dd.ui.widget.live.BigGiftView;
import com.brirovio.dd.ui.widget.live.GiftAnimCallback;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 车辆预览
 */
public class CarPreviewDialog extends AppCompatDialogFragment implements GiftAnimCallback, BigGiftView.PlayListener {

    @BindView(R.id.anim_view)
    BigGiftView animView;

    @BindView(R.id.close_iv)
    AppCompatImageView closeIv;

    @BindView(R.id.avatar_view)
    MainAvatarView avatarView;
    @BindView(R.id.loading_pb)
    ProgressBar loadingPb;

    /**
     * All three URLs stay null until onCreate copies them from the arguments; headwearUrl alone
     * decides between the avatar preview and the animation.
     */
    private String svgaUrl;
    private String headwearUrl;

    private String mp4Url;

    /**
     * Set only in onCreateDialog, so it can still be null in onDestroyView; hence the null check
     * there.
     */
    private Unbinder unbinder;

    /**
     * Keeps the URLs in the argument Bundle so a recreated fragment gets them back; any of them
     * may be null.
     */
    public static CarPreviewDialog newInstance(String svgaUrl, String mp4Url, String headwearUrl) {
        Bundle args = new Bundle();
        args.putString("svgaUrl", svgaUrl);
        args.putString("mp4Url", mp4Url);
        args.putString("headwearUrl", headwearUrl);
        CarPreviewDialog fragment = new CarPreviewDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the views already bound. Passes this dialog to addGift as the gift source, which
     * exposes the MP4 and SVGA URLs through the two getters below; play() later hides the spinner.
     */
    private void startLoading() {
        loadingPb.setVisibility(View.VISIBLE);
        animView.addGift(this);
    }

    @Override
    public String getMp4Url() {
        return mp4Url;
    }

    @Override
    public String getSvgaUrl() {
        return svgaUrl;
    }

    /**
     * A failed load shows a toast and closes the dialog; dismissing with state loss avoids an
     * exception if the host state was already saved.
     */
    @Override
    public void onError() {
        ToastUtil.show(R.string.show_error);
        dismissAllowingStateLoss();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onDuration(long duration) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every URL stays null, so onCreateDialog takes the animation branch.
        if (null != args) {
            svgaUrl = args.getString("svgaUrl");
            mp4Url = args.getString("mp4Url");
            headwearUrl = args.getString("headwearUrl");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_car_preview, null);
        unbinder = ButterKnife.bind(this, view);
        Dialog dialog = new Dialog(getContext(), R.style.BottomMenuDialog);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // MATCH_PARENT on both axes makes the dialog window cover the whole screen.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Example: headwearUrl "x" shows the avatar branch and addGift is never called; null or ""
        // starts the animation instead.
        if (!TextUtils.isEmpty(headwearUrl)) {
            avatarView.setAvatar(UserManager.getInstance().getUser().getAvatar(), headwearUrl);
        } else {
            // The owner, listener and loop flag are set before startLoading, so the play()
            // callback reaches this dialog and the preview repeats.
            animView.setLiveCycleOwner(this);
            animView.setPlayListener(this);
            animView.setLoop(true);
            startLoading();
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().post(new ShowStateEvent(false));
        // Runs in both branches, including the headwear case where no gift was added.
        animView.release();
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.close_iv)
    public void onViewClicked() {
        dismissAllowingStateLoss();
    }

    @Override
    public void play() {
        // Guarded because play() may arrive after unbind has set loadingPb to null.
        if (loadingPb != null) {
            loadingPb.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the fragment under the tag and commits with state loss; an IllegalStateException is
     * only logged, and the dialog is then not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil.e("CarPreviewDialog", e.getLocalizedMessage());
        }
    }
}
