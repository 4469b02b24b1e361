/*
 * Binds a DialogRankTopHeaderView to its inflated layout. The constructor finds each required view
 * by id, casts it to the field's type and assigns it on the target. It also gives the three avatar
 * and three username views a debounced listener that forwards clicks to the target's onclick.
 * unbind, allowed once after construction, nulls the fifteen view fields and removes the six
 * listeners through the views kept in this object. The bound views match
 * DialogRankTopHeaderView2_ViewBinding except that there are no rank containers, and the usernames
 * are cast to AppCompatTextView.
 */
package com.brirovio.dd.ui.rank.widget;

import com.brirovio.dd.R;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DialogRankTopHeaderView_ViewBinding implements Unbinder {
    /**
     * Non-null between the constructor and unbind; unbind uses null to reject a second call.
     */
    private com.brirovio.dd.ui.rank.widget.DialogRankTopHeaderView target;

    /**
     * One field per view that got a click listener, kept only so unbind can detach that listener.
     */
    private View view2131297809;
    private View view2131297810;
    private View view2131297811;
    private View view2131297819;
    private View view2131297824;
    private View view2131297829;

    /**
     * Runs on the main thread with source already inflated. findRequiredView throws
     * IllegalStateException, naming the field and method, when an id is missing, and castView
     * throws when the view has another class.
     */
    @UiThread
    public DialogRankTopHeaderView_ViewBinding(final com.brirovio.dd.ui.rank.widget.DialogRankTopHeaderView target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.first_avatar_iv, "field 'mFirstAvatarIv' and method 'onclick'");
        target.mFirstAvatarIv = Utils.castView(view, R.id.first_avatar_iv, "field 'mFirstAvatarIv'", androidx.appcompat.widget.AppCompatImageView.class);
        view2131297809 = view;
        // The listener holds the final target, so each view references the target until unbind
        // clears the listener; the debouncing drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener calls the same onclick with the clicked view, leaving the target
                // to branch on which view it was.
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.second_avatar_iv, "field 'mSecondAvatarIv' and method 'onclick'");
        target.mSecondAvatarIv = Utils.castView(view, R.id.second_avatar_iv, "field 'mSecondAvatarIv'", androidx.appcompat.widget.AppCompatImageView.class);
        view2131297810 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.third_avatar_iv, "field 'mThirdAvatarIv' and method 'onclick'");
        target.mThirdAvatarIv = Utils.castView(view, R.id.third_avatar_iv, "field 'mThirdAvatarIv'", androidx.appcompat.widget.AppCompatImageView.class);
        view2131297811 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.first_username_tv, "field 'mFirstUsernameTv' and method 'onclick'");
        // Cast to AppCompatTextView, so the username views in this layout need only be that class
        // or a subclass of it.
        target.mFirstUsernameTv = Utils.castView(view, R.id.first_username_tv, "field 'mFirstUsernameTv'", androidx.appcompat.widget.AppCompatTextView.class);
        view2131297819 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.second_username_tv, "field 'mSecondUsernameTv' and method 'onclick'");
        target.mSecondUsernameTv = Utils.castView(view, R.id.second_username_tv, "field 'mSecondUsernameTv'", androidx.appcompat.widget.AppCompatTextView.class);
        view2131297824 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.third_username_tv, "field 'mThirdUsernameTv' and method 'onclick'");
        target.mThirdUsernameTv = Utils.castView(view, R.id.third_username_tv, "field 'mThirdUsernameTv'", androidx.appcompat.widget.AppCompatTextView.class);
        view2131297829 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        // These nine views get a field but no listener, so no view reference is stored for them
        // and unbind only nulls their fields.
        target.mFirstLiveStateSiv = Utils.findRequiredViewAsType(source, R.id.first_live_state_siv, "field 'mFirstLiveStateSiv'", com.opensource.svgaplayer.SVGAImageView.class);
        target.mSecondLiveStateSiv = Utils.findRequiredViewAsType(source, R.id.second_live_state_siv, "field 'mSecondLiveStateSiv'", com.opensource.svgaplayer.SVGAImageView.class);
        target.mThirdLiveStateSiv = Utils.findRequiredViewAsType(source, R.id.third_live_state_siv, "field 'mThirdLiveStateSiv'", com.opensource.svgaplayer.SVGAImageView.class);
        target.mSecondLbv = Utils.findRequiredViewAsType(source, R.id.second_lbv, "field 'mSecondLbv'", com.brirovio.dd.ui.widget.LabelView.class);
        target.mFirstLbv = Utils.findRequiredViewAsType(source, R.id.first_lbv, "field 'mFirstLbv'", com.brirovio.dd.ui.widget.LabelView.class);
        target.mThirdLbv = Utils.findRequiredViewAsType(source, R.id.third_lbv, "field 'mThirdLbv'", com.brirovio.dd.ui.widget.LabelView.class);
        target.mFirstBeanTv = Utils.findRequiredViewAsType(source, R.id.first_bean_tv, "field 'mFirstBeanTv'", androidx.appcompat.widget.AppCompatTextView.class);
        target.mSecondBeanTv = Utils.findRequiredViewAsType(source, R.id.second_bean_tv, "field 'mSecondBeanTv'", androidx.appcompat.widget.AppCompatTextView.class);
        target.mThirdBeanTv = Utils.findRequiredViewAsType(source, R.id.third_bean_tv, "field 'mThirdBeanTv'", androidx.appcompat.widget.AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying and clearing the target first makes a repeated unbind throw instead of running
        // twice.
        com.brirovio.dd.ui.rank.widget.DialogRankTopHeaderView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the target's view fields are null, so the target must not touch these views
        // again.
        target.mFirstAvatarIv = null;
        target.mSecondAvatarIv = null;
        target.mThirdAvatarIv = null;
        target.mFirstUsernameTv = null;
        target.mSecondUsernameTv = null;
        target.mThirdUsernameTv = null;
        target.mFirstLiveStateSiv = null;
        target.mSecondLiveStateSiv = null;
        target.mThirdLiveStateSiv = null;
        target.mSecondLbv = null;
        target.mFirstLbv = null;
        target.mThirdLbv = null;
        target.mFirstBeanTv = null;
        target.mSecondBeanTv = null;
        target.mThirdBeanTv = null;

        // Clearing the listeners ends the references from the views back to the target through the
        // captured listeners.
        view2131297809.setOnClickListener(null);
        view2131297809 = null;
        view2131297810.setOnClickListener(null);
        view2131297810 = null;
        view2131297811.setOnClickListener(null);
        view2131297811 = null;
        view2131297819.setOnClickListener(null);
        view2131297819 = null;
        view2131297824.setOnClickListener(null);
        view2131297824 = null;
        view2131297829.setOnClickListener(null);
        view2131297829 = null;
    }
}
