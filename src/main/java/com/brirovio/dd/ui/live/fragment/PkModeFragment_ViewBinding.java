/*
 * Binds eight views of the PK mode layout into PkModeFragment's @BindView fields and routes clicks
 * on the head and random rows to the fragment's onClick through debouncing listeners. The
 * constructor fills the fields and sets the two listeners. unbind, which PkModeFragment calls from
 * onDestroyView, nulls the fields and clears those listeners. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.brirovio.dd.ui.live.fragment;

import com.brirovio.dd.R;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PkModeFragment_ViewBinding implements Unbinder {
    private PkModeFragment target;
    /**
     * The two clickable views are kept here so unbind can clear their listeners after the target's
     * own fields are nulled.
     */
    private View viewPkLlHead;
    private View viewPkLlRandom;

    @UiThread
    public PkModeFragment_ViewBinding(final PkModeFragment target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing from source; the string only names the
        // field and method in that error.
        View view = Utils.findRequiredView(source, R.id.pk_ll_head, "field 'mPkLlHead' and method 'onClick'");
        target.mPkLlHead = Utils.castView(view, R.id.pk_ll_head, "field 'mPkLlHead'", LinearLayoutCompat.class);
        this.viewPkLlHead = view;
        // Debouncing turns fast repeat taps into a single onClick, so one tap opens one match
        // dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onClick(view2);
            }
        });
        // The random row shares the same onClick, which picks the match mode by comparing view
        // ids.
        View view2 = Utils.findRequiredView(source, R.id.pk_ll_random, "field 'mPkLlRandom' and method 'onClick'");
        target.mPkLlRandom = Utils.castView(view2, R.id.pk_ll_random, "field 'mPkLlRandom'", LinearLayoutCompat.class);
        this.viewPkLlRandom = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                target.onClick(view3);
            }
        });
        // The remaining six views are plain typed lookups with no listeners, so unbind only nulls
        // them.
        target.mPkLlContainer = Utils.findRequiredViewAsType(source, R.id.pk_ll_container, "field 'mPkLlContainer'", LinearLayoutCompat.class);
        target.mPkTvFriends = Utils.findRequiredViewAsType(source, R.id.pk_tv_friends, "field 'mPkTvFriends'", AppCompatTextView.class);
        target.mPkRvFriends = Utils.findRequiredViewAsType(source, R.id.pk_rv_friends, "field 'mPkRvFriends'", RecyclerView.class);
        target.mPkTvRecommend = Utils.findRequiredViewAsType(source, R.id.pk_tv_recommend, "field 'mPkTvRecommend'", AppCompatTextView.class);
        target.mPkRvRecommend = Utils.findRequiredViewAsType(source, R.id.pk_rv_recommend, "field 'mPkRvRecommend'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PkModeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes any repeat unbind fail at the null check above.
        this.target = null;
        target.mPkLlHead = null;
        target.mPkLlRandom = null;
        target.mPkLlContainer = null;
        target.mPkTvFriends = null;
        target.mPkRvFriends = null;
        target.mPkTvRecommend = null;
        target.mPkRvRecommend = null;
        target.mRefreshLayout = null;
        // Clearing the listeners drops their captured reference to the fragment from views that
        // may outlive it.
        this.viewPkLlHead.setOnClickListener(null);
        this.viewPkLlHead = null;
        this.viewPkLlRandom.setOnClickListener(null);
        this.viewPkLlRandom = null;
    }
}
