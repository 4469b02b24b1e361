/*
 * Shows a rules dialog with a close button, stretched to full width, set to 60% of the screen
 * height and pinned to the bottom. onCreate sets the style and captures the context. onCreateView
 * inflates and binds the layout, and onActivityCreated sizes the window. onDestroyView releases
 * the binding, and the close button dismisses the dialog even after state is saved.
 */
package com.brirovio.dd.ui.live.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.ScreenUtil;

public class PkRuleDialog extends BaseLiveDialog {

    private Context context;

    private Unbinder unbinder;

    public static PkRuleDialog newInstance() {
        return new PkRuleDialog();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizing uses the context captured in onCreate, e.g. a 2000 px screen gives a 1200 px high
        // window.
        Window window = getDialog().getWindow();
        int height = (int) (ScreenUtil.getScreenHeight(context) * 0.6);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        window.setGravity(Gravity.BOTTOM);

    }

    @OnClick(R.id.pk_rule_close_iv)
    public void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here in onCreate, before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Theme_EngimaDialog);
        initContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.fragment_pk_guide_end_dialog, null);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil.e("PkRuleDialog", e.getLocalizedMessage());
        }
    }

    private void initContext() {
        context = getContext();
    }
}
