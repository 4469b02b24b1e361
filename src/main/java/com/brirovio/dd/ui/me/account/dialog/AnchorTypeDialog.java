/*
 * Shows a centered, full-width dialog that explains one anchor type with its icon, name and
 * description. create stores the type as a Parcelable in the fragment arguments. onCreateDialog
 * reads it back from there and fills the views, so the content survives the fragment being
 * recreated from its arguments.
 */
package com.brirovio.dd.ui.me.account.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.LiveRecordData;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.dialogfix.FixedDialog;

/**
 * Explains the host's anchor type shown on the statistics header: its icon, name and description.
 * Built with {@code AnchorTypeDialog.Builder.create(type).show(fragmentManager)}.
 */
public class AnchorTypeDialog extends AppCompatDialogFragment {
    private static final String KEY_TYPE = "type";

    /**
     * Stays null when there are no arguments; the views are then left blank.
     */
    private LiveRecordData.Type type;

    public static final class Builder {
        /**
         * Private, so dialogs are only made through create.
         */
        private Builder() {
        }

        public static AnchorTypeDialog create(LiveRecordData.Type type) {
            AnchorTypeDialog dialog = new AnchorTypeDialog();
            Bundle args = new Bundle();
            args.putParcelable(KEY_TYPE, type);
            dialog.setArguments(args);
            return dialog;
        }
    }

    public void show(FragmentManager manager) {
        // Every instance is shown under the same tag.
        show(manager, "AnchorTypeDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getParcelable(KEY_TYPE);
        }
        View view = View.inflate(getActivity(), R.layout.dialog_anchor_type, null);
        AppCompatImageView iconIv = view.findViewById(R.id.anchor_type_icon_iv);
        AppCompatTextView nameTv = view.findViewById(R.id.anchor_type_name_tv);
        AppCompatTextView descTv = view.findViewById(R.id.anchor_type_desc_tv);
        // dismissAllowingStateLoss lets the close button work even after the host's state is
        // saved.
        view.findViewById(R.id.anchor_type_close_iv).setOnClickListener(v -> dismissAllowingStateLoss());
        if (type != null) {
            ImageLoader.load(getContext(), type.getIcon(), iconIv);
            // A null name or description shows as empty text.
            nameTv.setText(type.getName() == null ? "" : type.getName());
            descTv.setText(type.getDesc() == null ? "" : type.getDesc());
        }

        Dialog dialog = new FixedDialog(requireContext(), R.style.DialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // getWindow can return null, so size and gravity are set only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Full screen width, height fitted to the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
