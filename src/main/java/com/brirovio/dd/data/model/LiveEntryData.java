package com.brirovio.dd.data.model;

import com.brirovio.dd.data.im.payload.live.LiveWish;

import java.util.List;

/**
 * What the server returns when entering a live: the live, a new anchor to switch to (when the
 * room moved), the RTC config, the interval of the watch heartbeat (seconds), the ticket (null when
 * a paid room still needs one), the viewer's VIP level, until when (epoch ms) the room is
 * recommended, banners and games, the first-charge offer, the wish pool, and selfSendGift, set
 * when the viewer's own gifts are already shown locally. renderingStarted is set by the player.
 */
public class LiveEntryData {
    private LiveFull liveFull;
    private Anchor newAnchor;
    private RtcConfig rtcConfig;
    private int watchTimeInterval;
    private String ticket;
    private Vip.Level vipLevel;
    private long recommendStopTime;
    private String h5BannerUrl;
    private List<Banner> bannerGames;
    private List<Banner> games;
    private FirstChargeState firstChargeState;
    private LiveWish wish;
    private boolean selfSendGift;
    private boolean renderingStarted;

    public LiveEntryData() {
    }

    public LiveFull getLiveFull() {
        return liveFull;
    }

    public void setLiveFull(LiveFull liveFull) {
        this.liveFull = liveFull;
    }

    public Anchor getNewAnchor() {
        return newAnchor;
    }

    public void setNewAnchor(Anchor newAnchor) {
        this.newAnchor = newAnchor;
    }

    public RtcConfig getRtcConfig() {
        return rtcConfig;
    }

    public void setRtcConfig(RtcConfig rtcConfig) {
        this.rtcConfig = rtcConfig;
    }

    public int getWatchTimeInterval() {
        return watchTimeInterval;
    }

    public void setWatchTimeInterval(int watchTimeInterval) {
        this.watchTimeInterval = watchTimeInterval;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public Vip.Level getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Vip.Level vipLevel) {
        this.vipLevel = vipLevel;
    }

    public long getRecommendStopTime() {
        return recommendStopTime;
    }

    public void setRecommendStopTime(long recommendStopTime) {
        this.recommendStopTime = recommendStopTime;
    }

    public String getH5BannerUrl() {
        return h5BannerUrl;
    }

    public void setH5BannerUrl(String h5BannerUrl) {
        this.h5BannerUrl = h5BannerUrl;
    }

    public List<Banner> getBannerGames() {
        return bannerGames;
    }

    public void setBannerGames(List<Banner> bannerGames) {
        this.bannerGames = bannerGames;
    }

    public List<Banner> getGames() {
        return games;
    }

    public void setGames(List<Banner> games) {
        this.games = games;
    }

    public FirstChargeState getFirstChargeState() {
        return firstChargeState;
    }

    public void setFirstChargeState(FirstChargeState firstChargeState) {
        this.firstChargeState = firstChargeState;
    }

    public LiveWish getWish() {
        return wish;
    }

    public void setWish(LiveWish wish) {
        this.wish = wish;
    }

    public boolean isSelfSendGift() {
        return selfSendGift;
    }

    public void setSelfSendGift(boolean selfSendGift) {
        this.selfSendGift = selfSendGift;
    }

    public boolean isRenderingStarted() {
        return renderingStarted;
    }

    public void setRenderingStarted(boolean renderingStarted) {
        this.renderingStarted = renderingStarted;
    }

    /**
     * The first-charge offer: whether the viewer has not charged yet, and the offer page.
     */
    public static class FirstChargeState {
        private boolean firstCharge;
        private String url;

        public FirstChargeState() {
        }

        public boolean isFirstCharge() {
            return firstCharge;
        }

        public void setFirstCharge(boolean firstCharge) {
            this.firstCharge = firstCharge;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
