package com.brirovio.dd.data.model;

/**
 * App settings from the server: game center (url, icon), the home tab to open first, customer
 * service url, the free-gift meta page, whether the hot tab and the prize gift show in live rooms,
 * and the welcome message of live rooms. Posted sticky on EventBus when fetched.
 */
public class AppConfs {
    private String gameCenterUrl;
    private String gameIconUrl;
    private int mainIndex;
    // "" until the server names one: the chat list reads it as a non-null text
    private String customerServiceUrl = "";
    private String freeGiftMeta;
    private boolean showHot;
    private boolean showPrizeGift;
    private LiveWelcome liveWelcome;

    public AppConfs() {
    }

    public String getGameCenterUrl() {
        return gameCenterUrl;
    }

    public void setGameCenterUrl(String gameCenterUrl) {
        this.gameCenterUrl = gameCenterUrl;
    }

    public String getGameIconUrl() {
        return gameIconUrl;
    }

    public void setGameIconUrl(String gameIconUrl) {
        this.gameIconUrl = gameIconUrl;
    }

    public int getMainIndex() {
        return mainIndex;
    }

    public void setMainIndex(int mainIndex) {
        this.mainIndex = mainIndex;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    public String getFreeGiftMeta() {
        return freeGiftMeta;
    }

    public void setFreeGiftMeta(String freeGiftMeta) {
        this.freeGiftMeta = freeGiftMeta;
    }

    public boolean isShowHot() {
        return showHot;
    }

    public void setShowHot(boolean showHot) {
        this.showHot = showHot;
    }

    public boolean isShowPrizeGift() {
        return showPrizeGift;
    }

    public void setShowPrizeGift(boolean showPrizeGift) {
        this.showPrizeGift = showPrizeGift;
    }

    public LiveWelcome getLiveWelcome() {
        return liveWelcome;
    }

    public void setLiveWelcome(LiveWelcome liveWelcome) {
        this.liveWelcome = liveWelcome;
    }

    /**
     * The welcome message of live rooms, with the i18n key that may replace it.
     */
    public static class LiveWelcome {
        private String message;
        private String i18nKey;

        public LiveWelcome() {
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getI18nKey() {
            return i18nKey;
        }

        public void setI18nKey(String i18nKey) {
            this.i18nKey = i18nKey;
        }
    }
}
