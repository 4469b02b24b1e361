package com.brirovio.dd.analytics;

import java.util.Locale;

/** The app's named analytics events (and the one user property); the event name is the lower-case constant. */
public enum TrackEvent {
    LIVE,
    LIVEROOM_ENTER,
    CODEROOM_ENTER,
    PAYROOM_ENTER,
    HOME_RANKLIST_VIEW,
    LIVE_GAMELIST_CLICK,
    LIVE_HOURLYLIST_VIEW,
    LIVE_LIVEROOM_GIFTPANEL,
    LIVE_LIVEROOM_GIFTGIFTPANEL_RECHARGE,
    LIVE_LIVE_SETTING_BEAUTY,
    LIVE_LIVE_SETTING_GOLIVE,
    LIVE_LIVE_SETTING_PRIVATE,
    LIVE_LIVE_SETTING_PUBLIC,
    LIVE_PRIVATE_ROOM_NOMONEY,
    NEWS_NEWSDETAILS_GIFTPANEL_RECHARGE,
    TURNTABLE,
    MINE_HOSTDATA_CLICK,
    MINE_MYLEVEL_CLICK,
    MINE_STORE_VIEW,
    MINE_VIP_RENEW_CANCEL,
    MINE_VIP_RENEW_SURE,
    EDIT_ALBUM,
    EDIT_AVATAR,
    EDIT_BIO,
    EDIT_NAME,
    VIP_VIEW,
    VIP_DETAIL_CLICK,
    VIP_GOLD_PURCHASE,
    VIP_PLATINUM_PURCHASE,
    /** User property: the user has bought VIP. */
    USER_VIP;

    public String eventName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
