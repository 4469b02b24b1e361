package com.brirovio.dd.data.model;

import java.util.List;

/**
 * A VIP offer: its level, the price scene (code, diamonds, days), the headwear it gives, the
 * gifts that come with it, and for the current user the end of their VIP (epoch ms, null when
 * they have none).
 */
public class Vip {
    private Level level;
    private Long expireTime;
    private String headwear;
    private Scene scene;
    private List<Giveaway> giveaways;

    public Vip() {
    }

    /**
     * Whether a user at {@code level} holds a VIP that can be upgraded to the one an item asks
     * for with {@code code} (1 for vip1, 2 for vip2): they hold a VIP, and it is below that one.
     */
    public static boolean isVipMatching(Level level, int code) {
        return level != null && level != Level.none && level.code < code;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public String getHeadwear() {
        return headwear;
    }

    public void setHeadwear(String headwear) {
        this.headwear = headwear;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public List<Giveaway> getGiveaways() {
        return giveaways;
    }

    public void setGiveaways(List<Giveaway> giveaways) {
        this.giveaways = giveaways;
    }

    /**
     * VIP levels as the server names them; code is the number items use for a level.
     */
    public enum Level {
        none(0),
        vip1(1),
        vip2(2);

        public final int code;

        Level(int code) {
            this.code = code;
        }
    }

    /**
     * The price of a VIP: the offer code, diamonds and days.
     */
    public static class Scene {
        private int code;
        private long jewel;
        private int days;

        public Scene() {
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public long getJewel() {
            return jewel;
        }

        public void setJewel(long jewel) {
            this.jewel = jewel;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }
    }

    /**
     * A gift that comes with a VIP: name, icon and its svga animation.
     */
    public static class Giveaway {
        private String name;
        private String icon;
        private String svga;

        public Giveaway() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSvga() {
            return svga;
        }

        public void setSvga(String svga) {
            this.svga = svga;
        }
    }
}
