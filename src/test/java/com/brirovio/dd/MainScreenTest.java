package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleUntil;
import static com.brirovio.dd.TestSupport.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.brirovio.dd.paths.CacheDirs;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.discover.tt.DiscoverFragment3;
import com.brirovio.dd.ui.home.fragment.HomeFragment;
import com.brirovio.dd.ui.live.activity.LivePushActivity;
import com.brirovio.dd.ui.me.MeFragment;
import com.brirovio.dd.ui.msg.MsgFragment;
import com.brirovio.dd.ui.version.VersionUpdateActivity;
import com.brirovio.dd.vm.SkinViewModel;
import com.brirovio.stub.server.ServerFaults;
import com.en.download.cache.CacheFileResolver;

import java.util.List;

import com.brirovio.stub.server.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** The main screen a signed-in user reaches from the launcher: tabs, the update check, going live. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
    private static final int[] TABS = {R.id.home_lav, R.id.discover_lav, R.id.msg_lav, R.id.me_lav};

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
        ServerFaults.restore();
    }

    @Test
    public void tabsSwitchPlayTheirIconAndTheShownTabRefreshes() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        showWindow(main);
        Class<?>[] fragments = {HomeFragment.class, DiscoverFragment3.class, MsgFragment.class, MeFragment.class};
        for (int tab : new int[]{2, 1, 3, 0}) {
            main.findViewById(TABS[tab]).performClick();
            for (int other = 0; other < TABS.length; other++) {
                LottieAnimationView icon = main.findViewById(TABS[other]);
                assertEquals(other == tab, icon.isAnimating());
                if (other != tab) {
                    assertEquals(0, icon.getFrame());
                }
            }
            TestSupport.idleFor(50);
            assertTrue(fragments[tab].isInstance(shownTab(main)));
        }
        // Tapping the shown tab again reloads it: home's current page, discover's cards.
        main.findViewById(TABS[0]).performClick();
        idleUntil(() -> !currentList(main).isRefreshing(), 10_000);
        main.findViewById(TABS[0]).performClick();
        assertTrue(currentList(main).isRefreshing());
        idleUntil(() -> !currentList(main).isRefreshing(), 10_000);
        main.findViewById(TABS[1]).performClick();
        TestSupport.idleFor(500);
        int before = ApiServer.current().calls().size();
        main.findViewById(TABS[1]).performClick();
        idleUntil(() -> {
            List<String> calls = ApiServer.current().calls();
            return calls.subList(before, calls.size()).contains("/live/hot");
        }, 10_000);
    }

    @Test
    public void chatNoticeOpensMessagesAndTheFirstBackOnlyWarns() throws Exception {
        TestSupport.signIn();
        Intent notice = MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)
                .putExtra("notify_type", "chat");
        MainActivity main = TestSupport.<MainActivity>start(notice).get();
        idleUntil(() -> shownTab(main) instanceof MsgFragment, 5_000);

        // (A second press within 2 s ends the process: System.exit, not run here.)
        main.onBackPressed();
        assertEquals(main.getString(R.string.doubleClickToExit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void newerVersionOnTheServerOpensTheForcedUpdate() throws Exception {
        long installed = PhotoAndUpdateTest.installedVersion();
        ServerFaults.setRelease(installed + 1, installed + 1, AppHost.start().getBaseUrl() + "/files/app-release.apk");
        MainActivity main = TestSupport.startMain().get();
        Intent update = startedBy(main, VersionUpdateActivity.class);
        assertNotNull(update);
        VersionUpdateActivity screen = TestSupport.<VersionUpdateActivity>start(update).get();
        // This build is below the server's minimum: no way to close it.
        assertEquals(View.GONE, screen.findViewById(R.id.close_tv).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.update_btn).performClick();
        Intent store = startedBy(screen);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppHost.start().getBaseUrl() + "/files/app-release.apk", store.getDataString());
    }

    @Test
    public void goLiveAsksForPermissionsAndThePushScreenOpensOncePrepared() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        main.findViewById(R.id.start_live_iv).performClick();
        Object firstRequest = shadowOf(main).getLastRequestedPermission();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));

        // Refused: the rationale dialog asks again.
        main.onRequestPermissionsResult(300, asked, results(asked, PackageManager.PERMISSION_DENIED));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(50);
        assertNotSame(firstRequest, shadowOf(main).getLastRequestedPermission());

        // Granted: choose a video live. A server that refuses says why in a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        ServerFaults.fail("/live/prepare", 403, "Live is closed for you");
        chooseVideoLive(main);
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("confirmDialog") != null, 10_000);
        DialogFragment refused = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("confirmDialog");
        assertEquals("Live is closed for you",
                ((TextView) refused.requireDialog().findViewById(R.id.tv_msg)).getText().toString());
        assertNull(startedBy(main, LivePushActivity.class));

        // Prepared: the push screen opens.
        ServerFaults.restore();
        chooseVideoLive(main);
        idleUntil(() -> startedBy(main, LivePushActivity.class) != null, 10_000);
    }

    /** The permissions were granted (as the system answers): the live type dialog, video chosen. */
    private static void chooseVideoLive(MainActivity main) throws InterruptedException {
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        main.onRequestPermissionsResult(300, asked, results(asked, PackageManager.PERMISSION_GRANTED));
        TestSupport.idleFor(50);
        DialogFragment choose = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("ChooseLiveTypeDialog");
        choose.requireDialog().findViewById(R.id.choose_live_video_ll).performClick();
    }

    @Test
    public void startDownloadsTheSkinAndThePreloadsIntoTheCacheDirs() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        String base = AppHost.start().getBaseUrl();
        // The offered skin is downloaded, unpacked and put on the tabs.
        SkinViewModel skins = new ViewModelProvider(main).get(SkinViewModel.class);
        idleUntil(() -> "winter".equals(skins.getSkinInfo().getValue().getId()), 10_000);
        assertTrue(new File(CacheFileResolver.getCacheFilePath(base + "/files/skin_winter.zip",
                CacheDirs.getSkinDir(), false)).isFile());
        // The preload list follows 5 s after it arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (String name : new String[]{"gift_rose.svga", "entry_car.svga"}) {
            File file = new File(CacheFileResolver.getCacheFilePath(base + "/files/" + name,
                    CacheDirs.getResourceDir(), false));
            idleUntil(file::isFile, 10_000);
        }
    }

    private static int[] results(String[] permissions, int result) {
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        return results;
    }

    /**
     * Robolectric has no window manager to tell a window it is shown, so drawables on it never
     * animate; this says so as the window manager does on a device.
     */
    private static void showWindow(Activity activity) {
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static Fragment shownTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getId() == R.id.container_fl) {
                return fragment;
            }
        }
        return null;
    }

    /** The pull-to-refresh of the list the shown tab shows (home: its current page). */
    private static SwipeRefreshLayout currentList(MainActivity main) {
        Fragment tab = shownTab(main);
        if (tab instanceof HomeFragment) {
            ViewPager pager = tab.requireView().findViewById(R.id.vp_pager);
            tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        }
        return tab.requireView().findViewById(R.id.live_list_refresh_sl);
    }
}
