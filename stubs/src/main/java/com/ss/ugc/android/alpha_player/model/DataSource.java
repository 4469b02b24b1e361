// Stand-in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player), not served: the video files of one play (a folder plus a portrait and a
// landscape file name, each with a scale type index) and whether it loops. Valid when both files exist.
package com.ss.ugc.android.alpha_player.model;

import android.text.TextUtils;

import java.io.File;

public class DataSource {

    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;

    private String baseDir = "";
    private String portraitPath = "";
    private ScaleType portraitScaleType = ScaleType.ScaleToFill;
    private String landscapePath = "";
    private ScaleType landscapeScaleType = ScaleType.ScaleToFill;
    private boolean isLooping;

    public DataSource setBaseDir(String baseDir) {
        this.baseDir = baseDir == null ? "" : (baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator);
        return this;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public DataSource setPortraitPath(String portraitPath, int portraitScaleType) {
        this.portraitPath = portraitPath == null ? "" : portraitPath;
        this.portraitScaleType = ScaleType.convertFrom(portraitScaleType);
        return this;
    }

    public DataSource setLandscapePath(String landscapePath, int landscapeScaleType) {
        this.landscapePath = landscapePath == null ? "" : landscapePath;
        this.landscapeScaleType = ScaleType.convertFrom(landscapeScaleType);
        return this;
    }

    public DataSource setLooping(boolean isLooping) {
        this.isLooping = isLooping;
        return this;
    }

    public boolean isLooping() {
        return isLooping;
    }

    /** The full path for this orientation (PORTRAIT or LANDSCAPE). */
    public String getPath(int orientation) {
        return baseDir + (orientation == LANDSCAPE ? landscapePath : portraitPath);
    }

    public ScaleType getScaleType(int orientation) {
        return orientation == LANDSCAPE ? landscapeScaleType : portraitScaleType;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(portraitPath) && !TextUtils.isEmpty(landscapePath)
                && new File(getPath(PORTRAIT)).exists() && new File(getPath(LANDSCAPE)).exists();
    }
}
