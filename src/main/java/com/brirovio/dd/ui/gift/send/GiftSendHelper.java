package com.brirovio.dd.ui.gift.send;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.brirovio.dd.data.im.payload.PayloadType;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.live.LiveGift;
import com.brirovio.dd.data.im.payload.live.LiveUser;
import com.brirovio.dd.data.model.Account;
import com.brirovio.dd.data.model.Gift;
import com.brirovio.dd.data.model.GiftSend;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.event.LiveGiftEvent;
import com.brirovio.dd.ui.widget.rewardlayout.RewardLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * What follows a gift the server accepted: a gift from the bag has that many fewer left, and the
 * new balances the server returned are posted as an Account so open wallets and gift panels show
 * them. The sender's own room shows the gift at once (LiveGiftEvent), as the IM echo of it is
 * dropped there unless the entry data says selfSendGift, with the loop its combo reached.
 */
public final class GiftSendHelper {
    // One's own combo, per live and gift: the same gift again while its row is up continues the
    // loop (the time of the last send and the loop it reached).
    private static final Map<String, long[]> combos = new HashMap<>();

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

    public static void notifyOwnGift(long liveId, @Nullable Gift gift, long count) {
        User self = UserManager.getInstance().getUser();
        if (null == gift || null == self) {
            return;
        }
        LiveUser user = new LiveUser();
        user.setUid(self.getUid());
        user.setName(self.getName());
        user.setAvatar(self.getAvatar());
        user.setHeadwear(self.getHeadwear());
        user.setMystery(self.isMystery());
        LiveGift liveGift = new LiveGift();
        liveGift.setUser(user);
        liveGift.setGid(gift.getGid());
        liveGift.setIconUrl(gift.getIconUrl());
        liveGift.setCount((int) count);
        long now = SystemClock.uptimeMillis();
        long[] combo = combos.computeIfAbsent(liveId + ":" + gift.getGid(), k -> new long[2]);
        combo[1] = combo[1] > 0 && now - combo[0] < RewardLayout.COMBO_TIMEOUT_MS ? combo[1] + 1 : 1;
        combo[0] = now;
        liveGift.setLoopCount((int) combo[1]);
        PayloadWrapper<LiveGift> wrapper = new PayloadWrapper<>();
        wrapper.setPayloadType(PayloadType.LIVE_USER_GIFT);
        wrapper.setTime(System.currentTimeMillis());
        wrapper.setPayload(liveGift);
        EventBus.getDefault().post(new LiveGiftEvent(wrapper));
    }
}
