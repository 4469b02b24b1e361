/*
 * Binds the seven view fields of PwdRequireDialog to its layout, sends clicks on OK, avatar,
 * follow and back to onclick, and forwards every text change of mPwdEdt to onPwdChanged. The back
 * button gets a click binding but no field on the target. unbind reverses each step: it nulls
 * target fields, removes click listeners and detaches the same TextWatcher instance, and a second
 * call throws.
 */
package com.brirovio.dd.ui.live.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.PwdEditText;

public class PwdRequireDialog_ViewBinding implements Unbinder
{
    private PwdRequireDialog target;
    /**
     * Kept so unbind can remove this exact watcher, since removeTextChangedListener matches by
     * instance.
     */
    private TextWatcher textWatcher;

    @UiThread
    public PwdRequireDialog_ViewBinding(PwdRequireDialog target, View source)
    {
        this.target = target;

        View view;
        // A missing id throws at bind time with the given description naming the field and method.
        view = Utils.findRequiredView(source, R.id.mOKTv, "field 'mOKTv' and method 'onclick'");
        target.mOKTv = Utils.castView(view, R.id.mOKTv, "field 'mOKTv'", AppCompatTextView.class);
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        // Views with no listener are found and cast in one step and need no stored reference for
        // unbind.
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.mNameTv, "field 'mNameTv'", AppCompatTextView.class);
        target.mBgIv = Utils.findRequiredViewAsType(source, R.id.mBgIv, "field 'mBgIv'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.mAvatarIv, "field 'mAvatarIv' and method 'onclick'");
        target.mAvatarIv = Utils.castView(view, R.id.mAvatarIv, "field 'mAvatarIv'", AppCompatImageView.class);
        avatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mFollowIv, "field 'mFollowIv' and method 'onclick'");
        target.mFollowIv = Utils.castView(view, R.id.mFollowIv, "field 'mFollowIv'", AppCompatImageView.class);
        followView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        target.mPet = Utils.findRequiredViewAsType(source, R.id.mPet, "field 'mPet'", PwdEditText.class);
        view = Utils.findRequiredView(source, R.id.mPwdEdt, "field 'mPwdEdt' and method 'onPwdChanged'");
        target.mPwdEdt = Utils.castView(view, R.id.mPwdEdt, "field 'mPwdEdt'", EditText.class);
        pwdView = view;
        // Only onTextChanged forwards; typing a fourth character after "123" passes text "1234",
        // start 3, before 0, count 1 to onPwdChanged.
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onPwdChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(textWatcher);
        // mBackIv has no field on the target, so only its click binding and stored view are kept.
        view = Utils.findRequiredView(source, R.id.mBackIv, "method 'onclick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
    }

    /**
     * Ordinary instance fields despite sitting after the constructor; each is set as its view is
     * bound and cleared in unbind.
     */
    private View okView;
    private View avatarView;
    private View followView;
    private View pwdView;
    private View backView;

    @Override
    @CallSuper
    public void unbind()
    {
        PwdRequireDialog target = this.target;
        // Calling unbind twice throws; nulling target first marks this binding as spent.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Target fields are nulled before the listeners are detached, so nothing in the fragment
        // can reach these views after unbind.
        target.mOKTv = null;
        target.mNameTv = null;
        target.mBgIv = null;
        target.mAvatarIv = null;
        target.mFollowIv = null;
        target.mPet = null;
        target.mPwdEdt = null;

        okView.setOnClickListener(null);
        okView = null;
        avatarView.setOnClickListener(null);
        avatarView = null;
        followView.setOnClickListener(null);
        followView = null;
        ((TextView) pwdView).removeTextChangedListener(textWatcher);
        // The watcher is dropped only after removal, because removal needs the same instance.
        textWatcher = null;
        pwdView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
