package com.brirovio.dd.data.model.manager;

import com.brirovio.dd.network.ApiClient;

/**
 * Addresses of the app's H5 pages (rules, task center, feedback, agreements...). Each page lives
 * at a fixed path under "/h5/" on the API server ({@link ApiClient#getBaseUrl()}), so runs and
 * tests that point the API at a local server get the pages from there too.
 */
public class UrlManager {
    static final String H5_PATH = "/h5/";

    private static volatile UrlManager instance;

    public static UrlManager getInstance() {
        if (instance == null) {
            synchronized (UrlManager.class) {
                if (instance == null) {
                    instance = new UrlManager();
                }
            }
        }
        return instance;
    }

    private UrlManager() {
    }

    /**
     * The H5 base url: "/h5/" on the API server.
     */
    private static String baseUrl() {
        String api = ApiClient.getBaseUrl();
        if (api.endsWith("/")) {
            api = api.substring(0, api.length() - 1);
        }
        return api + H5_PATH;
    }

    private String page(String path) {
        return baseUrl() + path;
    }

    public String getUserAgreementUrl() {
        return page("agreement/user.html");
    }

    public String getContactUsUrl() {
        return page("contact/index.html");
    }

    public String getFeedBackUrl() {
        return page("feedback/index.html");
    }

    public String getInviteFriendUrl() {
        return page("invite/index.html");
    }

    public String getTaskCenterUrl() {
        return page("task/index.html");
    }

    public String getTaskCenterCheckinUrl() {
        return page("task/checkin.html");
    }

    /** The task center as opened inside a live room (half-screen). */
    public String getTaskCenterLiveUrl() {
        return page("task/live.html");
    }

    public String getLuckyRouletteUrl() {
        return page("game/roulette.html");
    }

    /** Rules of the super-luck gift. The name is the one the live room calls. */
    public String getSuperLuckUr() {
        return page("rule/super_luck.html");
    }

    public String getHourRankRuleUrl() {
        return page("rule/hour_rank.html");
    }

    public String getNobleRankRuleUrl() {
        return page("rule/noble_rank.html");
    }

    public String getBrightRuleUrl() {
        return page("rule/bright_id.html");
    }

    public String getRedPackRuleUrl() {
        return page("rule/red_pack.html");
    }

    public String getTurntableRuleUrl() {
        return page("rule/turntable.html");
    }

    public String getBeansDirectionsUrl() {
        return page("beans/directions.html");
    }

    public String getBeansFrozenUrl() {
        return page("beans/frozen.html");
    }
}
