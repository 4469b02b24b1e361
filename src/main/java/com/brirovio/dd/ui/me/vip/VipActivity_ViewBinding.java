/*
 * Looks up the views of a VIP screen inside a given root view, stores them in the activity's
 * fields and attaches click handlers, then undoes all of it on unbind. The constructor performs
 * every lookup at once, so a missing or mistyped view fails construction before the activity can
 * use a half-filled set of fields. Three clickable views share the activity's click method and two
 * share its back handler, so those methods must tell the sources apart by the view passed in. Only
 * views that carry a listener are kept here, because unbind must later detach those listeners.
 */
package com.brirovio.dd.ui.me.vip;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.MainAvatarView;

public class VipActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind, which sets it to null; that null is how a second unbind is detected.
     */
    private VipActivity target;

    /**
     * Views that get a listener are kept so unbind can remove the listeners, each of which
     * captures the activity.
     */
    private View actionView;

    private View backView;

    private View vip1View;

    private View vip2View;

    private View closeView;

    /**
     * Must run on the UI thread; each lookup throws IllegalStateException, quoting its description
     * string, when the id is absent or the view has another type.
     */
    @UiThread
    public VipActivity_ViewBinding(final VipActivity target, View source) {
        this.target = target;

        View view;
        target.mVipTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_vip_type, "field 'mVipTypeTv'", AppCompatTextView.class);
        target.mExclusiveTv = Utils.findRequiredViewAsType(source, R.id.tv_exclusive, "field 'mExclusiveTv'", AppCompatTextView.class);
        target.mVipIconRv = Utils.findRequiredViewAsType(source, R.id.rvIcons, "field 'mVipIconRv'", RecyclerView.class);
        target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatarView'", MainAvatarView.class);
        target.mExpiresTv = Utils.findRequiredViewAsType(source, R.id.tv_expires, "field 'mExpiresTv'", AppCompatTextView.class);
        // Looked up untyped first so the same view object can be cast into the field and also
        // stored for listener removal; the description names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.tv_buy_action, "field 'mActionTv' and method 'click'");
        target.mActionTv = Utils.castView(view, R.id.tv_buy_action, "field 'mActionTv'", AppCompatTextView.class);
        actionView = view;
        // The debouncing listener ignores a click that follows another debounced click before the
        // main thread has run its re-enable step, and this holds across all such listeners, so a
        // quick double tap calls click only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        target.mItem1Iv = Utils.findRequiredViewAsType(source, R.id.iv_item_1, "field 'mItem1Iv'", AppCompatImageView.class);
        target.mItem2Iv = Utils.findRequiredViewAsType(source, R.id.iv_item_2, "field 'mItem2Iv'", AppCompatImageView.class);
        target.mBuyPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_buy_price, "field 'mBuyPriceTv'", AppCompatTextView.class);
        target.mVip1DayTv = Utils.findRequiredViewAsType(source, R.id.tv_vip1_day, "field 'mVip1DayTv'", AppCompatTextView.class);
        target.mVip2DayTv = Utils.findRequiredViewAsType(source, R.id.tv_vip2_day, "field 'mVip2DayTv'", AppCompatTextView.class);
        target.mVip1PriceTv = Utils.findRequiredViewAsType(source, R.id.tv_vip1_price, "field 'mVip1PriceTv'", AppCompatTextView.class);
        target.mVip2PriceTv = Utils.findRequiredViewAsType(source, R.id.tv_vip2_price, "field 'mVip2PriceTv'", AppCompatTextView.class);
        target.mVip1PriceOriginTv = Utils.findRequiredViewAsType(source, R.id.tv_vip1_price_origin, "field 'mVip1PriceOriginTv'", AppCompatTextView.class);
        target.mVip2PriceOriginTv = Utils.findRequiredViewAsType(source, R.id.tv_vip2_price_origin, "field 'mVip2PriceOriginTv'", AppCompatTextView.class);
        // The first plan row goes to the same click method as the buy action, so click has to
        // branch on the view it receives.
        view = Utils.findRequiredView(source, R.id.llc_vip1, "field 'mVip1Llc' and method 'click'");
        target.mVip1Llc = Utils.castView(view, R.id.llc_vip1, "field 'mVip1Llc'", LinearLayoutCompat.class);
        vip1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llc_vip2, "field 'mVip2Llc' and method 'click'");
        target.mVip2Llc = Utils.castView(view, R.id.llc_vip2, "field 'mVip2Llc'", LinearLayoutCompat.class);
        vip2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        // Both the close text and the back row lead to onBackClick; neither is stored in an
        // activity field, only here so unbind can clear it.
        view = Utils.findRequiredView(source, R.id.tv_close, "method 'onBackClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llc_back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VipActivity target = this.target;
        // A second unbind fails here with a clear message instead of touching views already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's fields drops its references to the views.
        target.mVipTypeTv = null;
        target.mExclusiveTv = null;
        target.mVipIconRv = null;
        target.mAvatarView = null;
        target.mExpiresTv = null;
        target.mActionTv = null;
        target.mItem1Iv = null;
        target.mItem2Iv = null;
        target.mBuyPriceTv = null;
        target.mVip1DayTv = null;
        target.mVip2DayTv = null;
        target.mVip1PriceTv = null;
        target.mVip2PriceTv = null;
        target.mVip1PriceOriginTv = null;
        target.mVip2PriceOriginTv = null;
        target.mVip1Llc = null;
        target.mVip2Llc = null;

        // Detaching the listeners removes each view's reference to its anonymous listener, which
        // captures the activity.
        actionView.setOnClickListener(null);
        actionView = null;
        vip1View.setOnClickListener(null);
        vip1View = null;
        vip2View.setOnClickListener(null);
        vip2View = null;
        closeView.setOnClickListener(null);
        closeView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
