/*
 * A static table, filled once by the class initializer through route(), maps each PayloadType to
 * an ordered list of (payload class, listener method) pairs. dispatch() runs on whatever thread
 * the IM client calls from. It parses the JSON, looks up the type's calls, drops a repeated
 * topic/msgId, and parses one PayloadWrapper per distinct payload class before posting deliver()
 * to the main looper. deliver() gathers this dispatcher's listeners plus, off the inbox,
 * GuestLiveBus's. It then runs every call of the type for each listener whose checkPayload passes.
 * The listener set and the msgId memory are shared across threads, hence the concurrent and
 * synchronized collections.
 */
package com.brirovio.dd.core.im;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brirovio.dd.core.im.listener.PayloadListener;
import com.brirovio.dd.data.im.payload.PayloadType;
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
import com.brirovio.dd.data.im.payload.live.LiveHtml;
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
import com.brirovio.dd.data.model.BulletScreen;
import com.brirovio.dd.data.model.EffectBundle;
import com.brirovio.dd.data.model.Live1v1Calling;
import com.brirovio.dd.data.model.RedPackList;
import com.brirovio.dd.data.model.RpRain;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.BiConsumer;

/**
 * Turns each incoming IM message (PayloadWrapper-shaped JSON, see {@link PayloadWrapper}) into a
 * PayloadWrapper of the payload class its type names and hands it to the listeners' callbacks on
 * the main thread. Listeners registered here get every payload; the live room's listeners
 * registered with {@link GuestLiveBus} get every payload that is not a private message of the
 * user's own inbox. A listener registered in both gets each payload once. Repeated deliveries of
 * one msgId (MQTT QoS 1 may repeat) are dropped.
 */
public final class PayloadDispatcher {
    private static final String TAG = "PayloadDispatcher";
    /**
     * How many topic/msgId keys the duplicate check remembers; keys leave oldest-inserted first,
     * so a message redelivered after 512 newer distinct keys is no longer recognised and goes out
     * again.
     */
    private static final int SEEN_MAX = 512;

    /**
     * Volatile so the double-checked creation in getInstance() publishes a fully built dispatcher
     * to other threads.
     */
    private static volatile PayloadDispatcher instance;

    /** One callback of a type: the payload class it takes and the listener method. */
    private static final class Call {
        /**
         * The class Gson parses the message into for this call; calls of one type that share a
         * class share one parsed wrapper.
         */
        final Class<?> payloadClass;
        final BiConsumer<PayloadListener, PayloadWrapper<?>> method;

        Call(Class<?> payloadClass, BiConsumer<PayloadListener, PayloadWrapper<?>> method) {
            this.payloadClass = payloadClass;
            this.method = method;
        }
    }

    /** Which callbacks each payload type reaches. Types not listed are not dispatched. */
    private static final Map<PayloadType, List<Call>> ROUTES = new EnumMap<>(PayloadType.class);

    /**
     * The raw cast lets one Call type hold methods of any payload type; it holds up because
     * deliver() only hands a method the wrapper parsed with the payloadClass stored beside it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <X> void route(PayloadType type, Class<X> payloadClass,
                                  BiConsumer<PayloadListener, PayloadWrapper<X>> method) {
        // Appends rather than replaces, so a type can be routed several times, and the order of
        // route() calls below is the order callbacks run: LIVE_PK_BEGIN runs onPkBoardInit,
        // onPkBoardRefresh, then onPkMatchFound.
        ROUTES.computeIfAbsent(type, t -> new ArrayList<>())
                .add(new Call(payloadClass, (BiConsumer) method));
    }

    static {
        // the user's inbox
        route(PayloadType.USER_TEXT, ChatText.class, PayloadListener::onChatText);
        // The group headings here are only labels: whether GuestLiveBus listeners also get a
        // payload is decided per message from its topic in dispatch(), not from its type.
        route(PayloadType.USER_SYS_TEXT, ChatText.class, PayloadListener::onChatText);
        route(PayloadType.CUSTOM_SERVICE, ChatText.class, PayloadListener::onChatText);
        route(PayloadType.USER_IMG, ChatImg.class, PayloadListener::onChatImg);
        route(PayloadType.USER_AUDIO, ChatAudio.class, PayloadListener::onChatAudio);
        route(PayloadType.USER_VIDEO, ChatVideo.class, PayloadListener::onChatVideo);
        route(PayloadType.USER_GIFT, ChatGift.class, PayloadListener::onChatGift);
        route(PayloadType.USER_LEVEL_UP, ChatUserLevelUp.class, PayloadListener::onUserLevelUp);
        route(PayloadType.OFFICIAL, ChatOffical.class, PayloadListener::onChatOffical);
        route(PayloadType.OFFICIAL_BROADCASTING, ChatOfficalBrocasting.class, PayloadListener::onOfficalBrocasting);
        route(PayloadType.OTHER_OPEN_PAGE, OtherOpenPage.class, PayloadListener::onOtherOpenPage);
        route(PayloadType.LIVE_1V1_INVITE, Live1v1Calling.class, PayloadListener::onLive1v1Calling);
        route(PayloadType.USER_NOBLE_LEVEL_UP, NobleUpgrade.class, PayloadListener::onNobleUpgrade);

        // live room: message list
        route(PayloadType.LIVE_SYS_TEXT, LiveText.class, PayloadListener::onLiveText);
        route(PayloadType.LIVE_USER_CHAT, LiveText.class, PayloadListener::onLiveText);
        route(PayloadType.LIVE_WARN, LiveText.class, PayloadListener::onLiveText2);
        route(PayloadType.LIVE_USER_ACTION, LiveAction.class, PayloadListener::onLiveAction);
        route(PayloadType.LIVE_USER_OTHER, LiveAction.class, PayloadListener::onLiveAction2);
        route(PayloadType.LIVE_USER_CAR, LiveEntry.class, PayloadListener::onLiveEntry);
        route(PayloadType.LIVE_FOLLOW_TIPS, LiveFollow.class, PayloadListener::onLiveFollow);
        // shown in the message list as they are: a text (or nothing, for the tips) or an html line
        for (PayloadType tips : new PayloadType[]{PayloadType.LIVE_SEND_TEXT_TIPS, PayloadType.LIVE_SEND_GIFT_TIPS,
                PayloadType.LIVE_OPEN_VIP_TIPS, PayloadType.LIVE_WISH_TIPS, PayloadType.LIVE_STAR_MSG,
                PayloadType.LIVE_LIGHT_UP_COUNT, PayloadType.LIVE_PK_INVITE_REJECT,
                PayloadType.LIVE_PK_INVITE_CANCEL, PayloadType.LIVE_RTC_REJECT}) {
            // Nine tip types share this callback with LiveText, and LIVE_SYS_HTML below reaches
            // the same callback with a LiveHtml, so onPubMessage has to look at the payload's
            // class.
            route(tips, LiveText.class, PayloadListener::onPubMessage);
        }
        route(PayloadType.LIVE_SYS_HTML, LiveHtml.class, PayloadListener::onPubMessage);

        // live room: gifts and banners
        route(PayloadType.LIVE_USER_GIFT, LiveGift.class, PayloadListener::onLiveGift);
        route(PayloadType.LIVE_USER_GIFT_LUCK, LiveLuckGift.class, PayloadListener::onLuckGift);
        route(PayloadType.LIVE_PRIZE_GIFT_JACKPOT, LiveSuperLuck.class, PayloadListener::onSuperLuck);
        route(PayloadType.LIVE_PRIZE_GIFT, FreeGiftMsg.class, PayloadListener::onFreeGiftMsg);
        route(PayloadType.LIVE_STAR_EFFECT, UseFreeGift.class, PayloadListener::onUseFreeGift);
        route(PayloadType.LIVE_DRAW_GIFT, PathGift.class, PayloadListener::onPathGift);
        route(PayloadType.LIVE_HUODONG_WORLD, LiveNotification.class, PayloadListener::onNotification);
        route(PayloadType.LIVE_REDPACK_GLOBAL, LiveNotification.class, PayloadListener::onNotification);
        route(PayloadType.LIVE_TRUMPET_WORLD, LiveTrumpet.class, PayloadListener::onTrumpet);
        route(PayloadType.LIVE_RECOMMEND_CARD, LiveRecommendCard.class, PayloadListener::onRecommendCard);
        // Two type names route to the same class and callback here, so the callback alone does not
        // tell them apart; the same holds for the two notify types below.
        route(PayloadType.LIVE_REDPACK, RedPackList.class, PayloadListener::onRedPack);
        route(PayloadType.LIVE_RED_PACK, RedPackList.class, PayloadListener::onRedPack);
        route(PayloadType.LIVE_REDPACK_NOTIFY, LiveRedPackNotify.class, PayloadListener::onRedPackNotify);
        route(PayloadType.LIVE_RED_PACK_BANNER, LiveRedPackNotify.class, PayloadListener::onRedPackNotify);
        route(PayloadType.LIVE_RED_PACK_RAIN, RpRain.class, PayloadListener::onRpRain);
        route(PayloadType.LIVE_CHAT_BARRAGE, BulletScreen.class, PayloadListener::onBulletScreen);
        route(PayloadType.LIVE_FACE_EFFECT, EffectBundle.class, PayloadListener::onFaceEffect);
        route(PayloadType.LIVE_TREASURE, LiveTreasureChest.class, PayloadListener::onTreasureChest);
        route(PayloadType.LIVE_POP_PAGE, LivePopPage.class, PayloadListener::onPopPage);
        route(PayloadType.LIVE_H5_BANNER_DATA, LiveH5BannerData.class, PayloadListener::onH5Banner);
        route(PayloadType.LIVE_ROULETTE_RESULT, LiveRoulette.class, PayloadListener::onRoulette);
        // LiveOnoff is also the class of LIVE_KICK, LIVE_FORBID and LIVE_ADMIN below, each with a
        // callback of its own.
        route(PayloadType.LIVE_ROULETTE_ONOFF, LiveOnoff.class, PayloadListener::onLiveOnoff);
        route(PayloadType.LIVE_NOBLE_LEVEL_UP, LiveNobleUpgrade.class, PayloadListener::onLiveNobleUpgrade);
        route(PayloadType.LIVE_WISH_CHANGE, LiveWish.class, PayloadListener::onLiveWish);

        // live room: state
        route(PayloadType.LIVE_DIAMOND_CHANGE, LiveStatistics.class, PayloadListener::onLiveStatistics);
        route(PayloadType.LIVE_AUDIENCE_CHANGE, LiveAudience.class, PayloadListener::onLiveAudience);
        route(PayloadType.LIVE_KICK, LiveOnoff.class, PayloadListener::onLiveKickOut);
        route(PayloadType.LIVE_FORBID, LiveOnoff.class, PayloadListener::onLiveForbid);
        route(PayloadType.LIVE_ADMIN, LiveOnoff.class, PayloadListener::onLiveNotice);
        route(PayloadType.LIVE_STREAMING_COMPLETE, LiveComplete.class, PayloadListener::onLiveComplete);
        route(PayloadType.LIVE_TRANSFORM, LiveTransform.class, PayloadListener::onLiveTransform);
        route(PayloadType.LIVE_TRANS, LiveTransSecretLive.class, PayloadListener::onTransSecretLive);

        // PK
        route(PayloadType.LIVE_PK_INVITED, PkInvitation.class, PayloadListener::onPkInvited);
        route(PayloadType.LIVE_PK_INVITE_ACCEPT, PkInvitation.class, PayloadListener::onPkInvitation);
        // LIVE_PK_BEGIN is parsed twice, once as PkBoard and once as PkInvitation; if one parse
        // fails, only the callbacks of the other class run.
        route(PayloadType.LIVE_PK_BEGIN, PkBoard.class, PayloadListener::onPkBoardInit);
        route(PayloadType.LIVE_PK_BEGIN, PkBoard.class, PayloadListener::onPkBoardRefresh);
        route(PayloadType.LIVE_PK_BEGIN, PkInvitation.class, PayloadListener::onPkMatchFound);
        route(PayloadType.LIVE_PK_BOARD, PkBoard.class, PayloadListener::onPkBoard);
        route(PayloadType.LIVE_PK_RUSH, PkCountdown.class, PayloadListener::onPkCountdown2);
        route(PayloadType.LIVE_PK_END, PkCountdown.class, PayloadListener::onPkCountdown);
        route(PayloadType.LIVE_PK_WIN, PkResult.class, PayloadListener::onPkResult);

        // guest live (co-hosting)
        route(PayloadType.LIVE_RTC_COUNT, GuestLiveCount.class, PayloadListener::onGuestCount);
        route(PayloadType.LIVE_RTC_COUNT, GuestLiveHello.class, PayloadListener::onGuestLiveRequest);
        route(PayloadType.LIVE_RTC_ACCEPT, GuestLiveHello.class, PayloadListener::onGuestLiveAccept);
        // Three callbacks for one message, all given the same GuestLiveHello wrapper object, so a
        // change one makes to it is seen by the next.
        route(PayloadType.LIVE_RTC_HELO, GuestLiveHello.class, PayloadListener::onGuestHello);
        route(PayloadType.LIVE_RTC_HELO, GuestLiveHello.class, PayloadListener::onGuestLiveHello);
        route(PayloadType.LIVE_RTC_HELO, GuestLiveHello.class, PayloadListener::onGuestLiveConnect);
        route(PayloadType.LIVE_RTC_BOARD, GuestLiveBoard.class, PayloadListener::onGuestBoard);
        route(PayloadType.LIVE_RTC_BOARD, GuestLiveBoard.class, PayloadListener::onGuestLiveBoard);
        route(PayloadType.LIVE_RTC_HANG_UP, GuestLiveHello.class, PayloadListener::onGuestLiveHangUp);
    }

    /**
     * One Gson used for every message on the dispatching thread; a Gson instance can be shared
     * between threads.
     */
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper, so deliver() runs on the UI thread whatever thread called
     * dispatch().
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write so deliver() can copy it while callbacks add or remove listeners, with no
     * ConcurrentModificationException.
     */
    private final Set<PayloadListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Topic/msgId keys already dispatched. The synchronized wrapper makes each put() atomic when
     * dispatch() runs on several threads at once; insertion order decides which key is evicted.
     */
    private final Map<String, Boolean> seen = Collections.synchronizedMap(new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            // Evicts the eldest key as the 513th distinct key is added, so at most SEEN_MAX stay.
            return size() > SEEN_MAX;
        }
    });

    private PayloadDispatcher() {
    }

    /**
     * Double-checked: the lock is taken only while no instance exists yet.
     */
    public static PayloadDispatcher getInstance() {
        if (instance == null) {
            synchronized (PayloadDispatcher.class) {
                if (instance == null) {
                    instance = new PayloadDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Null is ignored; adding the same listener twice keeps one entry, so it is still called once
     * per payload.
     */
    public void addListener(PayloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * A listener removed while a delivery round is running gets no further callbacks in that round
     * (see deliver()).
     */
    public void removeListener(PayloadListener listener) {
        listeners.remove(listener);
    }

    /** True when the payload type has at least one callback. */
    public static boolean isRouted(PayloadType type) {
        // Tells whether a type would be dispatched at all; no listener is consulted.
        return type != null && ROUTES.containsKey(type);
    }

    /** Entry for the IM client: one raw message from {@code topic}. Any thread. */
    public void dispatch(String topic, byte[] message) {
        // Decoded as UTF-8, the charset ImManager encodes with when it publishes.
        dispatch(topic, new String(message, StandardCharsets.UTF_8));
    }

    /** Parses one PayloadWrapper-shaped JSON message and delivers it; malformed messages are logged and dropped. */
    public void dispatch(String topic, String json) {
        JsonObject root;
        PayloadType type;
        try {
            // Throws on malformed JSON or on JSON that is not an object; both are caught below.
            root = JsonParser.parseString(json).getAsJsonObject();
            // A missing "type" field, or a value Gson matches to no PayloadType constant, yields
            // null and is handled as unrouted below.
            type = gson.fromJson(root.get("type"), PayloadType.class);
        } catch (RuntimeException e) {
            Log.w(TAG, "unreadable message on " + topic + ": " + e);
            return;
        }
        List<Call> calls = type == null ? null : ROUTES.get(type);
        if (calls == null) {
            Log.d(TAG, "no callback for type " + root.get("type") + " on " + topic);
            return;
        }
        // msgId may be absent or JSON null; such a message is never treated as a repeat.
        String msgId = root.has("msgId") && !root.get("msgId").isJsonNull() ? root.get("msgId").getAsString() : null;
        // put() returns the previous value, so checking and marking are one step under the map's
        // lock, and of two threads delivering the same id only one passes. The key includes the
        // topic: msgId 42 on topic A and msgId 42 on topic B are both delivered.
        if (msgId != null && !msgId.isEmpty() && seen.put(topic + '/' + msgId, Boolean.TRUE) != null) {
            return;
        }
        // One wrapper per payload class the type's callbacks take, parsed here off the main thread.
        Map<Class<?>, PayloadWrapper<?>> wrappers = new LinkedHashMap<>();
        for (Call call : calls) {
            // For example, LIVE_RTC_HELO's three calls all take GuestLiveHello, so its JSON is
            // parsed only once.
            if (wrappers.containsKey(call.payloadClass)) {
                continue;
            }
            try {
                // Builds the generic type PayloadWrapper<payloadClass> so Gson fills the payload
                // with that class, e.g. PayloadWrapper<PkBoard> for LIVE_PK_BEGIN's first call.
                Type wrapperType = TypeToken.getParameterized(PayloadWrapper.class, call.payloadClass).getType();
                PayloadWrapper<?> wrapper = gson.fromJson(root, wrapperType);
                // Records the topic the message came in on, which listeners can read from the
                // wrapper.
                wrapper.setTopic(topic);
                wrappers.put(call.payloadClass, wrapper);
            } catch (RuntimeException e) {
                // A class that fails is left out of the map; its calls are skipped in deliver()
                // while the type's other classes still go out.
                Log.w(TAG, "payload of " + type + " is not a " + call.payloadClass.getSimpleName() + ": " + e);
            }
        }
        // Nothing parsed means no callback can take the message, so nothing is posted.
        if (wrappers.isEmpty()) {
            return;
        }
        // Decided now, on the dispatching thread, from the uid connected at this moment, not when
        // the posted task later runs.
        boolean inbox = ImManager.isInboxTopic(topic);
        // The lambda captures the calls and wrappers; the same wrapper objects go to every
        // listener.
        mainHandler.post(() -> deliver(calls, wrappers, inbox));
    }

    private void deliver(List<Call> calls, Map<Class<?>, PayloadWrapper<?>> wrappers, boolean inbox) {
        // This dispatcher's listeners come first in their own order; when GuestLiveBus's are
        // added, the set drops those already present, so a listener registered in both is called
        // once.
        Set<PayloadListener> targets = new LinkedHashSet<>(listeners);
        // Private messages of the user's own inbox skip the room's listeners.
        if (!inbox) {
            targets.addAll(GuestLiveBus.getInstance().getListeners());
        }
        for (PayloadListener listener : targets) {
            // A listener removed by an earlier callback of this round gets nothing more.
            if (!listeners.contains(listener) && !GuestLiveBus.getInstance().getListeners().contains(listener)) {
                continue;
            }
            // The first parsed wrapper, in call order, stands for the message in checkPayload: for
            // LIVE_RTC_COUNT that is the GuestLiveCount, or the GuestLiveHello if the
            // GuestLiveCount parse failed.
            PayloadWrapper<?> first = wrappers.values().iterator().next();
            // Asked once per listener per message, not per callback; false skips every callback of
            // this type for that listener only.
            if (!listener.checkPayload(first)) {
                continue;
            }
            // Callbacks run in route() order; a call whose class failed to parse is skipped.
            for (Call call : calls) {
                PayloadWrapper<?> wrapper = wrappers.get(call.payloadClass);
                if (wrapper == null) {
                    continue;
                }
                try {
                    call.method.accept(listener, wrapper);
                } catch (RuntimeException e) {
                    // One failing listener must not keep the payload from the others.
                    Log.e(TAG, "listener " + listener.getClass().getName() + " failed on "
                            + wrapper.getPayloadType(), e);
                }
            }
        }
    }
}
