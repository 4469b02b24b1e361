/*
 * Builds the share text for a live room and sends a ShareInfo to one app. Each named method passes
 * a fixed package to share, which sends plain text with an optional subject. shareToLink puts the
 * text on the clipboard instead. A null activity or info does nothing, and a target app that is
 * not installed shows a toast.
 */
package com.brirovio.dd.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.ShareInfo;

/**
 * Sharing a text (ShareInfo.content) to one app by its package; a missing app shows a message.
 * shareToLink copies the text instead.
 */
public final class ShareIntents {
    /**
     * Package names of the target apps; setPackage limits the send intent to that one app.
     */
    static final String FACEBOOK = "com.facebook.katana";
    static final String MESSENGER = "com.facebook.orca";
    static final String INSTAGRAM = "com.instagram.android";
    static final String TWITTER = "com.twitter.android";
    static final String LINE = "jp.naver.line.android";
    static final String WHATSAPP = "com.whatsapp";

    private ShareIntents() {
    }

    /** The text shared for a live room: who is live, their short id and the in-app link to the room. */
    public static String buildLiveShareContent(long uid, Long shortId, String userName, String avatarUrl, String coverUrl) {
        String name = TextUtils.isEmpty(userName) ? "" : userName;
        // The short id is shown when there is one, otherwise the uid; for example, uid 1024 with
        // no short id shows 1024. The link always carries the uid.
        String id = shortId == null ? String.valueOf(uid) : String.valueOf(shortId);
        return MainApplication.getInstance().getString(R.string.share_text, name, id)
                + " dreamcast://live?uid=" + uid;
    }

    public static void shareToFacebook(Activity activity, ShareInfo info) {
        share(activity, info, FACEBOOK);
    }

    public static void shareToMessenger(Activity activity, ShareInfo info) {
        share(activity, info, MESSENGER);
    }

    public static void shareToInstagram(Activity activity, ShareInfo info) {
        share(activity, info, INSTAGRAM);
    }

    public static void shareToTwitter(Activity activity, ShareInfo info) {
        share(activity, info, TWITTER);
    }

    public static void shareToLine(Activity activity, ShareInfo info) {
        share(activity, info, LINE);
    }

    public static void shareToWhatsApp(Activity activity, ShareInfo info) {
        share(activity, info, WHATSAPP);
    }

    /** Copies the share text and confirms with a toast. */
    public static void shareToLink(Activity activity, ShareInfo info) {
        if (activity == null || info == null) {
            return;
        }
        // The clip is labelled link, and the text copied is the content, not the title.
        ClipboardUtil.copy(activity, "link", info.content);
        ToastUtil.show(R.string.share_copy_link_success);
    }

    private static void share(Activity activity, ShareInfo info, String packageName) {
        if (activity == null || info == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(info.title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, info.title);
        }
        // A null content is sent as an empty text rather than as a missing extra.
        intent.putExtra(Intent.EXTRA_TEXT, info.content == null ? "" : info.content);
        // Because the intent is limited to this package, a target app that is not installed makes
        // startActivity throw ActivityNotFoundException, which is caught below and shown as the
        // toast.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(R.string.base_share_app_not_installed);
        }
    }
}
