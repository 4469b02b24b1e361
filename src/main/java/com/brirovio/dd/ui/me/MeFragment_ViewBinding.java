/*
 * Binds MeFragment's view fields to views in an inflated layout and sends taps on twenty-five
 * views to MeFragment.onViewClicked. The constructor looks up each required id in the source view
 * and casts it where a typed field needs that. It writes the result straight into the fragment's
 * fields and gives each clickable view a debouncing click listener that passes the clicked view
 * on. Every clickable view is also kept in this binder, so that unbind can later detach its
 * listener. The constructor must run first, then unbind at most once; a second unbind throws
 * IllegalStateException.
 */
package com.brirovio.dd.ui.me;

import com.brirovio.dd.R;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.ui.widget.BrightNumberView;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.ui.widget.MainAvatarView;

/**
 * Implements Butter Knife's Unbinder. The whole binding happens in one constructor call, and
 * unbind is the only way to drop the references that this object and the fragment hold to the
 * layout.
 */
public class MeFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields get set. It is non-null from construction until unbind, and its
     * null value is how unbind detects a repeated call.
     */
    private MeFragment target;
    /**
     * Clickable views that are also assigned to fragment fields. They are kept here because unbind
     * nulls the fragment's fields before it removes listeners, so it needs its own references to
     * reach these views.
     */
    private View usernameView;
    private View headImgView;
    private View vipActionView;
    // Views that only forward clicks to onViewClicked, in binding order.
    private View firstClickView;
    private View secondClickView;
    private View thirdClickView;
    private View fourthClickView;
    private View fifthClickView;
    private View sixthClickView;
    private View seventhClickView;
    private View eighthClickView;
    private View ninthClickView;
    private View tenthClickView;
    private View eleventhClickView;
    private View twelfthClickView;
    private View thirteenthClickView;
    private View fourteenthClickView;
    private View fifteenthClickView;
    private View sixteenthClickView;
    private View seventeenthClickView;
    private View eighteenthClickView;
    private View nineteenthClickView;
    private View twentiethClickView;
    private View twentyFirstClickView;
    private View twentySecondClickView;

    @UiThread
    public MeFragment_ViewBinding(final MeFragment target, View source) {
        this.target = target;
        // Each findRequired call throws IllegalStateException when the id is missing from source,
        // and the description string names the field in the message. The AsType variant also fails
        // when the view is not of the given class. Binding stops at the first failure, and any
        // fragment fields assigned before it stay set.
        target.mUid = Utils.findRequiredViewAsType(source, R.id.mUid, "field 'mUid'", BrightNumberView.class);
        // Looks the view up once without a type, so the same View both fills the typed field and
        // receives the listener. The description string names both uses for the error message.
        View view = Utils.findRequiredView(source, R.id.mUsernameTv, "field 'mUsernameTv' and method 'onViewClicked'");
        target.mUsernameTv = Utils.castView(view, R.id.mUsernameTv, "field 'mUsernameTv'", AppCompatTextView.class);
        this.usernameView = view;
        // The anonymous listener captures target, so this view keeps the fragment reachable until
        // unbind clears the listener. Butter Knife's DebouncingOnClickListener ignores clicks that
        // arrive before it re-enables itself on the main thread, so a quick double tap reaches
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the clicked view itself. Every listener in this constructor calls this
                // same method, so onViewClicked is the single entry point for all twenty-five
                // views and must tell them apart by the view argument.
                target.onViewClicked(v);
            }
        });
        // Same pattern as the username view: a typed MainAvatarView field plus a forwarding
        // listener, with the raw view kept for unbind.
        View view2 = Utils.findRequiredView(source, R.id.headImg, "field 'headImg' and method 'onViewClicked'");
        target.headImg = Utils.castView(view2, R.id.headImg, "field 'headImg'", MainAvatarView.class);
        this.headImgView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Display-only views are bound to fields with no listener, so the binder keeps no separate
        // reference to them and unbind only nulls the fragment field.
        target.fansCountTv = Utils.findRequiredViewAsType(source, R.id.fansCountTv, "field 'fansCountTv'", AppCompatTextView.class);
        target.followCountTv = Utils.findRequiredViewAsType(source, R.id.followCountTv, "field 'followCountTv'", AppCompatTextView.class);
        target.balanceTv = Utils.findRequiredViewAsType(source, R.id.balanceTv, "field 'balanceTv'", AppCompatTextView.class);
        target.beansTv = Utils.findRequiredViewAsType(source, R.id.beansTv, "field 'beansTv'", AppCompatTextView.class);
        target.vipTipTv = Utils.findRequiredViewAsType(source, R.id.vipTipTv, "field 'vipTipTv'", AppCompatTextView.class);
        // The field name and the id differ here: vipActionTv is filled from R.id.actionTv.
        // Renaming either side means updating this lookup and both description strings together.
        View view3 = Utils.findRequiredView(source, R.id.actionTv, "field 'vipActionTv' and method 'onViewClicked'");
        target.vipActionTv = Utils.castView(view3, R.id.actionTv, "field 'vipActionTv'", AppCompatTextView.class);
        this.vipActionView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Plain findRequiredView skips the cast, so these View-typed fields accept any view class
        // the layout uses for that id.
        target.viewStateBar = Utils.findRequiredView(source, R.id.view_state_bar, "field 'viewStateBar'");
        target.settingRedPointView = Utils.findRequiredView(source, R.id.settingRedPointView, "field 'settingRedPointView'");
        target.vipLevelIconIv = Utils.findRequiredViewAsType(source, R.id.vip_level_iv, "field 'vipLevelIconIv'", AppCompatImageView.class);
        target.vipLabelIv = Utils.findRequiredViewAsType(source, R.id.vipLabelIv, "field 'vipLabelIv'", AppCompatImageView.class);
        target.taskUnreadNumTv = Utils.findRequiredViewAsType(source, R.id.taskUnreadNumTv, "field 'taskUnreadNumTv'", AppCompatTextView.class);
        target.mRvStore = Utils.findRequiredViewAsType(source, R.id.mRvStore, "field 'mRvStore'", RecyclerView.class);
        target.mLabelView = Utils.findRequiredViewAsType(source, R.id.mLabelView, "field 'mLabelView'", LabelView.class);
        target.mFootprintCountTv = Utils.findRequiredViewAsType(source, R.id.mFootprintCountTv, "field 'mFootprintCountTv'", AppCompatTextView.class);
        target.mVisitorCountTv = Utils.findRequiredViewAsType(source, R.id.mVisitorCountTv, "field 'mVisitorCountTv'", AppCompatTextView.class);
        target.mVisitorRedPointV = Utils.findRequiredView(source, R.id.mVisitorRedPointV, "field 'mVisitorRedPointV'");
        // The id scrollView differs from the field name mScrollView, as with actionTv above.
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
        target.mTvNameTop = Utils.findRequiredViewAsType(source, R.id.mTvNameTop, "field 'mTvNameTop'", AppCompatTextView.class);
        target.mStatusBar = Utils.findRequiredView(source, R.id.mStatusBar, "field 'mStatusBar'");
        target.mIvLevel = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'mIvLevel'", AppCompatImageView.class);
        target.mIvNobleLevel = Utils.findRequiredViewAsType(source, R.id.iv_noble_level, "field 'mIvNobleLevel'", AppCompatImageView.class);
        target.mIdView = Utils.findRequiredViewAsType(source, R.id.mIdView, "field 'mIdView'", BrightNumberView.class);
        target.mIncomeTv = Utils.findRequiredViewAsType(source, R.id.mIncomeTv, "field 'mIncomeTv'", AppCompatTextView.class);
        target.mIvAnchorType = Utils.findRequiredViewAsType(source, R.id.mIvAnchorType, "field 'mIvAnchorType'", AppCompatImageView.class);
        // From here on, views are looked up only to receive a click listener. None is stored in
        // the fragment; each goes into the binder's numbered fields, in declaration order, only so
        // unbind can detach it.
        View view4 = Utils.findRequiredView(source, R.id.beansLayout, "method 'onViewClicked'");
        this.firstClickView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.btnNobleCenter, "method 'onViewClicked'");
        this.secondClickView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.walletLayout, "method 'onViewClicked'");
        this.thirdClickView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.mFootprintLayout, "method 'onViewClicked'");
        this.fourthClickView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view8 = Utils.findRequiredView(source, R.id.userInfoLayout, "method 'onViewClicked'");
        this.fifthClickView = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view9 = Utils.findRequiredView(source, R.id.mIvSetting, "method 'onViewClicked'");
        this.sixthClickView = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view10 = Utils.findRequiredView(source, R.id.liveDataLayout, "method 'onViewClicked'");
        this.seventhClickView = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view11 = Utils.findRequiredView(source, R.id.fansLayout, "method 'onViewClicked'");
        this.eighthClickView = view11;
        view11.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view12 = Utils.findRequiredView(source, R.id.btnTaskCenter, "method 'onViewClicked'");
        this.ninthClickView = view12;
        view12.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view13 = Utils.findRequiredView(source, R.id.followLayout, "method 'onViewClicked'");
        this.tenthClickView = view13;
        view13.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // R.id.uid is a separate id from R.id.mUid bound earlier. This view gets the forwarding
        // listener, while the mUid BrightNumberView is bound without one.
        View view14 = Utils.findRequiredView(source, R.id.uid, "method 'onViewClicked'");
        this.eleventhClickView = view14;
        view14.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view15 = Utils.findRequiredView(source, R.id.tv_user_info, "method 'onViewClicked'");
        this.twelfthClickView = view15;
        view15.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view16 = Utils.findRequiredView(source, R.id.settingLayout, "method 'onViewClicked'");
        this.thirteenthClickView = view16;
        view16.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view17 = Utils.findRequiredView(source, R.id.openStoreBtn, "method 'onViewClicked'");
        this.fourteenthClickView = view17;
        view17.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view18 = Utils.findRequiredView(source, R.id.mVisitLayout, "method 'onViewClicked'");
        this.fifteenthClickView = view18;
        view18.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view19 = Utils.findRequiredView(source, R.id.customerServiceLayout, "method 'onViewClicked'");
        this.sixteenthClickView = view19;
        view19.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view20 = Utils.findRequiredView(source, R.id.mLevelLayout, "method 'onViewClicked'");
        this.seventeenthClickView = view20;
        view20.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Same forwarding listener. All of these share onViewClicked, so adding a view here means
        // handling its view in that method too.
        View view21 = Utils.findRequiredView(source, R.id.vBrightdId, "method 'onViewClicked'");
        this.eighteenthClickView = view21;
        view21.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view22 = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onViewClicked'");
        this.nineteenthClickView = view22;
        view22.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view23 = Utils.findRequiredView(source, R.id.btnSkinCenter, "method 'onViewClicked'");
        this.twentiethClickView = view23;
        view23.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view24 = Utils.findRequiredView(source, R.id.btnInviteFriends, "method 'onViewClicked'");
        this.twentyFirstClickView = view24;
        view24.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This is the last click-only view, and unbind detaches listeners in the same order,
        // ending with twentySecondClickView.
        View view25 = Utils.findRequiredView(source, R.id.vipLayout, "method 'onViewClicked'");
        this.twentySecondClickView = view25;
        view25.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Releases the bindings in three steps. First it marks this binder as cleared, then it nulls
     * every fragment field the constructor set, and finally it detaches each stored listener and
     * drops the stored view. After it returns, the fragment's view fields read null.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Copies target to a local because the field is nulled just below, while the fragment is
        // still needed to clear its fields.
        MeFragment target = this.target;
        // Only unbind sets target to null, so a null here means unbind already ran. A second call
        // throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the teardown, so the binder counts as used from this point on.
        this.target = null;
        // Fragment fields are nulled in the order the constructor assigned them. mUsernameTv,
        // headImg and vipActionTv are nulled here as well, and their listeners are removed below
        // through the binder's own references.
        target.mUid = null;
        target.mUsernameTv = null;
        target.headImg = null;
        target.fansCountTv = null;
        target.followCountTv = null;
        target.balanceTv = null;
        target.beansTv = null;
        target.vipTipTv = null;
        target.vipActionTv = null;
        target.viewStateBar = null;
        target.settingRedPointView = null;
        target.vipLevelIconIv = null;
        target.vipLabelIv = null;
        target.taskUnreadNumTv = null;
        target.mRvStore = null;
        target.mLabelView = null;
        target.mFootprintCountTv = null;
        target.mVisitorCountTv = null;
        target.mVisitorRedPointV = null;
        target.mScrollView = null;
        target.mTvNameTop = null;
        target.mStatusBar = null;
        target.mIvLevel = null;
        target.mIvNobleLevel = null;
        target.mIdView = null;
        target.mIncomeTv = null;
        target.mIvAnchorType = null;
        // Removing the listener drops the anonymous listener that captured the fragment, so the
        // view no longer keeps the fragment reachable. Nulling the binder field then drops the
        // binder's hold on the view.
        this.usernameView.setOnClickListener(null);
        this.usernameView = null;
        this.headImgView.setOnClickListener(null);
        this.headImgView = null;
        this.vipActionView.setOnClickListener(null);
        this.vipActionView = null;
        // Same release for each click-only view. A new click binding added in the constructor
        // needs a matching pair here, or its listener stays attached to the view.
        this.firstClickView.setOnClickListener(null);
        this.firstClickView = null;
        this.secondClickView.setOnClickListener(null);
        this.secondClickView = null;
        this.thirdClickView.setOnClickListener(null);
        this.thirdClickView = null;
        this.fourthClickView.setOnClickListener(null);
        this.fourthClickView = null;
        this.fifthClickView.setOnClickListener(null);
        this.fifthClickView = null;
        this.sixthClickView.setOnClickListener(null);
        this.sixthClickView = null;
        this.seventhClickView.setOnClickListener(null);
        this.seventhClickView = null;
        this.eighthClickView.setOnClickListener(null);
        this.eighthClickView = null;
        this.ninthClickView.setOnClickListener(null);
        this.ninthClickView = null;
        this.tenthClickView.setOnClickListener(null);
        this.tenthClickView = null;
        this.eleventhClickView.setOnClickListener(null);
        this.eleventhClickView = null;
        this.twelfthClickView.setOnClickListener(null);
        this.twelfthClickView = null;
        this.thirteenthClickView.setOnClickListener(null);
        this.thirteenthClickView = null;
        this.fourteenthClickView.setOnClickListener(null);
        this.fourteenthClickView = null;
        this.fifteenthClickView.setOnClickListener(null);
        this.fifteenthClickView = null;
        this.sixteenthClickView.setOnClickListener(null);
        this.sixteenthClickView = null;
        this.seventeenthClickView.setOnClickListener(null);
        this.seventeenthClickView = null;
        this.eighteenthClickView.setOnClickListener(null);
        this.eighteenthClickView = null;
        this.nineteenthClickView.setOnClickListener(null);
        this.nineteenthClickView = null;
        this.twentiethClickView.setOnClickListener(null);
        this.twentiethClickView = null;
        this.twentyFirstClickView.setOnClickListener(null);
        this.twentyFirstClickView = null;
        // Last pair. After this, every reference the binder took is null, and the instance cannot
        // bind again.
        this.twentySecondClickView.setOnClickListener(null);
        this.twentySecondClickView = null;
    }
}
