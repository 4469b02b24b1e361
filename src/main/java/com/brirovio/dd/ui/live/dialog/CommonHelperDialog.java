/*
 * Shows a help dialog whose title and body come from string resource ids passed to newInstance.
 * onCreate reads the ids from the arguments. onCreateDialog then inflates dialog_common_helper,
 * binds it and sets both texts. The back view dismisses the dialog.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.util.DensityUtil;

public class CommonHelperDialog extends BaseLiveDialog {

    private int titleResId;
    private int contentResId;
    private Context context;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.tv_content)
    AppCompatTextView tvContent;


    public CommonHelperDialog() {

    }

    /**
     * The ids are stored in the arguments so they survive when the fragment is recreated.
     */
    public static CommonHelperDialog newInstance(int titleResId, int contentResId) {
        CommonHelperDialog dialog = new CommonHelperDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("titleResId", titleResId);
        bundle.putInt("contentResId", contentResId);
        dialog.setArguments(bundle);
        return dialog;
    }

    private Unbinder unbinder;

    @OnClick(R.id.backIv)
    void onBackClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is captured here and used later in onCreateDialog to inflate the layout.
        context = getContext();
        titleResId = getArguments().getInt("titleResId");
        contentResId = getArguments().getInt("contentResId");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.dialog_common_helper, null);
        unbinder = ButterKnife.bind(this, view);
        // setText takes resource ids here, so both arguments must be valid string resource ids.
        tvTitle.setText(titleResId);
        tvContent.setText(contentResId);
        return createDialog(view, DensityUtil.dp2px(480));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds only if onCreateDialog actually bound the views.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
