package com.brirovio.dd.ui.live.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of PkInviteFragment and wires the search box and two click handlers to its
 * methods. unbind() undoes every assignment and listener set here.
 */
public class PkInviteFragment_ViewBinding implements Unbinder {
    private PkInviteFragment target;
    private View viewKeywordEdt;
    private TextWatcher keywordEdtTextWatcher;
    private View viewSearchCancel;
    private View viewClear;

    @UiThread
    public PkInviteFragment_ViewBinding(final PkInviteFragment target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing from the layout, so every bound view must
        // exist in the fragment's layout.
        View view = Utils.findRequiredView(source, 2131297725, "field 'mKeywordEdt' and method 'onWordChanged'");
        target.mKeywordEdt = Utils.castView(view, 2131297725, "field 'mKeywordEdt'", AppCompatEditText.class);
        this.viewKeywordEdt = view;
        // Only onTextChanged is forwarded. The other two callbacks are left empty, so
        // onWordChanged sees every edit as it happens.
        this.keywordEdtTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                target.onWordChanged(charSequence, i, i2, i3);
            }
        };
        ((TextView) view).addTextChangedListener(this.keywordEdtTextWatcher);
        target.mPkTvRecommend = Utils.findRequiredViewAsType(source, 2131297739, "field 'mPkTvRecommend'", AppCompatTextView.class);
        target.mPkRvInvite = Utils.findRequiredViewAsType(source, 2131297723, "field 'mPkRvInvite'", RecyclerView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, 2131297913, "field 'mScrollView'", NestedScrollView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, 2131297842, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        View view2 = Utils.findRequiredView(source, 2131298287, "field 'mTvSearchCancel' and method 'onClick'");
        target.mTvSearchCancel = Utils.castView(view2, 2131298287, "field 'mTvSearchCancel'", AppCompatTextView.class);
        this.viewSearchCancel = view2;
        // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick, so
        // onClick does not run twice for one double tap.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                target.onClick(view3);
            }
        });
        target.mLlSearch = Utils.findRequiredViewAsType(source, 2131297411, "field 'mLlSearch'", LinearLayoutCompat.class);
        target.mPkSearchRv = Utils.findRequiredViewAsType(source, 2131297726, "field 'mPkSearchRv'", RecyclerView.class);
        View view3 = Utils.findRequiredView(source, 2131297099, "field 'mIvClear' and method 'onClick'");
        target.mIvClear = Utils.castView(view3, 2131297099, "field 'mIvClear'", AppCompatImageView.class);
        this.viewClear = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4) {
                target.onClick(view4);
            }
        });
    }

    /**
     * A second call throws rather than doing nothing, so callers must unbind exactly once.
     */
    @Override
    @CallSuper
    public void unbind() {
        PkInviteFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields so that a later call fails the null check above.
        this.target = null;
        target.mKeywordEdt = null;
        target.mPkTvRecommend = null;
        target.mPkRvInvite = null;
        target.mScrollView = null;
        target.mRefreshLayout = null;
        target.mTvSearchCancel = null;
        target.mLlSearch = null;
        target.mPkSearchRv = null;
        target.mIvClear = null;
        ((TextView) this.viewKeywordEdt).removeTextChangedListener(this.keywordEdtTextWatcher);
        this.keywordEdtTextWatcher = null;
        this.viewKeywordEdt = null;
        this.viewSearchCancel.setOnClickListener(null);
        this.viewSearchCancel = null;
        this.viewClear.setOnClickListener(null);
        this.viewClear = null;
    }
}
