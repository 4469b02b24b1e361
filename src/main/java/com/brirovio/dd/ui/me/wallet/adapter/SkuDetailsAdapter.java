/*
 * Binds Play Billing product details into the same grid cell layout as catalog entries, using the
 * description as the count text and the one-time offer's formatted price as the cost, with the
 * cell background chosen by the channel flag.
 */
package com.brirovio.dd.ui.me.wallet.adapter;

import androidx.annotation.NonNull;

import com.android.billingclient.api.ProductDetails;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;

import java.util.Objects;

public class SkuDetailsAdapter extends BaseQuickAdapter<ProductDetails, BaseViewHolder> {

    /**
     * Stays false unless the boolean constructor passes true.
     */
    private boolean gpChannel = false;

    public SkuDetailsAdapter() {
        super(R.layout.rv_item_charge_method_sub_item);
    }

    public SkuDetailsAdapter(boolean gpChannel) {
        this();
        this.gpChannel = gpChannel;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ProductDetails item) {
        helper.setText(R.id.f_coin_count, item.getDescription());
        // requireNonNull throws NullPointerException for a product that has no one-time purchase
        // offer.
        helper.setText(R.id.f_coin_cost, Objects.requireNonNull(item.getOneTimePurchaseOfferDetails()).getFormattedPrice());

        // Google Play channel items use a different background
        int backGroundId = gpChannel ? R.drawable.bg_sku_google_play : R.drawable.bg_sku_other;

        helper.setBackgroundRes(R.id.coin_value,backGroundId);
    }
}
