/*
 * Wires a DialogRankTopHeaderView2's views from an inflated source view. The constructor looks up
 * each required view by id, casts it to the type of the target's field and stores it on the
 * target. For the three avatars, three usernames and three rank containers it also installs a
 * debounced listener that forwards every click to the target's onclick method. unbind must come
 * after the constructor and only once: it nulls the target's view fields and detaches the nine
 * listeners through the view references kept in this object.
 */
package com.brirovio.dd.ui.rank.widget;

import com.brirovio.dd.R;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DialogRankTopHeaderView2_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value is how unbind detects a second
     * call.
     */
    private com.brirovio.dd.ui.rank.widget.DialogRankTopHeaderView2 target;

    /**
     * Each of these nine fields holds one view that received a click listener, so unbind can
     * remove that listener later; views bound without a listener are not kept here.
     */
    private View view2131297809;
    private View view2131297810;
    private View view2131297811;
    private View view2131297819;
    private View view2131297824;
    private View view2131297829;
    private View view2131297789;
    private View view2131297790;
    private View view2131297791;

    /**
     * Must run on the main thread after source has been inflated. A missing id makes
     * Utils.findRequiredView throw an IllegalStateException whose message includes the quoted
     * description, and a view of the wrong class makes castView throw. A layout change that
     * renames or retypes one of these views therefore fails here rather than later.
     */
    @UiThread
    public DialogRankTopHeaderView2_ViewBinding(final com.brirovio.dd.ui.rank.widget.DialogRankTopHeaderView2 target, View source) {
        this.target = target;

        // Reused for each clickable view: the view is looked up once, cast into the target field,
        // saved in its own field for unbind, and then given the listener.
        View view;
        view = Utils.findRequiredView(source, R.id.first_avatar_iv, "field 'mFirstAvatarIv' and method 'onclick'");
        target.mFirstAvatarIv = Utils.castView(view, R.id.first_avatar_iv, "field 'mFirstAvatarIv'", androidx.appcompat.widget.AppCompatImageView.class);
        view2131297809 = view;
        // The anonymous listener captures the final target, so the view holds a reference to the
        // target until unbind clears the listener; DebouncingOnClickListener filters rapid
        // repeated clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All nine listeners call the same onclick with the clicked view, so the target
                // must tell them apart itself, for example by the view's id.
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
        // The username views are cast to GradientTextView here, so the layout must use that class,
        // or a subclass, for these ids.
        target.mFirstUsernameTv = Utils.castView(view, R.id.first_username_tv, "field 'mFirstUsernameTv'", com.brirovio.dd.ui.widget.GradientTextView.class);
        view2131297819 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.second_username_tv, "field 'mSecondUsernameTv' and method 'onclick'");
        target.mSecondUsernameTv = Utils.castView(view, R.id.second_username_tv, "field 'mSecondUsernameTv'", com.brirovio.dd.ui.widget.GradientTextView.class);
        view2131297824 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.third_username_tv, "field 'mThirdUsernameTv' and method 'onclick'");
        target.mThirdUsernameTv = Utils.castView(view, R.id.third_username_tv, "field 'mThirdUsernameTv'", com.brirovio.dd.ui.widget.GradientTextView.class);
        view2131297829 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        // The live-state, label and bean views only need a field. findRequiredViewAsType does the
        // lookup and the cast in one step, and no listener or view reference is kept for them.
        target.mFirstLiveStateSiv = Utils.findRequiredViewAsType(source, R.id.first_live_state_siv, "field 'mFirstLiveStateSiv'", com.opensource.svgaplayer.SVGAImageView.class);
        target.mSecondLiveStateSiv = Utils.findRequiredViewAsType(source, R.id.second_live_state_siv, "field 'mSecondLiveStateSiv'", com.opensource.svgaplayer.SVGAImageView.class);
        target.mThirdLiveStateSiv = Utils.findRequiredViewAsType(source, R.id.third_live_state_siv, "field 'mThirdLiveStateSiv'", com.opensource.svgaplayer.SVGAImageView.class);
        target.mSecondLbv = Utils.findRequiredViewAsType(source, R.id.second_lbv, "field 'mSecondLbv'", com.brirovio.dd.ui.widget.LabelView.class);
        target.mFirstLbv = Utils.findRequiredViewAsType(source, R.id.first_lbv, "field 'mFirstLbv'", com.brirovio.dd.ui.widget.LabelView.class);
        target.mThirdLbv = Utils.findRequiredViewAsType(source, R.id.third_lbv, "field 'mThirdLbv'", com.brirovio.dd.ui.widget.LabelView.class);
        target.mFirstBeanTv = Utils.findRequiredViewAsType(source, R.id.first_bean_tv, "field 'mFirstBeanTv'", androidx.appcompat.widget.AppCompatTextView.class);
        target.mSecondBeanTv = Utils.findRequiredViewAsType(source, R.id.second_bean_tv, "field 'mSecondBeanTv'", androidx.appcompat.widget.AppCompatTextView.class);
        target.mThirdBeanTv = Utils.findRequiredViewAsType(source, R.id.third_bean_tv, "field 'mThirdBeanTv'", androidx.appcompat.widget.AppCompatTextView.class);
        // The three rank containers are clickable too and route to the same onclick as the avatars
        // and usernames.
        view = Utils.findRequiredView(source, R.id.rank_container1, "field 'mRankContainer1' and method 'onclick'");
        target.mRankContainer1 = Utils.castView(view, R.id.rank_container1, "field 'mRankContainer1'", androidx.appcompat.widget.LinearLayoutCompat.class);
        view2131297789 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rank_container2, "field 'mRankContainer2' and method 'onclick'");
        target.mRankContainer2 = Utils.castView(view, R.id.rank_container2, "field 'mRankContainer2'", androidx.appcompat.widget.LinearLayoutCompat.class);
        view2131297790 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rank_container3, "field 'mRankContainer3' and method 'onclick'");
        target.mRankContainer3 = Utils.castView(view, R.id.rank_container3, "field 'mRankContainer3'", androidx.appcompat.widget.LinearLayoutCompat.class);
        view2131297791 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclick(p0);
            }
        });
    }

    /**
     * Releases the bindings so the target and its views no longer refer to each other through this
     * object or the listeners.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is cleared before any other work, so a
        // repeated call fails fast at the null check below.
        com.brirovio.dd.ui.rank.widget.DialogRankTopHeaderView2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the target's references to its views; any later use of them
        // by the target sees null.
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
        target.mRankContainer1 = null;
        target.mRankContainer2 = null;
        target.mRankContainer3 = null;

        // Removing each listener breaks the view-to-target reference held by the anonymous
        // listener; each view field is then nulled so this object keeps no views.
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
        view2131297789.setOnClickListener(null);
        view2131297789 = null;
        view2131297790.setOnClickListener(null);
        view2131297790 = null;
        view2131297791.setOnClickListener(null);
        view2131297791 = null;
    }
}
