package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleUntil;
import static com.brirovio.dd.TestSupport.startedBy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.data.http.param.BaseParam;
import com.brirovio.dd.data.model.manager.UrlManager;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.event.FollowEvent;
import com.brirovio.dd.event.GiftDialogEvent;
import com.brirovio.dd.event.HideEntranceEvent;
import com.brirovio.dd.event.LastMessageEvent;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.home.fragment.HomeFragment;
import com.brirovio.dd.ui.js.JsResponse;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.live.dialog.DiamondInsufficientDialog;
import com.brirovio.dd.ui.live.dialog.ShareDialog;
import com.brirovio.dd.ui.me.dressup.activity.DressUpActivity;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.me.noble.activity.NobleActivity;
import com.brirovio.dd.ui.me.setting.activity.SettingActivity;
import com.brirovio.dd.ui.me.vip.VipActivity;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.ui.rank.RankActivity;
import com.brirovio.dd.ui.webview.WebViewActivity;
import com.brirovio.dd.ui.webview.WebViewDialog;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.stub.server.Accounts;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.ServerFaults;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The web pages the API server stand-in serves, in WebViewActivity and WebViewDialog: Robolectric's
 * WebView runs no script, so the page's calls are made as its script makes them, through the
 * bridges the screen joined under "JsAndroid" and "JsBridge", on a thread of their own.
 */
@RunWith(AppTestRunner.class)
public class WebPageTest {
    /**
     * Every EventBus event posted while this test is registered; tests look for an event by type
     * with isInstance, so order and unrelated events do not matter.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // the server has nothing newer: no update screen comes between the page and what it opens
        ServerFaults.setRelease(PhotoAndUpdateTest.installedVersion(), 0, "");
        // Registered last, so the collection starts once the server is set up.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistered before reset, so events sent while the screens are being destroyed are not
        // collected and the EventBus singleton keeps no reference to this instance.
        EventBus.getDefault().unregister(this);
        TestSupport.reset();
        // Puts back the release setting that setUp changed, for the test classes that run after
        // this one.
        ServerFaults.restore();
    }

    /**
     * With an Object parameter and EventBus's default event inheritance, every posted event of any
     * type reaches this method.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void taskCenterFromTheMeTabLoadsWithProgressErrorRetryAndBackThroughHistory() throws Exception {
        String url = UrlManager.getInstance().getTaskCenterUrl();
        WebViewActivity web = openTaskCenter().get();
        WebView view = webView(web);
        ShadowWebView page = shadowOf(view);
        assertEquals(url, page.getLastLoadedUrl());
        // ShadowWebView only records the URL it was asked to load, so the page is fetched here as
        // well to prove the server really serves it.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        assertEquals(View.INVISIBLE, web.findViewById(R.id.error_view).getVisibility());

        ProgressBar progress = web.findViewById(R.id.loading_pbr);
        // The callbacks are called by hand, in the order a real load makes them: start, progress,
        // finish.
        page.getWebViewClient().onPageStarted(view, url, null);
        page.getWebChromeClient().onProgressChanged(view, 60);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(60, progress.getProgress());
        page.getWebViewClient().onPageFinished(view, url);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(view.getTitle(), text(web, R.id.title_tv_web_view_activity));

        // a failed load shows why; the error view's retry reloads, and a good load hides it
        page.getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        // The error view is checked only after the finish callback, because a real failed load
        // also ends with one.
        page.getWebViewClient().onPageFinished(view, url);
        assertEquals(View.VISIBLE, web.findViewById(R.id.error_view).getVisibility());
        // The tip shows the error code; WebViewClient.ERROR_HOST_LOOKUP is -2.
        assertTrue(text(web, R.id.net_error_tips1_tv).contains("-2"));
        web.findViewById(R.id.net_error_refresh_tv).performClick();
        // The shadow counts reload() calls, so one tap on retry must cause exactly one reload.
        assertEquals(1, page.getReloadInvocations());
        // A finish with no new error must hide the error view again, so the screen has to drop its
        // error state when it reloads.
        page.getWebViewClient().onPageFinished(view, url);
        assertEquals(View.INVISIBLE, web.findViewById(R.id.error_view).getVisibility());

        // back goes through the page's history first, then leaves
        page.pushEntryToHistory(url);
        // Two entries: the first back moves to the first entry while the screen stays open; the
        // second finds no history left and finishes the activity.
        page.pushEntryToHistory(url + "#rewards");
        back(web);
        assertEquals(url, view.getOriginalUrl());
        assertFalse(web.isFinishing());
        back(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void settingsFeedbackPageLinksOpenScreensOrOutsideViewsAndCloses() throws Exception {
        WebViewActivity web = feedbackPage();
        WebView view = webView(web);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // True means the screen handled the link itself and the WebView will not load it.
        assertTrue(client.shouldOverrideUrlLoading(view, "dreamcast://wallet"));
        assertNotNull(startedBy(web, WalletActivity.class));
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:help@example.com"));
        // startedBy(web) takes the next start Robolectric recorded; nothing else was started since
        // the wallet lookup, so this is the mail intent.
        Intent mail = startedBy(web);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        // the page's own site stays in the screen; another site opens outside, away from the bridges
        assertFalse(client.shouldOverrideUrlLoading(view, AppHost.start().getBaseUrl() + "/h5/feedback/faq.html"));
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/faq"));
        assertEquals("https://example.com/faq", startedBy(web).getDataString());

        String apk = AppHost.start().getBaseUrl() + "/files/app-release.apk";
        // A download is handed off as a VIEW intent whose data is the file's URL; the empty user
        // agent, disposition and MIME values do not affect the hand-off.
        shadowOf(view).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 1);
        assertEquals(apk, startedBy(web).getDataString());

        web.findViewById(R.id.web_close_iv).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void fileChooserAnswersThePageWithNothingWhenStorageIsRefusedAndThePickOnceGranted() throws Exception {
        WebViewActivity web = feedbackPage();
        List<Uri[]> answers = new ArrayList<>();
        // answers::add is the page's ValueCallback, so each answer from the screen appends one
        // entry (null or the picked uris).
        chooseFile(web, answers);
        PhotoAndUpdateTest.answerPermission(web, PackageManager.PERMISSION_DENIED);
        assertEquals(web.getString(R.string.permission_needed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, answers.size());
        // When storage is refused the callback still gets exactly one answer, null, so the page's
        // file input is released rather than left waiting.
        assertNull(answers.get(0));

        // A new callback for the second pick, since the first one has already been answered.
        chooseFile(web, answers);
        PhotoAndUpdateTest.answerPermission(web, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The screen reads the picked content, so a stream is registered for that uri.
        shadowOf(web.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(2, answers.size());
        // The answer is a uri under the app's own file provider, not the picked one, so the screen
        // passes on its own copy of the content.
        assertTrue(answers.get(1)[0].toString().startsWith("content://com.brirovio.dd.fileprovider/"));
    }

    @Test
    public void pageReadsTheUserAndDeviceAndSendsItsEvents() throws Exception {
        WebViewActivity web = openTaskCenter().get();
        WebView view = webView(web);
        // Each getter is called on the bridge thread and checked against the same value the app
        // holds for the signed-in user or the device.
        assertEquals(UserManager.getInstance().getUser().getToken(), js(view, "JsAndroid", "getToken"));
        assertEquals(String.valueOf(UserManager.getInstance().getUser().getUid()), js(view, "JsAndroid", "getUid"));
        assertEquals(BaseParam.sIMEI, js(view, "JsAndroid", "getDevice"));
        assertEquals(StatusBarUtil.getStatusBarHeight(), js(view, "JsAndroid", "getStatusBarHeight"));
        assertEquals(true, js(view, "JsAndroid", "checkNotificationState"));

        // The colour argument is given, but only the title bar's visibility is asserted.
        js(view, "JsAndroid", "hideTitleBarWithColor", "#FF222222");
        assertEquals(View.GONE, web.findViewById(R.id.title_bar_rl).getVisibility());
        // The event comes in as a JSON string; the tracker's latest record has to carry its name
        // and params unchanged.
        js(view, "JsAndroid", "onEvent", "{\"eventName\":\"task_center_view\",\"params\":{\"device\":\"d1\"}}");
        EventTracker.Record record = last(EventTracker.getInstance().getRecordedEvents());
        assertEquals("task_center_view", record.name);
        assertEquals("d1", record.params.get("device"));

        // These calls post EventBus events; js() idles the main looper afterwards, so events
        // posted on the main thread are collected as well.
        js(view, "JsAndroid", "follow", true);
        js(view, "JsAndroid", "hideEntrance");
        js(view, "JsAndroid", "jumpGifts");
        js(view, "JsAndroid", "lastMessage", "Rose", "1", "3", "hi");
        Class<?>[] sent = {FollowEvent.class, HideEntranceEvent.class, GiftDialogEvent.class, LastMessageEvent.class};
        for (Class<?> type : sent) {
            assertTrue(type.getSimpleName(), events.stream().anyMatch(type::isInstance));
        }
    }

    @Test
    public void postMessagesTipUnbalanceAndChargeCloseAndAnUnknownOneIsIgnored() throws Exception {
        WebViewActivity web = openTaskCenter().get();
        WebView view = webView(web);
        // A tips action shows its message as a toast.
        js(view, "JsAndroid", "postMessage", "{\"action\":\"tips\",\"message\":\"Turn on notifications\"}");
        assertEquals("Turn on notifications", ShadowToast.getTextOfLatestToast());

        // An unknown action has to do nothing: the screen stays open, the toast count stays at the
        // one from tips, and no dialog is added.
        js(view, "JsAndroid", "postMessage", "{\"action\":\"dance\",\"message\":\"x\"}");
        assertFalse(web.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(web.getSupportFragmentManager().findFragmentByTag("diamondInsufficientDialog"));

        js(view, "JsAndroid", "postMessage", "{\"action\":\"unbalance\"}");
        DialogFragment unbalance = (DialogFragment) web.getSupportFragmentManager()
                .findFragmentByTag("diamondInsufficientDialog");
        assertTrue(unbalance instanceof DiamondInsufficientDialog);
        // The dialog's recharge button leads to the wallet.
        unbalance.requireDialog().findViewById(R.id.rechargeTv).performClick();
        assertNotNull(startedBy(web, WalletActivity.class));

        // chargeClose() ends the screen with RESULT_OK and puts the message into the result as a
        // serialized JsResponse under "response".
        js(view, "JsAndroid", "postMessage", "{\"action\":\"chargeClose()\",\"message\":\"paid\"}");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals("paid", ((JsResponse) shadowOf(web).getResultIntent().getSerializableExtra("response")).getMessage());
    }

    @Test
    public void shareOpensTheShareDialogOnTheMainThreadAndRechargeCallsTheCallbackBack() throws Exception {
        ActivityController<WebViewActivity> controller = openTaskCenter();
        WebViewActivity web = controller.get();
        WebView view = webView(web);
        // share is called on the bridge thread; the dialog is found only after js() idles the main
        // looper, because fragment work has to run on the main thread.
        js(view, "JsAndroid", "share", "Task Center", "Join me", "FACEBOOK,COPY_LINK");
        Fragment share = web.getSupportFragmentManager().findFragmentByTag("shareDialog");
        assertTrue(share instanceof ShareDialog);
        assertTrue(((DialogFragment) share).requireDialog().isShowing());

        // recharge, then back on the page: the page is told (once it has loaded)
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        js(view, "JsBridge", "recharge");
        assertNotNull(startedBy(web, WalletActivity.class));
        // Pausing and resuming stands in for coming back from the wallet; it is on resume that the
        // screen calls the page's callback.
        controller.pause().resume();
        assertEquals("javascript:window.rechargeCB()", shadowOf(view).getLastEvaluatedJavascript());
        // quit reaches the same screen through the second bridge and finishes it.
        js(view, "JsBridge", "quit");
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageJumpsOpenEachAppLinkScreen() throws Exception {
        WebViewActivity web = openTaskCenter().get();
        WebView view = webView(web);
        String page = AppHost.start().getBaseUrl() + "/h5/banner/event.html";
        // Each row is a link the page can jump to and the screen it must open, covering web pages,
        // app links and a link wrapped in an open?jumpUrl.
        Object[][] links = {
                {page, WebViewActivity.class},
                {"dreamcast://web?url=" + Uri.encode(page), WebViewActivity.class},
                {"dreamcast://user?uid=" + uid("Maya"), UserInfoActivity.class},
                {"dreamcast://wallet", WalletActivity.class},
                {"dreamcast://vip", VipActivity.class},
                {"dreamcast://noble", NobleActivity.class},
                {"dreamcast://dressup", DressUpActivity.class},
                {"dreamcast://rank", RankActivity.class},
                {"dreamcast://open?jumpUrl=" + Uri.encode("dreamcast://vip"), VipActivity.class},
        };
        for (Object[] link : links) {
            // Each jump must start exactly one intent: if a start were left over, every later row
            // would be checked against the wrong intent.
            js(view, "JsAndroid", "jump", link[0]);
            Intent next = startedBy(web);
            assertEquals((String) link[0], ((Class<?>) link[1]).getName(), next.getComponent().getClassName());
        }
        // An app link the screen does not know starts nothing.
        js(view, "JsAndroid", "jump", "dreamcast://moon");
        assertNull(startedBy(web));

        // a room: the one of a user who is live, the server's word for one who is not
        js(view, "JsAndroid", "jump", "dreamcast://live?uid=" + uid("Maya"));
        idleUntil(() -> "The live has ended".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertNull(startedBy(web));
        js(view, "JsAndroid", "jump", "dreamcast://live?uid=" + uid("Dina"));
        // A one-element array lets the lambda hand the intent it found back to the test.
        Intent[] room = new Intent[1];
        idleUntil(() -> (room[0] = startedBy(web)) != null, 10_000);
        assertEquals(LivePlayActivity.class.getName(), room[0].getComponent().getClassName());

        // the pages' common query: the user and the language, not repeated
        long me = UserManager.getInstance().getUser().getUid();
        // Worked example: buildUrl adds uid and lang, then the extra query, ahead of the fragment,
        // so "#top" stays at the end.
        assertEquals(page + "?uid=" + me + "&lang=en&liveUserId=7#top",
                UrlUtils.buildUrl(page + "#top", "liveUserId=7"));
        // A uid already in the query is not added again; lang is added, and an empty extra adds
        // nothing.
        assertEquals(page + "?uid=1&lang=en", UrlUtils.buildUrl(page + "?uid=1", ""));
    }

    @Test
    public void checkinSheetOnHomeOpensAppLinksAndQuits() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        // Lets two seconds of the clock run, so the tasks the home tab queues after starting,
        // including the sheet, come due before the sheet is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeFragment home = null;
        // Keeps the last HomeFragment among the main screen's fragments; the sheet is looked up in
        // that fragment's child manager.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            home = fragment instanceof HomeFragment ? (HomeFragment) fragment : home;
        }
        WebViewDialog sheet = (WebViewDialog) home.getChildFragmentManager().findFragmentByTag("WebViewDialog");
        ViewGroup container = sheet.requireDialog().findViewById(R.id.web_dialog_container_fl);
        // The sheet's WebView is the first child of its container.
        WebView view = (WebView) container.getChildAt(0);
        assertEquals(UrlUtils.buildUrl(UrlManager.getInstance().getTaskCenterCheckinUrl(), ""),
                shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        Uri link = Uri.parse("dreamcast://wallet");
        // The request is a proxy whose every method returns the link, so its getUrl() gives the
        // link; this drives the request-based overload of shouldOverrideUrlLoading.
        assertTrue(client.shouldOverrideUrlLoading(view, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> link)));
        assertNotNull(startedBy(main, WalletActivity.class));
        Uri site = Uri.parse("https://example.com/faq");
        assertTrue(client.shouldOverrideUrlLoading(view, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> site)));
        assertEquals(site, startedBy(main).getData());
        js(view, "JsAndroid", "jumpGifts");
        assertTrue(events.stream().anyMatch(GiftDialogEvent.class::isInstance));
        js(view, "JsBridge", "quit");
        // quit removes the sheet from home's child fragments while the main screen stays open.
        assertNull(home.getChildFragmentManager().findFragmentByTag("WebViewDialog"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void theAppsOtherPagesAreServedAndTheFirstChargeOfferLeadsToRecharge() throws Exception {
        UrlManager urls = UrlManager.getInstance();
        // The base for the room's offer and banner pages and the seed's games and service pages.
        String room = AppHost.start().getBaseUrl() + "/h5/"; // the room's offer and banner; the seed's games and service
        for (String url : new String[]{urls.getInviteFriendUrl(), urls.getUserAgreementUrl(), urls.getContactUsUrl(),
                urls.getBeansFrozenUrl(), urls.getTurntableRuleUrl(), urls.getLuckyRouletteUrl(), room + "star", room + "first-charge",
                urls.getTaskCenterLiveUrl(), urls.getSuperLuckUr(), urls.getHourRankRuleUrl(), urls.getNobleRankRuleUrl(),
                urls.getBrightRuleUrl(), urls.getBeansDirectionsUrl(), room + "games", room + "service"}) {
            // The URL is the assertion message, so a failure names the page that did not answer
            // 200.
            assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        }
        // The offer page's own markup calls JsBridge.recharge(), so calling it by hand below does
        // what the page's button does.
        assertTrue(new String(new URL(room + "first-charge").openStream().readAllBytes()).contains("JsBridge.recharge()"));
        WebViewActivity web = TestSupport.<WebViewActivity>start(
                WebViewActivity.createIntent(RuntimeEnvironment.getApplication(), room + "first-charge")).get();
        js(webView(web), "JsBridge", "recharge");
        assertNotNull(startedBy(web, WalletActivity.class));
    }

    /** The me tab's task center, as its button opens it. */
    private static ActivityController<WebViewActivity> openTaskCenter() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        main.findViewById(R.id.me_lav).performClick();
        // Runs the tab switch, so the me tab's views exist before its task-center button is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnTaskCenter).performClick();
        // Filtered by screen, because other starts (for example the update check) can land in the
        // same list.
        Intent open = startedBy(main, WebViewActivity.class);
        assertEquals(UrlManager.getInstance().getTaskCenterUrl(), open.getStringExtra("url"));
        // Returns the controller so a test can pause and resume the screen.
        return TestSupport.start(open);
    }

    /** Settings' feedback entry, from the me tab. */
    private static WebViewActivity feedbackPage() throws Exception {
        SettingActivity settings = PhotoAndUpdateTest.openSettings(TestSupport.startMain().get());
        settings.findViewById(R.id.feedbackLL).performClick();
        Intent open = startedBy(settings, WebViewActivity.class);
        // The feedback URL goes through buildUrl with no extra query, so it carries the common uid
        // and lang.
        assertEquals(UrlUtils.buildUrl(UrlManager.getInstance().getFeedBackUrl(), ""), open.getStringExtra("url"));
        return TestSupport.<WebViewActivity>start(open).get();
    }

    /** The page's file input is tapped: the screen asks for storage first. */
    private static void chooseFile(WebViewActivity web, List<Uri[]> answers) {
        WebView view = webView(web);
        // True means the screen has taken the callback and will answer it; it then asks for
        // storage with request code 100 before showing any chooser.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, null));
        assertEquals(100, shadowOf(web).getLastRequestedPermission().requestCode);
    }

    /**
     * Calls a bridge method as the page's script does: by name, only if marked for scripts, on a
     * thread other than the main one (as WebView's bridge thread); then runs what it posted.
     */
    static Object js(WebView view, String bridge, String method, Object... args) throws Exception {
        // The shadow keeps each object added with addJavascriptInterface under its name.
        Object target = shadowOf(view).getJavascriptInterface(bridge);
        for (Method m : target.getClass().getMethods()) {
            // Only the name and the argument count are matched, and the first match is used; an
            // unknown name or count ends in NoSuchMethodException.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // A real WebView exposes to scripts only methods carrying this annotation, so a
                // bridge method without it would fail here.
                assertNotNull(method, m.getAnnotation(JavascriptInterface.class));
                // Runs on a thread of its own; get waits at most ten seconds, and an exception
                // thrown by the method comes back wrapped in ExecutionException.
                FutureTask<Object> call = new FutureTask<>(() -> m.invoke(target, args));
                new Thread(call, "JavaBridge").start();
                Object result = call.get(10, TimeUnit.SECONDS);
                // Runs whatever the bridge method posted to the main thread before the test checks
                // its effects.
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(bridge + "." + method);
    }

    static WebView webView(WebViewActivity web) {
        // The screen adds its WebView as the first child of container_fl.
        return (WebView) ((ViewGroup) web.findViewById(R.id.container_fl)).getChildAt(0);
    }

    private static void back(Activity activity) {
        // A full press, down then up, as a real back key sends it; the idle afterwards runs
        // anything the press posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T> T last(List<T> list) {
        // Throws IndexOutOfBoundsException on an empty list, so a missing analytics record fails
        // the test.
        return list.get(list.size() - 1);
    }

    private static long uid(String name) {
        // Looks the seeded account up by name in the running server; an unknown name fails the
        // test with an AssertionError.
        for (Accounts.Account account : ApiServer.current().accounts().all()) {
            if (name.equals(account.getName())) {
                return account.uid;
            }
        }
        throw new AssertionError(name);
    }
}
