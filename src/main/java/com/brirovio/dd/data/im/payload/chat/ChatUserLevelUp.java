/*
 * Holds a level-up notice as Gson reads it: the level and levelIcon keys map to the two fields,
 * with plain accessors.
 */
package com.brirovio.dd.data.im.payload.chat;

import com.google.gson.annotations.SerializedName;

/**
 * The user's level went up.
 */
public class ChatUserLevelUp {
    /**
     * An absent level key leaves 0.
     */
    @SerializedName("level")
    private int mLevel;
    @SerializedName("levelIcon")
    private String mLevelIcon;

    public ChatUserLevelUp() {
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public String getLevelIcon() {
        return mLevelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        mLevelIcon = levelIcon;
    }
}
