// Stand-in for FaceUnity's effect entity (com.faceunity.entity.o0), not served. The app calls it by these
// short names, which no public API spells out, so the stand-in keeps them: o0() bundle name, o0O() bundle
// source (a download URL, or a local path), oOO0()/Oo0O(int) status (1 bundled, 2 not downloaded,
// 3 downloaded, 4 downloading), O0Oo(String) downloaded file, Oo0() icon drawable, o0OO() icon URL,
// oO0() hint string resource, O0o() hint text. An effect with an empty name or source is "no effect".
package com.faceunity.entity;

import java.util.Objects;

public class o0 {

    public static final int STATUS_BUNDLED = 1;
    public static final int STATUS_NOT_DOWNLOADED = 2;
    public static final int STATUS_DOWNLOADED = 3;
    public static final int STATUS_DOWNLOADING = 4;

    private final String name;
    private final String source;
    private final int maxFace;
    private final int type;
    private volatile int status;
    private final String iconUrl;
    private final String hint;
    private final int iconRes;
    private final int hintRes;
    private volatile String filePath;

    /** A downloadable (or downloaded) effect: name, source URL or path, faces, type, status, icon URL, hint. */
    public o0(String name, String source, int maxFace, int type, int status, String iconUrl, String hint) {
        this(name, source, maxFace, type, status, iconUrl, hint, 0, 0);
    }

    /** A bundled effect, shown with a drawable and a hint string resource. */
    public o0(String name, int iconRes, String source, int maxFace, int type, int hintRes) {
        this(name, source, maxFace, type, STATUS_BUNDLED, "", "", iconRes, hintRes);
    }

    private o0(String name, String source, int maxFace, int type, int status, String iconUrl, String hint,
               int iconRes, int hintRes) {
        this.name = name == null ? "" : name;
        this.source = source == null ? "" : source;
        this.maxFace = maxFace;
        this.type = type;
        this.status = status;
        this.iconUrl = iconUrl == null ? "" : iconUrl;
        this.hint = hint == null ? "" : hint;
        this.iconRes = iconRes;
        this.hintRes = hintRes;
        this.filePath = status == STATUS_DOWNLOADED || status == STATUS_BUNDLED ? this.source : null;
    }

    /** The bundle name. */
    public String o0() {
        return name;
    }

    /** The bundle's source: its download URL, or its local path. */
    public String o0O() {
        return source;
    }

    public int getMaxFace() {
        return maxFace;
    }

    public int getType() {
        return type;
    }

    /** Status: 1 bundled, 2 not downloaded, 3 downloaded, 4 downloading. */
    public int oOO0() {
        return status;
    }

    /** Sets the status. */
    public void Oo0O(int status) {
        this.status = status;
    }

    /** Records the downloaded bundle file. */
    public void O0Oo(String filePath) {
        this.filePath = filePath;
    }

    /** The bundle file to load: the downloaded file, or the source when it is local. */
    public String getFilePath() {
        return filePath;
    }

    /** Icon drawable of a bundled effect (0 for others). */
    public int Oo0() {
        return iconRes;
    }

    /** Icon URL of a downloadable effect. */
    public String o0OO() {
        return iconUrl;
    }

    /** Hint string resource of a bundled effect (0 = no hint). */
    public int oO0() {
        return hintRes;
    }

    /** Hint text of a downloadable effect. */
    public String O0o() {
        return hint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof o0)) {
            return false;
        }
        o0 other = (o0) o;
        return name.equals(other.name) && source.equals(other.source) && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, source, type);
    }

    @Override
    public String toString() {
        return "Effect{" + name + ", " + source + ", status=" + status + "}";
    }
}
