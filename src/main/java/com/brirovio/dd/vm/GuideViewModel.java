package com.brirovio.dd.vm;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.brirovio.dd.MainApplication;

/**
 * Which first-use guides the user has been through: the slide gesture of the live screen, the
 * anchor's start-live guide and the viewer's live-room guide. Also created directly by
 * LiveGuideView, so it keeps nothing but the stored flags.
 */
public class GuideViewModel extends ViewModel {
    private static final String FILE = "guide";
    private static final String KEY_SLIDE = "slide_guide_shown";
    private static final String KEY_ANCHOR = "anchor_guide_finished";
    private static final String KEY_ROOM = "room_guide_finished";

    private final SharedPreferences preferences = MainApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);

    public boolean isSlideGuideShown() {
        return preferences.getBoolean(KEY_SLIDE, false);
    }

    public void setSlideGuideShown() {
        preferences.edit().putBoolean(KEY_SLIDE, true).apply();
    }

    /** The anchor closed the start-live guide. */
    public void finishGuide() {
        preferences.edit().putBoolean(KEY_ANCHOR, true).apply();
    }

    /** The viewer went through the live-room guide to its end; the guide is done. */
    public void reset() {
        preferences.edit().putBoolean(KEY_ROOM, true).apply();
    }
}
