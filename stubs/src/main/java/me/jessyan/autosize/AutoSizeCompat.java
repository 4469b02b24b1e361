// Stand-in for AndroidAutoSize (me.jessyan.autosize.AutoSizeCompat), not served: scales the display density
// so that the design width (manifest meta-data "design_width_in_dp", as the library reads it) spans the
// screen width. Without that meta-data it leaves the resources as they are.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    /** Applies the design-width density to these resources (and so to the app's layouts). */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        if (resources == null) {
            return;
        }
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        int designWidthInDp = config.getDesignWidthInDp();
        if (designWidthInDp <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        if (screenWidth <= 0) {
            return;
        }
        float density = screenWidth * 1.0f / designWidthInDp;
        float scaledDensity = density * config.getFontScale(metrics);
        int densityDpi = (int) (density * 160);
        if (metrics.density == density && metrics.densityDpi == densityDpi) {
            return;
        }
        metrics.density = density;
        metrics.densityDpi = densityDpi;
        metrics.scaledDensity = scaledDensity;
        resources.getConfiguration().densityDpi = densityDpi;
    }
}
