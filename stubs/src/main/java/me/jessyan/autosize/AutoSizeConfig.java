// Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSizeConfig), not served: holds the design width the
// density is scaled to, read once from the application's manifest meta-data "design_width_in_dp" (the
// library's key) unless set in code.
package me.jessyan.autosize;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

public final class AutoSizeConfig {

    private static final String KEY_DESIGN_WIDTH_IN_DP = "design_width_in_dp";
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private Application application;
    private int designWidthInDp = -1;
    private boolean metaRead;
    private Float initScaledRatio;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    private AutoSizeConfig() {
    }

    /** Reads the design width from the application's manifest. */
    public AutoSizeConfig init(Application application) {
        // Only keeps the application and reads the manifest, whereas the library's init also
        // registers activity lifecycle callbacks so that each activity's density is adapted as it
        // is created.
        this.application = application;
        readMeta(application);
        return this;
    }

    public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
        this.designWidthInDp = designWidthInDp;
        metaRead = true;
        return this;
    }

    public int getDesignWidthInDp() {
        if (!metaRead && application == null) {
            Application app = currentApplication();
            if (app != null) {
                init(app);
            }
        }
        return designWidthInDp;
    }

    float getFontScale(DisplayMetrics metrics) {
        if (initScaledRatio == null) {
            initScaledRatio = metrics.density > 0 ? metrics.scaledDensity / metrics.density : 1f;
        }
        return initScaledRatio;
    }

    /**
     * Reads only design_width_in_dp, whereas the library also reads design_height_in_dp.
     */
    private void readMeta(Context context) {
        metaRead = true;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.containsKey(KEY_DESIGN_WIDTH_IN_DP)) {
                designWidthInDp = meta.getInt(KEY_DESIGN_WIDTH_IN_DP);
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            // no meta-data: no scaling
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
