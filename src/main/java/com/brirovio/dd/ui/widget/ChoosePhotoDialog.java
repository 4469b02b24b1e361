/*
 * Shows a full-width dialog fragment pinned to the bottom of the screen with two options. The
 * caller sets a listener for each option before showing it. onCreateDialog inflates the layout,
 * binds both text views through ButterKnife and applies the visibility flags. The binding routes
 * each option's click into onClick, which calls the matching listener and then dismisses the
 * dialog. onDestroyView releases the binding, and show adds the fragment with a commit that
 * tolerates saved state.
 */
package com.brirovio.dd.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;

public class ChoosePhotoDialog extends AppCompatDialogFragment {
    @BindView(R.id.tv_take_photo)
    AppCompatTextView mTakePhotoTv;
    @BindView(R.id.tv_from_album)
    AppCompatTextView mFromAlbumTv;

    private Unbinder unbinder;
    /**
     * Optional; when it is null, a tap on the option still dismisses the dialog but does nothing
     * else.
     */
    private View.OnClickListener takePhotoListener;
    private View.OnClickListener fromAlbumListener;
    /**
     * Read only once, in onCreateDialog, so the visibility is fixed when the dialog is built.
     */
    private boolean takePhotoVisible = true;
    private boolean fromAlbumVisible = true;

    public static ChoosePhotoDialog newInstance() {
        return new ChoosePhotoDialog();
    }

    public void setFromAlbumListener(View.OnClickListener fromAlbumListener) {
        this.fromAlbumListener = fromAlbumListener;
    }

    public void setTakePhotoListener(View.OnClickListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    /**
     * Reached through the debounced listeners that the binding installs, so rapid repeat taps are
     * filtered out before this runs.
     */
    @OnClick({R.id.tv_take_photo, R.id.tv_from_album})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_take_photo:
                if (null != takePhotoListener) {
                    takePhotoListener.onClick(view);
                }
                break;
            case R.id.tv_from_album:
                if (null != fromAlbumListener) {
                    fromAlbumListener.onClick(view);
                }
                break;
        }
        // Dismisses after every click, whether or not a listener was set. Allowing state loss
        // avoids an exception when the host activity has already saved its state.
        dismissAllowingStateLoss();
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.dialog_choose_photo, null);
        // Binding has to come before the visibility calls below, because they dereference the
        // bound fields.
        unbinder = ButterKnife.bind(this, contentView);
        // Builds a plain Dialog with a bottom-sheet style instead of the fragment's default
        // dialog.
        Dialog dialog = new Dialog(getContext(), R.style.BottomSheetDialogStyle);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Width fills the screen and height wraps the content; together with BOTTOM gravity this
        // places the sheet along the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        mTakePhotoTv.setVisibility(takePhotoVisible ? View.VISIBLE : View.GONE);
        mFromAlbumTv.setVisibility(fromAlbumVisible ? View.VISIBLE : View.GONE);
        return dialog;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null if onCreateDialog never ran. Unbinding clears the view fields and
        // removes both click listeners.
        if (null != unbinder) unbinder.unbind();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
