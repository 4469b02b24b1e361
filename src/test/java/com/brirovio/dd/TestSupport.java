package com.brirovio.dd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brirovio.dd.core.im.ImManager;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.util.ClickUtil;
import com.brirovio.dd.vm.LoginViewModel;
import com.brirovio.im.model.TopicInfo;
import com.brirovio.stub.server.ImPublisher;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.brirovio.im.client.topic.event.TopicSubscribeResult;
import com.brirovio.im.client.topic.state.SubscribeStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Steps the app tests share: start as the launcher does, wait for real threads, sign in. */
public final class TestSupport {
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();
    /**
     * Intents started in this test that a lookup for another screen passed over: Robolectric keeps
     * one list for all activities, and async starts (update check, pages) land in it at any time.
     */
    private static final List<Intent> PASSED_OVER = new ArrayList<>();

    private TestSupport() {
    }

    /**
     * For @After: destroys the activities start() built (the app's ActivityManager counts running
     * activities, and it outlives a test) and signs out.
     */
    public static void reset() {
        closeAll();
        UserManager.getInstance().clear();
        resetClickGuard();
    }

    /**
     * The app's double-tap guard (ClickUtil) is static and each test's clock starts again: cleared as
     * in a new process, or a tap on a view with the last test's id would count as a double tap.
     */
    private static void resetClickGuard() {
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastView", null);
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastViewId", View.NO_ID);
    }

    /** Destroys the activities start() built, as the end of the app's process would. */
    public static void closeAll() {
        // Runs what is queued, e.g. ButterKnife's debounce re-enable: its flag is static and would
        // stay off for the next test if the post were dropped with the looper.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : STARTED) {
            // Each step from where it is: pausing a stopped activity would start its fragments again,
            // and their observers would take answers that waited for a signed-out user.
            Lifecycle.State state = ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                controller.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                controller.stop();
            }
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        STARTED.clear();
        PASSED_OVER.clear();
        // Runs what was queued for them meanwhile (IM and HTTP answer on other threads): EventBus sends
        // no more to the main thread while a message of its own waits there, and a test's end drops it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The manifest's LAUNCHER intent, as the launcher sends it. */
    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brirovio.dd");
    }

    /** Builds and starts the activity an intent names (resolved by its component). */
    public static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        STARTED.add(controller);
        return controller.setup();
    }

    /** Runs the main looper until the condition holds (HTTP and MQTT answer on other threads). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Runs the main looper for a while, for things that must NOT happen. */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * From here to the test's end, frames wait for the clock instead of moving it. Robolectric's
     * default moves the clock a frame for every frame an animation asks for, so one idle() plays a
     * running animation (an SVGA, a progress ring) to its end and fires every timer due meanwhile.
     * Layouts and animations then go on only as advance() moves the clock.
     */
    public static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Moves the clock on by the given milliseconds, running the frames and tasks falling due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * With frames paused: moves the clock a frame at a time until the condition holds (a layout
     * waiting for its frame holds back the main thread's other tasks).
     */
    public static void framesUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        idleUntil(() -> {
            advance(16);
            return condition.getAsBoolean();
        }, 10_000);
    }

    /** Signs in through the app's own view model against the API server stand-in. */
    public static void signIn(String countryCode, String phone, String password) throws InterruptedException {
        new LoginViewModel().login(null, countryCode, phone, password);
        idleUntil(() -> UserManager.getInstance().isLoggedIn(), 10_000);
    }

    /** The seeded viewer account. */
    public static void signIn() throws InterruptedException {
        signIn("+1", "5550100", "secret123");
    }

    /**
     * Signed in as the seeded viewer, from the launcher through the splash to the main screen the
     * splash opens; waits until the IM (connected at sign-in) has subscribed the user's inbox.
     */
    public static ActivityController<MainActivity> startMain() throws Exception {
        // The broker's grant of the inbox, not only the request: a message sent before it is lost.
        InboxGrant grant = new InboxGrant();
        EventBus.getDefault().register(grant);
        signIn();
        ActivityController<Activity> splash = start(launcherIntent());
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = startedBy(splash.get())) != null, 5_000);
        ActivityController<MainActivity> main = start(next[0]);
        String inbox = TopicInfo.userTopic(UserManager.getInstance().getUser().getUid());
        try {
            idleUntil(() -> ImManager.isConnected() && grant.granted.contains(inbox), 10_000);
        } finally {
            EventBus.getDefault().unregister(grant);
        }
        return main;
    }

    /** Hears the IM client's subscribe results (on its thread). */
    public static final class InboxGrant {
        final Set<String> granted = ConcurrentHashMap.newKeySet();

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onSubscribed(TopicSubscribeResult result) {
            if (result.getStatus() == SubscribeStatus.SUCCESS) {
                for (TopicInfo topic : result.getTopics()) {
                    granted.add(topic.getName());
                }
            }
        }
    }

    /**
     * The server side's IM: publishes a message of the given PayloadType name to a user's inbox, as
     * ImPublisher does for the endpoints (from: the sender's uid and name, 0 for none). The stand-in
     * runs outside the sandbox with its own Gson, so it is called reflectively, the payload a map.
     */
    public static String publishToUser(long uid, String type, long fromUid, String fromName, Map<String, ?> payload)
            throws Exception {
        Object user = fromUid == 0 ? null : ImPublisher.class.getMethod("user", long.class, String.class, String.class)
                .invoke(null, fromUid, fromName, "");
        for (Method toUser : ImPublisher.class.getMethods()) {
            if ("toUser".equals(toUser.getName())) {
                return (String) toUser.invoke(ImPublisher.current(), uid, 0L, type, user, payload);
            }
        }
        throw new NoSuchMethodException("ImPublisher.toUser");
    }

    /**
     * The next intent started for the given screen, passing over (and keeping for their own lookups)
     * the others started meanwhile (update check, permission requests...); null if none.
     */
    public static Intent startedBy(Activity activity, Class<? extends Activity> screen) {
        for (Intent next; (next = startedBy(activity)) != null; ) {
            PASSED_OVER.add(next);
        }
        for (Intent next : PASSED_OVER) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                PASSED_OVER.remove(next);
                return next;
            }
        }
        return null;
    }

    /** The activity the given one started last, or null. */
    public static Intent startedBy(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
