/*
 * Binds the plan list, title and action button of the purchase dialog into its fields and routes
 * debounced button taps to onViewClicked; unbind reverses this once, and a second unbind throws
 * IllegalStateException.
 */
package com.brirovio.dd.ui.me.vip.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class BuyVipDialog_ViewBinding implements Unbinder {
    private BuyVipDialog target;

    private View actionView;

    /**
     * Each lookup throws IllegalStateException when the id is missing or the view has the wrong
     * type, so the dialog never gets a partly filled set of fields.
     */
    @UiThread
    public BuyVipDialog_ViewBinding(final BuyVipDialog target, View source) {
        this.target = target;

        View view;
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        // The action view is fetched untyped so it can be cast into tvAction and also kept for
        // removing its listener.
        view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onViewClicked'");
        target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", AppCompatTextView.class);
        actionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BuyVipDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvList = null;
        target.tvTitle = null;
        target.tvAction = null;

        // Removing the listener drops the button's hold on the anonymous listener that captures
        // the dialog.
        actionView.setOnClickListener(null);
        actionView = null;
    }
}
