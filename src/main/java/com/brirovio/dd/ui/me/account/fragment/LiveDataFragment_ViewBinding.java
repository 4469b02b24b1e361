/*
 * Connects LiveDataFragment's nine view fields to the views in source and attaches debouncing
 * click listeners to three layouts, each forwarding to onViewClicked. Those three views are kept
 * so unbind can detach their listeners. LiveDataFragment's initView gets this binding from
 * ButterKnife.bind, and onDestroyView calls unbind, which clears the fields and listeners and may
 * run only once.
 */
package com.brirovio.dd.ui.me.account.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class LiveDataFragment_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; null means the binding is already cleared.
     */
    private LiveDataFragment target;

    private View llIncomeView;
    private View activityIncomeView;
    private View selectDateView;

    @UiThread
    public LiveDataFragment_ViewBinding(LiveDataFragment target, View source) {
        this.target = target;

        View view;
        target.tvSelectType = Utils.findRequiredViewAsType(source, R.id.tv_select_type, "field 'tvSelectType'", TextView.class);
        // ll_income backs both the mLlIncome field and a click handler, so it is looked up once
        // and then cast.
        view = Utils.findRequiredView(source, R.id.ll_income, "field 'mLlIncome' and method 'onViewClicked'");
        target.mLlIncome = Utils.castView(view, R.id.ll_income, "field 'mLlIncome'", LinearLayoutCompat.class);
        llIncomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvSelectResult = Utils.findRequiredViewAsType(source, R.id.tv_select_result, "field 'tvSelectResult'", TextView.class);
        target.tvTimeUnit = Utils.findRequiredViewAsType(source, R.id.tv_time_unit, "field 'tvTimeUnit'", TextView.class);
        target.revenueTv = Utils.findRequiredViewAsType(source, R.id.revenue_tv, "field 'revenueTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        target.validDateTv = Utils.findRequiredViewAsType(source, R.id.valid_date_tv, "field 'validDateTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_activity_income, "field 'llActivityIncome' and method 'onViewClicked'");
        target.llActivityIncome = Utils.castView(view, R.id.ll_activity_income, "field 'llActivityIncome'", LinearLayout.class);
        activityIncomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.eventIncomeTv = Utils.findRequiredViewAsType(source, R.id.event_income_tv, "field 'eventIncomeTv'", TextView.class);
        // ll_select_date has no field in the fragment; only its listener is attached and kept.
        view = Utils.findRequiredView(source, R.id.ll_select_date, "method 'onViewClicked'");
        selectDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveDataFragment target = this.target;
        // A second unbind fails here rather than touching views already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSelectType = null;
        target.mLlIncome = null;
        target.tvSelectResult = null;
        target.tvTimeUnit = null;
        target.revenueTv = null;
        target.timeTv = null;
        target.validDateTv = null;
        target.llActivityIncome = null;
        target.eventIncomeTv = null;

        // Removing the listeners stops these layouts from calling into a fragment whose view is
        // gone.
        llIncomeView.setOnClickListener(null);
        llIncomeView = null;
        activityIncomeView.setOnClickListener(null);
        activityIncomeView = null;
        selectDateView.setOnClickListener(null);
        selectDateView = null;
    }
}
