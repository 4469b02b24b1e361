/*
 * Tests the photo preview opened from a cover on the user page, including a long press that saves
 * the image once storage permission is granted. Also tests the version update screen against the
 * release the stub server is given. setUp keeps the host's base URL to build the cover and
 * download addresses, and tearDown resets support state and restores the server's defaults.
 * Screens are reached by clicking through the main screen, and each started intent is launched by
 * hand with TestSupport.start. The helpers answer permission requests, send raw touches and search
 * the view tree.
 */
package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleUntil;
import static com.brirovio.dd.TestSupport.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.dd.data.model.UserInfoEdit;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.me.setting.activity.SettingActivity;
import com.brirovio.dd.ui.photo.PhotoPreviewActivity;
import com.brirovio.dd.ui.photo.PhotoViewerFragment;
import com.brirovio.dd.ui.version.VersionUpdateActivity;
import com.brirovio.dd.vm.UserViewModel;
import com.brirovio.stub.server.ServerFaults;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The photo preview from the user page's covers, and the version update screen against the server's release. */
@RunWith(AppTestRunner.class)
public class PhotoAndUpdateTest {
    /**
     * The stub host's base URL, prefixed to the cover and APK addresses.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = AppHost.start().getBaseUrl();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
        ServerFaults.restore();
    }

    @Test
    public void coverOpensThePreviewWhoseLongPressSavesTheImageOnceStorageIsGranted() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        List<String> covers = Arrays.asList(base + "/files/cover_a.jpg", base + "/files/cover_b.jpg", base + "/files/cover_c.jpg");
        UserInfoEdit edit = new UserInfoEdit();
        edit.setCovers(covers);
        // The covers are saved through the view model before the user page opens, and an empty
        // observer keeps the LiveData observed while the test waits for a successful result.
        LiveData<? extends ApiResult<?>> saved = new UserViewModel().updateUserInfo(edit);
        saved.observeForever(result -> { });
        idleUntil(() -> saved.getValue() != null && saved.getValue().isSuccess(), 10_000);

        main.findViewById(R.id.me_lav).performClick();
        // Runs the main looper so the me tab is shown before its user-info row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.userInfoLayout).performClick();
        UserInfoActivity userPage = TestSupport.<UserInfoActivity>start(startedBy(main, UserInfoActivity.class)).get();
        // The banner is found by type anywhere in the window, and its first child is the ViewPager
        // that holds the pages.
        ViewPager album = (ViewPager) ((Banner) find(userPage.getWindow().getDecorView(), Banner.class)).getChildAt(0);
        // The banner has more pages than covers. Page 2 opens the preview at index 1, so the first
        // cover sits one page in.
        idleUntil(() -> album.getAdapter() != null && album.getAdapter().getCount() > covers.size(), 10_000);
        ((View) album.getAdapter().instantiateItem(album, 2)).performClick();
        Intent open = startedBy(userPage, PhotoPreviewActivity.class);
        assertEquals(covers, open.getStringArrayListExtra("photo"));
        // The preview gets the full cover list and the index of the tapped cover.
        assertEquals(1, open.getIntExtra("index", -1));

        PhotoPreviewActivity preview = TestSupport.<PhotoPreviewActivity>start(open).get();
        ViewPager pager = preview.findViewById(R.id.vp_photo_preview);
        LinearLayout dots = preview.findViewById(R.id.ll_indicator_photo_preview);
        // Three pages and three dots for three covers, with dot 1 lit for the starting index.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, dots.getChildCount());
        assertTrue(lit(dots, 1));
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Changing page moves the lit dot from 1 to 2.
        assertTrue(lit(dots, 2));
        assertFalse(lit(dots, 1));

        // instantiateItem hands back the fragment already shown for page 2, so its photo view is
        // the one on screen.
        PhotoViewerFragment shown = (PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, 2);
        View photo = shown.requireView().findViewById(R.id.photoView);
        // The image must be loaded before the long press, otherwise there would be nothing to
        // save.
        idleUntil(() -> ((android.widget.ImageView) photo).getDrawable() != null, 10_000);
        // refused: says so; granted: asks, then saves into the gallery
        press(photo, ViewConfiguration.getLongPressTimeout());
        answerPermission(preview, PackageManager.PERMISSION_DENIED);
        assertEquals(preview.getString(R.string.permission_writes_external_storage_denied), ShadowToast.getTextOfLatestToast());
        press(photo, ViewConfiguration.getLongPressTimeout());
        answerPermission(preview, PackageManager.PERMISSION_GRANTED);
        // The confirmation lives in the photo fragment's child fragment manager, not in the
        // activity's.
        DialogFragment confirm = (DialogFragment) shown.getChildFragmentManager().findFragmentByTag("saveImageDialog");
        assertEquals(preview.getString(R.string.is_save_image),
                ((TextView) confirm.requireDialog().findViewById(R.id.tv_msg)).getText().toString());
        // the gallery (no media store here: the resolver's next new image is written to memory)
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The insert's URI must match the one the output stream is registered for, otherwise
        // nothing reaches the buffer and the final size check fails.
        shadowOf(preview.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(preview.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery);
        confirm.requireDialog().findViewById(R.id.tv_ok).performClick();
        idleUntil(() -> preview.getString(R.string.save_image_success).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // The saved image must be inserted as a PNG.
        assertEquals("image/png", shadowOf(preview.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(gallery.size() > 0);

        // A press of zero length is a tap, which closes the preview once the double-tap wait has
        // passed.
        press(photo, 0);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void checkFromSettingsSaysNewestWhenTheServerHasNothingNewer() throws Exception {
        // The release number equals the installed one, so the check must answer "newest" and not
        // start the update screen.
        ServerFaults.setRelease(installedVersion(), 0, base + "/files/app-release.apk");
        SettingActivity settings = openSettings(TestSupport.startMain().get());
        settings.findViewById(R.id.check_version_ll).performClick();
        idleUntil(() -> settings.getString(R.string.version_is_newest).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertNull(startedBy(settings, VersionUpdateActivity.class));
    }

    @Test
    public void newerReleaseShowsItsNotesAndUpdateOpensTheDownloadOrTheStorePage() throws Exception {
        long installed = installedVersion();
        // The release is one version newer than the installed one.
        ServerFaults.setRelease(installed + 1, installed, base + "/files/app-release.apk");
        MainActivity main = TestSupport.startMain().get();
        Intent[] open = new Intent[1];
        // The one-element array lets the lambda keep the intent it found. The main screen opens
        // the update screen on its own at start.
        idleUntil(() -> (open[0] = startedBy(main, VersionUpdateActivity.class)) != null, 10_000);
        VersionUpdateActivity update = TestSupport.<VersionUpdateActivity>start(open[0]).get();
        assertEquals("New gifts and a smoother live room.", ((TextView) update.findViewById(R.id.tips_tv)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.close_tv).getVisibility());
        update.findViewById(R.id.update_btn).performClick();
        // With a download address set, the update button opens that APK address.
        assertEquals(base + "/files/app-release.apk", startedBy(update).getDataString());
        update.findViewById(R.id.close_tv).performClick();
        assertTrue(update.isFinishing());

        // asked from settings, a release without a download of its own: the store's page
        ServerFaults.setRelease(installed + 1, installed, "");
        VersionUpdateActivity store = checkFromSettings(openSettings(main));
        store.findViewById(R.id.update_btn).performClick();
        Intent page = startedBy(store);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.brirovio.dd", page.getDataString());
    }

    /**
     * Opens the me tab, runs the looper so it is shown, then opens settings from it.
     */
    static SettingActivity openSettings(MainActivity main) throws Exception {
        main.findViewById(R.id.me_lav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.settingLayout).performClick();
        return TestSupport.<SettingActivity>start(startedBy(main, SettingActivity.class)).get();
    }

    /**
     * Clicks the version check and waits until settings starts the update screen, which is then
     * launched.
     */
    private static VersionUpdateActivity checkFromSettings(SettingActivity settings) throws Exception {
        settings.findViewById(R.id.check_version_ll).performClick();
        Intent[] open = new Intent[1];
        idleUntil(() -> (open[0] = startedBy(settings, VersionUpdateActivity.class)) != null, 10_000);
        return TestSupport.<VersionUpdateActivity>start(open[0]).get();
    }

    /** The installed build's version code, as the app reports it to the server. */
    static long installedVersion() throws Exception {
        // Read from the package manager of the test application, so the releases set here always
        // compare against the real build.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.brirovio.dd", 0).getLongVersionCode();
    }

    /** The system's permission screen answers the screen's request (also one asked by a fragment). */
    static void answerPermission(Activity activity, int result) {
        // The permission request shows up as an activity started for a result, with the system's
        // permission action.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.intent.getAction());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (result == PackageManager.PERMISSION_GRANTED) {
            // On a grant the application also holds the permissions, so later permission checks
            // pass as well as this one result.
            shadowOf(activity.getApplication()).grantPermissions(asked);
        }
        // One result per requested permission, all with the same value.
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Runs the main looper so the screen's permission callback handles the result before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the photo for the given time (its viewer reads gestures, not clicks), then what follows a tap. */
    private static void press(View view, int millis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding for the given time plus 50 ms lets the long-press timer fire when millis is at
        // least the long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 50));
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0));
        // Waiting past the double-tap timeout lets a lone tap be taken as a single tap and not the
        // start of a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    private static boolean lit(LinearLayout dots, int index) {
        // A dot is lit when its gradient background is white.
        return ((GradientDrawable) dots.getChildAt(index).getBackground()).getColor().getDefaultColor() == Color.WHITE;
    }

    /**
     * Depth-first search that returns the first view of the given type, or null if none is found.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
