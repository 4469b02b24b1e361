package com.brirovio.dd.data.model;

import com.brirovio.dd.data.im.payload.live.LiveGift;
import com.brirovio.dd.data.im.payload.live.LiveUser;

/**
 * A gift combo shown in the live room's gift lane, built from a gift message: the sender (id,
 * name, avatar, headwear, mystery), the gift image, the luck times, the style (rank) and the
 * number of gifts sent in the combo so far, which the lane updates as combos merge. Two combos
 * are the same combo when the same user sends the same gift, so a new gift message continues the
 * row already shown.
 */
public class GiftCombo {
    private long theUserId;
    private String userName;
    private String avatar;
    private String headwear;
    private boolean mystery;
    private String giftImg;
    private long giftId;
    private int times;
    private int style;
    private long theSendGiftSize;

    public GiftCombo() {
    }

    public GiftCombo(LiveGift gift) {
        LiveUser user = gift.getUser();
        if (user != null) {
            theUserId = user.getUid();
            userName = user.getName();
            avatar = user.getAvatar();
            headwear = user.getHeadwear();
            mystery = user.isMystery();
        }
        giftImg = gift.getIconUrl();
        giftId = gift.getGid();
        times = gift.getTimes();
        // A combo (loop) gift message carries the loop it reached; each loop sends count gifts.
        theSendGiftSize = (long) gift.getCount() * Math.max(1, gift.getLoopCount());
    }

    public long getTheUserId() {
        return theUserId;
    }

    public void setTheUserId(long theUserId) {
        this.theUserId = theUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeadwear() {
        return headwear;
    }

    public void setHeadwear(String headwear) {
        this.headwear = headwear;
    }

    public boolean isMystery() {
        return mystery;
    }

    public void setMystery(boolean mystery) {
        this.mystery = mystery;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public long getTheSendGiftSize() {
        return theSendGiftSize;
    }

    public void setTheSendGiftSize(long theSendGiftSize) {
        this.theSendGiftSize = theSendGiftSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GiftCombo)) {
            return false;
        }
        GiftCombo other = (GiftCombo) obj;
        return theUserId == other.theUserId && giftId == other.giftId;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(theUserId) + Long.hashCode(giftId);
    }
}
