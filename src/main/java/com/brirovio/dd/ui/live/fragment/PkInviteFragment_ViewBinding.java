/*
 * Binds the views of the PK invite layout into PkInviteFragment's fields and wires three listeners
 * to it. Text changes in the keyword edit box go to onWordChanged. Clicks on the search-cancel and
 * clear views go through debouncing listeners to the fragment's single onClick. The constructor
 * needs the inflated layout as source. unbind nulls the fields and detaches the listeners, using
 * the views this object stored itself. A second unbind throws.
 */
package com.brirovio.dd.ui.live.fragment;

import com.brirovio.dd.R;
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

public class PkInviteFragment_ViewBinding implements Unbinder {
    private PkInviteFragment target;
    /**
     * The edit box and its watcher are kept here so that unbind can remove exactly this watcher
     * instance after the target's field has been nulled.
     */
    private View viewKeywordEdt;
    private TextWatcher keywordEdtTextWatcher;
    private View viewSearchCancel;
    private View viewClear;

    @UiThread
    public PkInviteFragment_ViewBinding(final PkInviteFragment target, View source) {
        this.target = target;
        // findRequiredView throws if the id is absent from source; the description string only
        // feeds that error message.
        View view = Utils.findRequiredView(source, R.id.keyword_edt, "field 'mKeywordEdt' and method 'onWordChanged'");
        // castView checks that the found view is an AppCompatEditText and fails with the field
        // name otherwise.
        target.mKeywordEdt = Utils.castView(view, R.id.keyword_edt, "field 'mKeywordEdt'", AppCompatEditText.class);
        this.viewKeywordEdt = view;
        // Only onTextChanged forwards; the before and after callbacks are left empty, so
        // onWordChanged sees each change with its start, before and count values.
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
        target.mPkTvRecommend = Utils.findRequiredViewAsType(source, R.id.pk_tv_recommend, "field 'mPkTvRecommend'", AppCompatTextView.class);
        target.mPkRvInvite = Utils.findRequiredViewAsType(source, R.id.pk_rv_invite, "field 'mPkRvInvite'", RecyclerView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.tv_search_cancel, "field 'mTvSearchCancel' and method 'onClick'");
        target.mTvSearchCancel = Utils.castView(view2, R.id.tv_search_cancel, "field 'mTvSearchCancel'", AppCompatTextView.class);
        this.viewSearchCancel = view2;
        // The debouncing listener collapses rapid repeat taps into one doClick, so the fragment's
        // onClick is not run twice for a double tap.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view3) {
                // The cancel and clear views both call the same onClick, so the fragment must tell
                // them apart by view id.
                target.onClick(view3);
            }
        });
        target.mLlSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mLlSearch'", LinearLayoutCompat.class);
        target.mPkSearchRv = Utils.findRequiredViewAsType(source, R.id.pk_search_rv, "field 'mPkSearchRv'", RecyclerView.class);
        View view3 = Utils.findRequiredView(source, R.id.iv_clear, "field 'mIvClear' and method 'onClick'");
        target.mIvClear = Utils.castView(view3, R.id.iv_clear, "field 'mIvClear'", AppCompatImageView.class);
        this.viewClear = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view4) {
                target.onClick(view4);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PkInviteFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind hit the null check above and throw.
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
        // Detaching the click listeners drops their anonymous classes, which capture the fragment
        // as target.
        this.viewSearchCancel.setOnClickListener(null);
        this.viewSearchCancel = null;
        this.viewClear.setOnClickListener(null);
        this.viewClear = null;
    }
}
