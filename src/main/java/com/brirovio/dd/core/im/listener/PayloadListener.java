/*
 * Declares one no-op default callback per kind of payload plus a checkPayload gate, so an
 * implementer overrides only what it needs. PayloadDispatcher.deliver() calls checkPayload once
 * per listener and message with the first wrapper it parsed. If that returns true, it calls, on
 * the main thread, every callback routed for the message's type in table order. Callbacks routed
 * from one type with the same payload class receive the same wrapper object, and every other
 * listener of that message receives it too.
 */
package com.brirovio.dd.core.im.listener;

import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.chat.ChatAudio;
import com.brirovio.dd.data.im.payload.chat.ChatGift;
import com.brirovio.dd.data.im.payload.chat.ChatImg;
import com.brirovio.dd.data.im.payload.chat.ChatOffical;
import com.brirovio.dd.data.im.payload.chat.ChatOfficalBrocasting;
import com.brirovio.dd.data.im.payload.chat.ChatText;
import com.brirovio.dd.data.im.payload.chat.ChatUserLevelUp;
import com.brirovio.dd.data.im.payload.chat.ChatVideo;
import com.brirovio.dd.data.im.payload.chat.OtherOpenPage;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveBoard;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveCount;
import com.brirovio.dd.data.im.payload.guestlive.GuestLiveHello;
import com.brirovio.dd.data.im.payload.live.FreeGiftMsg;
import com.brirovio.dd.data.im.payload.live.LiveAction;
import com.brirovio.dd.data.im.payload.live.LiveAudience;
import com.brirovio.dd.data.im.payload.live.LiveComplete;
import com.brirovio.dd.data.im.payload.live.LiveEntry;
import com.brirovio.dd.data.im.payload.live.LiveFollow;
import com.brirovio.dd.data.im.payload.live.LiveGift;
import com.brirovio.dd.data.im.payload.live.LiveH5BannerData;
import com.brirovio.dd.data.im.payload.live.LiveLuckGift;
import com.brirovio.dd.data.im.payload.live.LiveNobleUpgrade;
import com.brirovio.dd.data.im.payload.live.LiveNotification;
import com.brirovio.dd.data.im.payload.live.LiveOnoff;
import com.brirovio.dd.data.im.payload.live.LivePopPage;
import com.brirovio.dd.data.im.payload.live.LiveRecommendCard;
import com.brirovio.dd.data.im.payload.live.LiveRedPackNotify;
import com.brirovio.dd.data.im.payload.live.LiveRoulette;
import com.brirovio.dd.data.im.payload.live.LiveStatistics;
import com.brirovio.dd.data.im.payload.live.LiveSuperLuck;
import com.brirovio.dd.data.im.payload.live.LiveText;
import com.brirovio.dd.data.im.payload.live.LiveTransSecretLive;
import com.brirovio.dd.data.im.payload.live.LiveTransform;
import com.brirovio.dd.data.im.payload.live.LiveTreasureChest;
import com.brirovio.dd.data.im.payload.live.LiveTrumpet;
import com.brirovio.dd.data.im.payload.live.LiveWish;
import com.brirovio.dd.data.im.payload.live.PathGift;
import com.brirovio.dd.data.im.payload.live.UseFreeGift;
import com.brirovio.dd.data.im.payload.noble.NobleUpgrade;
import com.brirovio.dd.data.im.payload.pk.PkBoard;
import com.brirovio.dd.data.im.payload.pk.PkCountdown;
import com.brirovio.dd.data.im.payload.pk.PkInvitation;
import com.brirovio.dd.data.im.payload.pk.PkResult;
import com.brirovio.dd.data.model.AppRedPointCount;
import com.brirovio.dd.data.model.BulletScreen;
import com.brirovio.dd.data.model.EffectBundle;
import com.brirovio.dd.data.model.Live1v1Calling;
import com.brirovio.dd.data.model.RedPackList;
import com.brirovio.dd.data.model.RpRain;

/**
 * Receives IM payloads from {@link com.brirovio.dd.core.im.PayloadDispatcher} (and the room's
 * {@link com.brirovio.dd.core.im.GuestLiveBus}), always on the main thread. Every callback has an
 * empty default body: a listener overrides the ones it cares about. Which payload type reaches
 * which callback is the dispatcher's table (PayloadDispatcher.ROUTES).
 */
public interface PayloadListener {

    /** Called before every callback; a listener that returns false does not get the payload. */
    default boolean checkPayload(PayloadWrapper<?> payload) {
        // Accepts everything by default; an override sees the wrapper of the first payload class
        // parsed for the type and, by returning false, skips all of that type's callbacks for this
        // listener alone.
        return true;
    }

    // ---- the user's own messages (chat, official, notices) ----

    default void onChatText(PayloadWrapper<ChatText> payload) {
    }

    default void onChatAudio(PayloadWrapper<ChatAudio> payload) {
    }

    default void onChatImg(PayloadWrapper<ChatImg> payload) {
    }

    default void onChatVideo(PayloadWrapper<ChatVideo> payload) {
    }

    default void onChatGift(PayloadWrapper<ChatGift> payload) {
    }

    /**
     * Reached by OFFICIAL; like the other chat callbacks, a listener registered only with
     * GuestLiveBus gets it only when the message arrived on a topic other than the user's inbox.
     */
    default void onChatOffical(PayloadWrapper<ChatOffical> payload) {
    }

    default void onOfficalBrocasting(PayloadWrapper<ChatOfficalBrocasting> payload) {
    }

    default void onOtherOpenPage(PayloadWrapper<OtherOpenPage> payload) {
    }

    /**
     * Reached by USER_LEVEL_UP.
     */
    default void onUserLevelUp(PayloadWrapper<ChatUserLevelUp> payload) {
    }

    /**
     * Reached by USER_NOBLE_LEVEL_UP; LIVE_NOBLE_LEVEL_UP goes to onLiveNobleUpgrade instead.
     */
    default void onNobleUpgrade(PayloadWrapper<NobleUpgrade> payload) {
    }

    default void onLive1v1Calling(PayloadWrapper<Live1v1Calling> payload) {
    }

    default void onRedPointCount(PayloadWrapper<AppRedPointCount> payload) {
    }

    // ---- live room ----

    /** Room messages the message list shows as they are (tips, system html, other actions). */
    default void onPubMessage(PayloadWrapper<?> payload) {
    }

    /**
     * Reached by LIVE_SYS_TEXT and LIVE_USER_CHAT alike; LIVE_WARN, with the same class, goes to
     * onLiveText2.
     */
    default void onLiveText(PayloadWrapper<LiveText> payload) {
    }

    /** A warning from the room's staff (shown as a dialog). */
    default void onLiveText2(PayloadWrapper<LiveText> payload) {
    }

    /**
     * Reached by LIVE_USER_ACTION only; LIVE_USER_OTHER, with the same LiveAction class, goes to
     * onLiveAction2.
     */
    default void onLiveAction(PayloadWrapper<LiveAction> payload) {
    }

    default void onLiveAction2(PayloadWrapper<LiveAction> payload) {
    }

    /**
     * Reached by LIVE_USER_CAR.
     */
    default void onLiveEntry(PayloadWrapper<LiveEntry> payload) {
    }

    default void onLiveGift(PayloadWrapper<LiveGift> payload) {
    }

    default void onLuckGift(PayloadWrapper<LiveLuckGift> payload) {
    }

    default void onSuperLuck(PayloadWrapper<LiveSuperLuck> payload) {
    }

    /**
     * Reached by both LIVE_HUODONG_WORLD and LIVE_REDPACK_GLOBAL, which this callback alone does
     * not tell apart.
     */
    default void onNotification(PayloadWrapper<LiveNotification> payload) {
    }

    default void onLiveFollow(PayloadWrapper<LiveFollow> payload) {
    }

    /**
     * Reached by LIVE_DIAMOND_CHANGE.
     */
    default void onLiveStatistics(PayloadWrapper<LiveStatistics> payload) {
    }

    default void onLiveAudience(PayloadWrapper<LiveAudience> payload) {
    }

    /**
     * The four LiveOnoff callbacks each have one type: this one LIVE_KICK, then LIVE_FORBID,
     * LIVE_ADMIN and LIVE_ROULETTE_ONOFF.
     */
    default void onLiveKickOut(PayloadWrapper<LiveOnoff> payload) {
    }

    default void onLiveForbid(PayloadWrapper<LiveOnoff> payload) {
    }

    default void onLiveNotice(PayloadWrapper<LiveOnoff> payload) {
    }

    default void onLiveOnoff(PayloadWrapper<LiveOnoff> payload) {
    }

    default void onLiveComplete(PayloadWrapper<LiveComplete> payload) {
    }

    default void onLiveWish(PayloadWrapper<LiveWish> payload) {
    }

    /**
     * Reached by LIVE_TRANSFORM; onTransSecretLive below is reached by LIVE_TRANS.
     */
    default void onLiveTransform(PayloadWrapper<LiveTransform> payload) {
    }

    default void onTransSecretLive(PayloadWrapper<LiveTransSecretLive> payload) {
    }

    default void onTrumpet(PayloadWrapper<LiveTrumpet> payload) {
    }

    default void onRecommendCard(PayloadWrapper<LiveRecommendCard> payload) {
    }

    /**
     * Reached by LIVE_REDPACK and LIVE_RED_PACK alike.
     */
    default void onRedPack(PayloadWrapper<RedPackList> payload) {
    }

    /**
     * Reached by LIVE_REDPACK_NOTIFY and LIVE_RED_PACK_BANNER alike.
     */
    default void onRedPackNotify(PayloadWrapper<LiveRedPackNotify> payload) {
    }

    default void onRpRain(PayloadWrapper<RpRain> payload) {
    }

    default void onBulletScreen(PayloadWrapper<BulletScreen> payload) {
    }

    default void onFaceEffect(PayloadWrapper<EffectBundle> payload) {
    }

    default void onTreasureChest(PayloadWrapper<LiveTreasureChest> payload) {
    }

    default void onPopPage(PayloadWrapper<LivePopPage> payload) {
    }

    /**
     * Reached by LIVE_PRIZE_GIFT.
     */
    default void onFreeGiftMsg(PayloadWrapper<FreeGiftMsg> payload) {
    }

    /**
     * Reached by LIVE_STAR_EFFECT.
     */
    default void onUseFreeGift(PayloadWrapper<UseFreeGift> payload) {
    }

    default void onPathGift(PayloadWrapper<PathGift> payload) {
    }

    default void onH5Banner(PayloadWrapper<LiveH5BannerData> payload) {
    }

    default void onRoulette(PayloadWrapper<LiveRoulette> payload) {
    }

    default void onLiveNobleUpgrade(PayloadWrapper<LiveNobleUpgrade> payload) {
    }

    // ---- PK ----

    default void onPkInvited(PayloadWrapper<PkInvitation> payload) {
    }

    /**
     * Reached by LIVE_PK_INVITE_ACCEPT, while onPkInvited above is reached by LIVE_PK_INVITED.
     */
    default void onPkInvitation(PayloadWrapper<PkInvitation> payload) {
    }

    default void onPkMatchFound(PayloadWrapper<PkInvitation> payload) {
    }

    /**
     * For LIVE_PK_BEGIN this runs first, then onPkBoardRefresh with the same PkBoard wrapper, then
     * onPkMatchFound with a PkInvitation parsed from the same message.
     */
    default void onPkBoardInit(PayloadWrapper<PkBoard> payload) {
    }

    default void onPkBoardRefresh(PayloadWrapper<PkBoard> payload) {
    }

    /**
     * Reached by LIVE_PK_BOARD, a different type from the one that feeds the two board callbacks
     * above.
     */
    default void onPkBoard(PayloadWrapper<PkBoard> payload) {
    }

    /** The PK is over (its countdown ran out). */
    default void onPkCountdown(PayloadWrapper<PkCountdown> payload) {
    }

    /** The PK's last-minute rush began. */
    default void onPkCountdown2(PayloadWrapper<PkCountdown> payload) {
    }

    /**
     * Reached by LIVE_PK_WIN.
     */
    default void onPkResult(PayloadWrapper<PkResult> payload) {
    }

    // ---- guest live (co-hosting) ----

    default void onGuestHello(PayloadWrapper<GuestLiveHello> payload) {
    }

    /**
     * For LIVE_RTC_HELO this runs after onGuestHello and before onGuestLiveConnect, all three on
     * one shared wrapper.
     */
    default void onGuestLiveHello(PayloadWrapper<GuestLiveHello> payload) {
    }

    default void onGuestLiveConnect(PayloadWrapper<GuestLiveHello> payload) {
    }

    /**
     * Reached by LIVE_RTC_ACCEPT.
     */
    default void onGuestLiveAccept(PayloadWrapper<GuestLiveHello> payload) {
    }

    /**
     * Reached by LIVE_RTC_COUNT, after onGuestCount has had the same message as a GuestLiveCount.
     */
    default void onGuestLiveRequest(PayloadWrapper<GuestLiveHello> payload) {
    }

    /**
     * Reached by LIVE_RTC_HANG_UP.
     */
    default void onGuestLiveHangUp(PayloadWrapper<GuestLiveHello> payload) {
    }

    default void onGuestCount(PayloadWrapper<GuestLiveCount> payload) {
    }

    default void onGuestBoard(PayloadWrapper<GuestLiveBoard> payload) {
    }

    /**
     * For LIVE_RTC_BOARD this runs after onGuestBoard, with the same GuestLiveBoard wrapper.
     */
    default void onGuestLiveBoard(PayloadWrapper<GuestLiveBoard> payload) {
    }
}
