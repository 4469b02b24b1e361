package com.brirovio.dd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.me.dressup.activity.DressUpActivity;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.me.noble.activity.NobleActivity;
import com.brirovio.dd.ui.me.vip.VipActivity;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.ui.rank.RankActivity;
import com.brirovio.dd.ui.webview.WebViewActivity;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.ToastUtil;

import java.util.Locale;

/**
 * The app's router. open takes a link from a page, a push, a deep link or an IM message: http(s)
 * pages open in WebViewActivity, in-app links ({@value #SCHEME}) open a screen:
 * <pre>
 *   dreamcast://live?uid=N     the live room of user N
 *   dreamcast://user?uid=N     the profile of user N
 *   dreamcast://web?url=U      web page U (encoded)
 *   dreamcast://wallet         recharge
 *   dreamcast://vip            VIP
 *   dreamcast://noble          noble ranks
 *   dreamcast://dressup        dress-up store
 *   dreamcast://rank           rankings
 *   dreamcast://open?jumpUrl=L opens L (the form of the app's deep links)
 * </pre>
 * Anything else is ignored (logged). buildUrl adds the app's common query (uid, lang) and an extra
 * query to a page address.
 */
public final class UrlUtils {
    private static final String TAG = "UrlUtils";
    public static final String SCHEME = "dreamcast://";

    private UrlUtils() {
    }

    public static void open(Fragment fragment, String url) {
        if (fragment != null && fragment.getActivity() != null) {
            open(fragment.getActivity(), url);
        }
    }

    public static void open(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        String link = url.trim();
        if (link.startsWith("http://") || link.startsWith("https://")) {
            activity.startActivity(WebViewActivity.createIntent(activity, link));
        } else if (link.startsWith(SCHEME)) {
            openScheme(activity, Uri.parse(link));
        } else {
            LogUtil.d(TAG, "not an app link: " + link);
        }
    }

    /**
     * Whether the link is an http(s) page on the host of the page the web view opened: only such
     * pages stay in the view, with its script bridges; others open outside.
     */
    public static boolean isOpenedSitePage(String link, String opened) {
        return link.startsWith("http") && TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(opened).getHost());
    }

    private static void openScheme(Activity activity, Uri uri) {
        String host = uri.getHost() == null ? "" : uri.getHost();
        switch (host) {
            case "live":
                enterLiveRoom(activity, activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null, longParam(uri, "uid"));
                break;
            case "user":
                openUserPage(activity, null, longParam(uri, "uid"));
                break;
            case "web":
                String page = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(page)) {
                    activity.startActivity(WebViewActivity.createIntent(activity, page));
                }
                break;
            case "wallet":
                activity.startActivity(new Intent(activity, WalletActivity.class));
                break;
            case "vip":
                activity.startActivity(new Intent(activity, VipActivity.class));
                break;
            case "noble":
                activity.startActivity(new Intent(activity, NobleActivity.class));
                break;
            case "dressup":
                activity.startActivity(new Intent(activity, DressUpActivity.class));
                break;
            case "rank":
                activity.startActivity(new Intent(activity, RankActivity.class));
                break;
            case "open":
                String jumpUrl = uri.getQueryParameter("jumpUrl");
                if (!TextUtils.isEmpty(jumpUrl) && !jumpUrl.startsWith(SCHEME + "open")) {
                    open(activity, jumpUrl);
                }
                break;
            default:
                LogUtil.d(TAG, "unknown app link: " + uri);
                break;
        }
    }

    /** Opens the profile of uid, from the fragment when one is given. */
    public static void openUserPage(Context context, Fragment fragment, long uid) {
        if (uid <= 0) {
            return;
        }
        if (fragment != null && fragment.isAdded()) {
            fragment.startActivity(UserInfoActivity.newIntent(fragment.requireContext(), uid));
        } else if (context != null) {
            Intent intent = UserInfoActivity.newIntent(context, uid);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Enters the live room of uid: asks the server for that user's live, then opens the player; a
     * user who is not live gets the server's message. The answer is observed for owner.
     */
    public static void enterLiveRoom(final Context context, LifecycleOwner owner, long uid) {
        if (context == null || owner == null || uid <= 0) {
            return;
        }
        Requests.<Anchor>post("/live/anchor", Anchor.class, "uid", uid).observe(owner, result -> {
            Anchor anchor = result.isSuccess() ? result.getData() : null;
            if (anchor == null || anchor.getLive() == null) {
                ToastUtil.show(result.getMessage());
                return;
            }
            Intent intent = LivePlayActivity.createIntent(context, anchor);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        });
    }

    /**
     * The page address with the app's common query (uid of the signed-in user, lang) and the extra
     * query ("k=v&k2=v2", may be empty) appended; names already in the address are not repeated.
     */
    public static String buildUrl(String url, String extraQuery) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int hash = url.indexOf('#');
        String fragment = hash >= 0 ? url.substring(hash) : "";
        StringBuilder builder = new StringBuilder(hash >= 0 ? url.substring(0, hash) : url);
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            append(builder, "uid", String.valueOf(user.getUid()));
        }
        append(builder, "lang", language());
        if (!TextUtils.isEmpty(extraQuery)) {
            for (String pair : extraQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    append(builder, pair.substring(0, eq), pair.substring(eq + 1));
                } else if (!pair.isEmpty()) {
                    append(builder, pair, "");
                }
            }
        }
        return builder.append(fragment).toString();
    }

    /** value, or def when value is null or empty. */
    public static String nonNull(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    private static void append(StringBuilder url, String name, String value) {
        String current = url.toString();
        int query = current.indexOf('?');
        if (query >= 0) {
            Uri uri = Uri.parse(current);
            if (uri.isHierarchical() && uri.getQueryParameter(name) != null) {
                return;
            }
        }
        url.append(query >= 0 ? (current.endsWith("?") || current.endsWith("&") ? "" : "&") : "?")
                .append(Uri.encode(name)).append('=').append(Uri.encode(value, ",:/"));
    }

    private static String language() {
        MainApplication app = MainApplication.getInstance();
        Locale locale = app != null ? app.getResources().getConfiguration().locale : Locale.getDefault();
        return locale.getLanguage();
    }

    private static long longParam(Uri uri, String name) {
        try {
            String value = uri.getQueryParameter(name);
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
