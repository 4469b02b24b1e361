/*
 * Bottom dialog listing VIP plans for purchase. onCreateDialog inflates the layout, binds its
 * views, wraps it in a FixedDialog pinned to the bottom at full width, and fills the list from
 * vipList through BuyVipAdapter; isVip picks renew or buy wording for both the title and the
 * button. Tapping the button hands the adapter's current selection to the listener, and
 * onDestroyView releases the bindings. vipList and isVip are read only when the dialog is built,
 * and listener only when the button is tapped.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.OpenVip;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.ui.me.vip.adapter.BuyVipAdapter;

import java.util.List;

public class BuyVipDialog extends AppCompatDialogFragment {
    private boolean isVip;
    private List<OpenVip> vipList;
    private Unbinder unbinder;
    private BuyVipAdapter adapter;
    private OnBuyClickListener listener;

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.tv_action)
    AppCompatTextView tvAction;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Views are bound here because this dialog supplies its own content view instead of one
        // from onCreateView.
        View view = View.inflate(getActivity(), R.layout.dialog_buy_vip, null);
        unbinder = ButterKnife.bind(this, view);

        Dialog dialog = new FixedDialog(getContext(), R.style.AppTheme_VipBackgroundDialogStyle);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // Bottom gravity with full width and wrapped height keeps the dialog along the lower edge
        // of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Selection flags are written onto the OpenVip objects themselves, so a choice made here
        // stays on those objects after the dialog closes.
        adapter = new BuyVipAdapter(vipList);
        adapter.bindToRecyclerView(rvList);

        if (isVip) {
            tvTitle.setText(R.string.renew);
            tvAction.setText(R.string.renew);
        } else {
            tvTitle.setText(R.string.buy_immediately);
            tvAction.setText(R.string.buy_immediately);
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before onCreateDialog bound anything.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.tv_action)
    public void onViewClicked() {
        // With no row selected the listener receives -1 and null; the dialog stays open after the
        // call.
        if (listener != null) {
            listener.onVipChosen(adapter.getSelectedPosition(), adapter.getSelectedItem());
        }
    }

    public interface OnBuyClickListener {
        void onVipChosen(int position, OpenVip vip);
    }
}
