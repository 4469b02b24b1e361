/*
 * Fills EditNameBioActivity's five view fields from views found under a source view and routes
 * clicks on the done and back views to onViewClicked. It keeps its own references to those two
 * clickable views so unbind can clear their listeners after nulling the activity's fields.
 */
package com.brirovio.dd.ui.me.info.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class EditNameBioActivity_ViewBinding implements Unbinder {
    private EditNameBioActivity target;

    private View doneView;
    private View backView;

    @UiThread
    public EditNameBioActivity_ViewBinding(final EditNameBioActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", AppCompatTextView.class);
        // The done view is both a field and a click target, so it is found once, cast for the
        // field and given the listener.
        view = Utils.findRequiredView(source, R.id.done_tv, "field 'doneTv' and method 'onViewClicked'");
        target.doneTv = Utils.castView(view, R.id.done_tv, "field 'doneTv'", AppCompatTextView.class);
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.contentEt = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'contentEt'", AppCompatEditText.class);
        target.limitTv = Utils.findRequiredViewAsType(source, R.id.limit_tv, "field 'limitTv'", AppCompatTextView.class);
        target.countTv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'countTv'", AppCompatTextView.class);
        // The back view has no field; only its listener is bound, and backView is kept so unbind
        // can remove it.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        backView = view;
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
        EditNameBioActivity target = this.target;
        // A second call to unbind throws instead of silently clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.doneTv = null;
        target.contentEt = null;
        target.limitTv = null;
        target.countTv = null;

        // The listeners hold the activity, so clearing them drops that reference from the views.
        doneView.setOnClickListener(null);
        doneView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
