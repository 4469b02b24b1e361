package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleUntil;
import static com.brirovio.dd.TestSupport.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.home.fragment.FollowLiveFragment;
import com.brirovio.dd.ui.home.fragment.HomeFragment;
import com.brirovio.dd.ui.live.activity.LivePushActivity;
import com.brirovio.dd.ui.me.MeFragment;
import com.brirovio.dd.ui.msg.MsgFragment;
import com.brirovio.dd.ui.version.VersionUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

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
        UserManager.getInstance().clear();
    }

    @Test
    public void tabsSwitchPlayTheirIconAndTheShownTabRefreshes() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        showWindow(main);
        Class<?>[] fragments = {HomeFragment.class, FollowLiveFragment.class, MsgFragment.class, MeFragment.class};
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
        // Tapping the shown tab again reloads its current page, for home and the followed lives.
        for (int tab : new int[]{0, 1}) {
            main.findViewById(TABS[tab]).performClick();
            idleUntil(() -> !currentList(main).isRefreshing(), 10_000);
            main.findViewById(TABS[tab]).performClick();
            assertTrue(currentList(main).isRefreshing());
            idleUntil(() -> !currentList(main).isRefreshing(), 10_000);
        }
    }

    @Test
    public void chatNoticeOpensMessagesAndBackAsksTwice() throws Exception {
        TestSupport.signIn();
        Intent notice = MainActivity.createIntent(RuntimeEnvironment.getApplication(), null)
                .putExtra("notify_type", "chat");
        MainActivity main = TestSupport.<MainActivity>start(notice).get();
        idleUntil(() -> shownTab(main) instanceof MsgFragment, 5_000);

        main.onBackPressed();
        assertEquals(main.getString(R.string.doubleClickToExit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void newerVersionOnTheServerOpensTheForcedUpdate() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        Intent update = null;
        for (Intent next; (next = startedBy(main)) != null; ) {
            if (VersionUpdateActivity.class.getName().equals(next.getComponent().getClassName())) {
                update = next;
            }
        }
        assertNotNull(update);
        VersionUpdateActivity screen = TestSupport.<VersionUpdateActivity>start(update).get();
        // This build (version code 0) is below the server's minimum: no way to close it.
        assertEquals(View.GONE, screen.findViewById(R.id.close_tv).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.update_btn).performClick();
        Intent store = startedBy(screen);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppHost.start().getBaseUrl() + "/files/app-release.apk", store.getDataString());
    }

    @Test
    public void goLiveAsksForPermissionsThenOpensThePushScreen() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        main.findViewById(R.id.start_live_iv).performClick();
        Object firstRequest = shadowOf(main).getLastRequestedPermission();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.CAMERA));

        // Refused: the rationale dialog asks again.
        main.onRequestPermissionsResult(300, asked, results(asked, PackageManager.PERMISSION_DENIED));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(50);
        assertNotSame(firstRequest, shadowOf(main).getLastRequestedPermission());

        // Granted: choose a video live, the room is prepared and the push screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        main.onRequestPermissionsResult(300, asked, results(asked, PackageManager.PERMISSION_GRANTED));
        TestSupport.idleFor(50);
        DialogFragment choose = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("ChooseLiveTypeDialog");
        choose.getDialog().findViewById(R.id.choose_live_video_ll).performClick();
        Intent[] push = new Intent[1];
        idleUntil(() -> (push[0] = startedBy(main)) != null
                && LivePushActivity.class.getName().equals(push[0].getComponent().getClassName()), 10_000);
    }

    private static int[] results(String[] permissions, int result) {
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, result);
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
