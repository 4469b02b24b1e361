package com.brirovio.dd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.util.inject.Injector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.junit.runner.Description;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The start command (mvn test -Dtest=AppStart): plays the host. It starts the server stand-ins,
 * lets Robolectric create MainApplication from the manifest, launches the manifest's LAUNCHER
 * activity, runs the main looper, and follows each activity the app starts, printing its visible
 * texts and saving a PNG of its screen under target/screens/ where NATIVE graphics' library loads
 * (the Runner falls back to LEGACY graphics, texts only, where it does not).
 */
@RunWith(AppStart.Runner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {
    /** Runs the start in NATIVE graphics; where that fails to set up, again in LEGACY graphics. */
    public static class Runner extends AppTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        public void run(RunNotifier notifier) {
            try {
                // The attempt reports to its own notifier so its failures can be inspected first;
                // a NATIVE set-up failure must not reach the real notifier when LEGACY will be
                // tried.
                RunNotifier attempt = new RunNotifier();
                List<Failure> failures = new ArrayList<>();
                attempt.addListener(new RunListener() {
                    @Override
                    public void testFailure(Failure failure) {
                        failures.add(failure);
                    }
                });
                new AppTestRunner(getTestClass().getJavaClass(), injector("NATIVE")).run(attempt);
                boolean nativeMissing = false;
                for (Failure failure : failures) {
                    // One failure whose trace mentions nativeruntime is enough to mark native
                    // graphics as unavailable; String.valueOf turns a null trace into "null".
                    nativeMissing |= String.valueOf(failure.getTrace()).contains("nativeruntime");
                }
                if (!nativeMissing) {
                    // the attempt's outcome stands
                    for (Description test : getDescription().getChildren()) {
                        notifier.fireTestStarted(test);
                        for (Failure failure : failures) {
                            notifier.fireTestFailure(new Failure(test, failure.getException()));
                        }
                        notifier.fireTestFinished(test);
                    }
                    return;
                }
                System.out.println("NATIVE graphics did not load: texts only, no screen PNGs");
                // The LEGACY run reports straight to the real notifier, and its save step writes
                // no PNG.
                new AppTestRunner(getTestClass().getJavaClass(), injector("LEGACY")).run(notifier);
            } catch (InitializationError e) {
                // run declares no checked exceptions, so a runner that fails to build is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }

        /** A runner's configuration is read once, when its injector builds it: each attempt gets its own. */
        private static Injector injector(String graphicsMode) {
            Properties properties = new Properties();
            // Copies the system properties so that the graphics mode is changed only for this
            // injector and not for the whole JVM.
            properties.putAll(System.getProperties());
            properties.setProperty("robolectric.graphicsMode", graphicsMode);
            return defaultInjector().bind(Properties.class, properties).build();
        }
    }

    @Test
    public void start() throws Exception {
        AppHost.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.brirovio.dd");
        File dir = new File("target/screens");
        dir.mkdirs();
        // Follows at most ten activities and stops early once one starts no other; the step number
        // names the output, so step 2 writes 2-<simple name>.png.
        for (int step = 1; intent != null && step <= 10; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            run(3000);
            System.out.println("== " + step + ". " + cls.getSimpleName()
                    + (activity.isFinishing() ? " (finished)" : ""));
            View root = activity.getWindow().getDecorView();
            for (String text : texts(root, new ArrayList<>())) {
                System.out.println("   " + text);
            }
            save(root, new File(dir, step + "-" + cls.getSimpleName() + ".png"));
            // The next activity this one asked to start, or null, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * idle() runs the main-looper tasks due now, and the 20 ms sleep lets background threads post
     * more; 3000 ms gives roughly 150 rounds.
     */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static List<String> texts(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Texts come out in depth-first order of the view tree, and empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    private static void save(View root, File file) throws Exception {
        // Nothing is drawn for a root that has not been laid out, since Bitmap.createBitmap
        // rejects a zero size, nor outside NATIVE graphics.
        if (root.getWidth() == 0 || root.getHeight() == 0 || ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen: " + file);
    }
}
