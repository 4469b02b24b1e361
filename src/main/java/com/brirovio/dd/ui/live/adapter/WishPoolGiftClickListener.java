/*
 * Click handler for a wish pool gift row. It keeps the adapter, combo view, gift and three text
 * views captured when the listener was created. On click it passes them, together with the clicked
 * view, to WishPoolUserGiftAdapter.onGiftClick.
 */
package com.brirovio.dd.ui.live.adapter;

import android.view.View;
import android.widget.TextView;

import com.brirovio.dd.data.model.WishPoolGift;
import com.brirovio.dd.ui.widget.comboview.ComboView2;

public final class WishPoolGiftClickListener implements View.OnClickListener {
    public final WishPoolUserGiftAdapter adapter;
    public final ComboView2 comboView;
    public final WishPoolGift gift;
    public final TextView good;
    public final TextView sendText;
    public final TextView sendText2;
    public final TextView sendText3;

    /**
     * The argument order puts sendText before good, both here and in the forwarded call, while the
     * fields are declared with good first.
     */
    public WishPoolGiftClickListener(WishPoolUserGiftAdapter adapter, ComboView2 comboView, WishPoolGift gift, TextView sendText, TextView good, TextView sendText2, TextView sendText3) {
        this.adapter = adapter;
        this.comboView = comboView;
        this.gift = gift;
        this.sendText = sendText;
        this.good = good;
        this.sendText2 = sendText2;
        this.sendText3 = sendText3;
    }

    @Override
    public final void onClick(View it) {
        WishPoolUserGiftAdapter.onGiftClick(this.adapter, this.comboView, this.gift, this.sendText, this.good, this.sendText2, this.sendText3, it);
    }
}
