/*
 * Wraps the list of a user's live-room items; each LiveItem is a plain holder filled and read only
 * through its getters and setters.
 */
package com.brirovio.dd.data.model;

import java.util.List;

/**
 * The items a user holds for live rooms (cars, headwear, badges...).
 */
public class UserLiveItems {
    /**
     * Stays null until set, and getItems returns this same list, not a copy, so callers must
     * handle null before looping.
     */
    private List<LiveItem> items;

    public UserLiveItems() {
    }

    public List<LiveItem> getItems() {
        return items;
    }

    public void setItems(List<LiveItem> items) {
        this.items = items;
    }

    /**
     * An item: icon, label icon, name, whether it is still locked, and how many are held.
     */
    public static class LiveItem {
        private String iconUrl;
        private String labelUrl;
        private String name;
        /**
         * isLock reports this flag, which is false by default, so an item whose lock was never set
         * counts as unlocked.
         */
        private boolean lock;
        /**
         * A long count that stays 0 until set.
         */
        private long count;

        public LiveItem() {
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getLabelUrl() {
            return labelUrl;
        }

        public void setLabelUrl(String labelUrl) {
            this.labelUrl = labelUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isLock() {
            return lock;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }
    }
}
