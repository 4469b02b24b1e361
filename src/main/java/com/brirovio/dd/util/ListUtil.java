package com.brirovio.dd.util;

import android.app.Activity;
import android.widget.ProgressBar;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.Gift;
import com.brirovio.dd.data.model.manager.ActivityManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** List helpers for the anchor lists and a few small list-adjacent jobs of the live screens. */
public final class ListUtil {
    private ListUtil() {
    }

    /**
     * Removes from incoming every item already in existing (anchors by uid, others by equals), and
     * repeats within incoming, so appending incoming never shows an anchor twice.
     */
    public static void removeDuplicates(List<?> existing, List<?> incoming) {
        if (incoming == null || incoming.isEmpty()) {
            return;
        }
        Set<Object> seen = new HashSet<>();
        if (existing != null) {
            for (Object item : existing) {
                seen.add(keyOf(item));
            }
        }
        Iterator<?> iterator = incoming.iterator();
        while (iterator.hasNext()) {
            if (!seen.add(keyOf(iterator.next()))) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes the entry for the same anchor (by uid) from the list. Returns true when an entry was
     * removed before position index, so the caller's index must move down by one.
     */
    public static boolean removeAnchor(List<Anchor> list, Anchor anchor, int index) {
        if (list == null || anchor == null) {
            return false;
        }
        Object key = keyOf(anchor);
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(keyOf(list.get(i)))) {
                list.remove(i);
                return i < index;
            }
        }
        return false;
    }

    public static ArrayList<Anchor> copyList(List<Anchor> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The anchors of a mixed list (headers, banners and anchors), in order. */
    public static ArrayList<Anchor> toAnchorList(List<?> items) {
        ArrayList<Anchor> anchors = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof Anchor) {
                    anchors.add((Anchor) item);
                }
            }
        }
        return anchors;
    }

    /** Keeps the gift sent last from the quick-send bar, as JSON in the app preferences. */
    public static void saveLastGift(Gift gift) {
        if (gift != null) {
            SpUtil.put(MainApplication.getInstance(), "last_gift", new Gson().toJson(gift));
        }
    }

    /** A popup can show when the app is in front and its top activity is alive. */
    public static boolean canShowPopup() {
        ActivityManager manager = ActivityManager.getInstance();
        Activity top = manager.getTop();
        return manager.appForeground() && top != null && !top.isFinishing() && !top.isDestroyed();
    }

    /** Sets the bar to a 0-100 scale and returns received/wished as a percentage, capped at 100. */
    public static int calcProgress(ProgressBar progressBar, int receiveCount, int wishCount) {
        if (progressBar != null) {
            progressBar.setMax(100);
        }
        if (wishCount <= 0) {
            return 0;
        }
        return (int) Math.min(100L, Math.max(0L, receiveCount * 100L / wishCount));
    }

    private static Object keyOf(Object item) {
        if (item instanceof Anchor && ((Anchor) item).getUserBase() != null) {
            return "anchor:" + ((Anchor) item).getUserBase().getUid();
        }
        return item;
    }
}
