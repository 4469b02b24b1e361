/*
 * Drives SplashActivity under Robolectric, from a launcher intent or a deep link, and checks where
 * it sends the user: LoginActivity when no one is signed in, MainActivity otherwise. A signed-in
 * start fetches and caches a splash ad through AdRepo. A second start in the same test, after
 * TestSupport.reset() and signIn(), reads that ad back to check the countdown label, the skip
 * button and the ad tap. Deep-link starts hand their jump URL on as a sticky DeeplinkEvent, which
 * the tests read from EventBus.
 */
package com.brirovio.dd.ui;

import static com.brirovio.dd.TestSupport.idleUntil;
import static com.brirovio.dd.TestSupport.launcherIntent;
import static com.brirovio.dd.TestSupport.start;
import static com.brirovio.dd.TestSupport.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.brirovio.dd.AppHost;
import com.brirovio.dd.AppTestRunner;
import com.brirovio.dd.MainApplication;
import com.brirovio.dd.R;
import com.brirovio.dd.TestSupport;
import com.brirovio.dd.data.repository.AdRepo;
import com.brirovio.dd.event.DeeplinkEvent;
import com.brirovio.dd.ui.login.activity.LoginActivity;
import com.brirovio.dd.ui.rank.RankActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's start: SplashActivity from the launcher or a deep link, routing to login or main. */
@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private static String component(Intent intent) {
        // A null intent maps to null so "nothing started yet" compares equal in assertNull or
        // assertEquals; an intent with no component would throw here.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void withoutUserTheStartOpensLogin() throws Exception {
        SplashActivity splash = TestSupport.<SplashActivity>start(launcherIntent()).get();
        assertEquals(LoginActivity.class.getName(), component(startedBy(splash)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInStartOpensMainAndCachesTheAdThatTheNextStartShows() throws Exception {
        TestSupport.signIn();
        // First start: no ad cached yet, straight to main; the ad for the next start is fetched.
        SplashActivity first = TestSupport.<SplashActivity>start(launcherIntent()).get();
        assertEquals(MainActivity.class.getName(), component(startedBy(first)));
        // The ad for the next start is fetched in the background, so this waits up to 10 000 ms of
        // idling for it to land in the cache the second start reads.
        idleUntil(() -> new AdRepo().getCachedSplashAd() != null, 10_000);
        TestSupport.reset();

        TestSupport.signIn();
        SplashActivity splash = TestSupport.<SplashActivity>start(launcherIntent()).get();
        View skip = splash.findViewById(R.id.ad_skip_tv);
        // The skip label turns visible only once the cached ad is on screen, so the countdown
        // checks below must wait for it.
        idleUntil(() -> skip.getVisibility() == View.VISIBLE, 10_000);
        int showTime = new AdRepo().getCachedSplashAd().getShowTime();
        assertEquals("Skip(" + showTime + "s)", splash.adSkipTv.getText().toString());
        // While the ad counts down, nothing has been started yet.
        assertNull(startedBy(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With showTime 5, the label reads "Skip(5s)", then "Skip(4s)" one second later; idling 5
        // more seconds (6 in all) passes the end of the countdown, so main must be open.
        assertEquals("Skip(" + (showTime - 1) + "s)", splash.adSkipTv.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(showTime));
        assertEquals(MainActivity.class.getName(), component(startedBy(splash)));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnceAndAdTapPassesItsJumpUrl() throws Exception {
        TestSupport.signIn();
        TestSupport.start(launcherIntent());
        idleUntil(() -> new AdRepo().getCachedSplashAd() != null, 10_000);
        TestSupport.reset();

        TestSupport.signIn();
        SplashActivity splash = TestSupport.<SplashActivity>start(launcherIntent()).get();
        idleUntil(() -> splash.adSkipTv.getVisibility() == View.VISIBLE, 10_000);
        splash.adSkipTv.performClick();
        assertEquals(MainActivity.class.getName(), component(startedBy(splash)));
        TestSupport.reset();

        TestSupport.signIn();
        String jumpUrl = new AdRepo().getCachedSplashAd().getJumpUrl();
        // Confirms the cached jump URL answers HTTP 200 before it is tapped, so the tap is checked
        // with a reachable link.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(jumpUrl).openConnection()).getResponseCode());
        SplashActivity again = TestSupport.<SplashActivity>start(launcherIntent()).get();
        idleUntil(() -> again.adIv.getVisibility() == View.VISIBLE, 10_000);
        again.adIv.performClick();
        assertEquals(MainActivity.class.getName(), component(startedBy(again)));
        // The tap does not open the URL itself; it leaves it as a sticky event, which EventBus
        // keeps for a subscriber registering later, here MainActivity.
        DeeplinkEvent event = EventBus.getDefault().getStickyEvent(DeeplinkEvent.class);
        assertEquals(jumpUrl, event.getUrl());
    }

    @Test
    public void deepLinkShowsNoAdAndMainOpensItsJumpUrl() throws Exception {
        TestSupport.signIn();
        // The inner link is encoded so its "://" stays inside the single jumpUrl query value.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("dreamcast://open?jumpUrl=" + Uri.encode("dreamcast://rank")))
                .setPackage("com.brirovio.dd");
        ActivityInfo info = MainApplication.getInstance().getPackageManager().resolveActivity(link, 0).activityInfo;
        SplashActivity splash = TestSupport.<SplashActivity>start(link.setClassName(info.packageName, info.name)).get();
        assertEquals(View.GONE, splash.adIv.getVisibility());
        Intent main = startedBy(splash);
        assertEquals(MainActivity.class.getName(), component(main));
        assertEquals("dreamcast://rank", EventBus.getDefault().getStickyEvent(DeeplinkEvent.class).getUrl());

        MainActivity activity = TestSupport.<MainActivity>start(main).get();
        List<String> opened = new ArrayList<>();
        idleUntil(() -> {
            // startedBy is drained on each poll, because main may start other activities before
            // RankActivity; every component seen so far stays in opened.
            for (Intent next; (next = startedBy(activity)) != null; ) {
                opened.add(component(next));
            }
            return opened.contains(RankActivity.class.getName());
        }, 10_000);
    }

    @Test
    public void deepLinkWithEmptyJumpUrlPostsNothingAndWithoutUserGoesToLogin() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dreamcast://open?jumpUrl="))
                .setClass(MainApplication.getInstance(), SplashActivity.class);
        SplashActivity splash = TestSupport.<SplashActivity>start(link).get();
        assertEquals(LoginActivity.class.getName(), component(startedBy(splash)));
        // An empty jumpUrl posts no DeeplinkEvent at all, not one with an empty URL.
        assertNull(EventBus.getDefault().getStickyEvent(DeeplinkEvent.class));
    }
}
