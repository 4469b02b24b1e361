package com.brirovio.dd.ui.gift.send;

import androidx.annotation.Nullable;

import com.brirovio.dd.data.model.Account;
import com.brirovio.dd.data.model.Gift;
import com.brirovio.dd.data.model.GiftSend;

import org.greenrobot.eventbus.EventBus;

/**
 * What follows a gift the server accepted: a gift from the bag has that many fewer left, and the
 * new balances the server returned are posted as an Account so open wallets and gift panels show
 * them.
 */
public final class GiftSendHelper {

    private GiftSendHelper() {
    }

    public static void notifyGiftSent(@Nullable GiftSend send, @Nullable Gift gift) {
        if (null == send) {
            return;
        }
        if (null != gift && gift.getGid() == send.getGid() && gift.getCount() > 0) {
            gift.setCount(Math.max(0, gift.getCount() - send.getCount()));
        }
        Account account = new Account();
        account.setJewel(send.getJewel());
        account.setBean(send.getBean());
        EventBus.getDefault().post(account);
    }
}
