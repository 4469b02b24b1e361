package com.brirovio.dd.ui.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

/**
 * Loads a font from the app's assets, falling back to a built-in face when the asset is missing
 * or unreadable, so text always renders.
 */
final class FontLoader {

    private FontLoader() {
    }

    static Typeface load(Context context, String assetPath, Typeface fallback) {
        if (null == context) {
            return fallback;
        }
        try {
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (RuntimeException e) {
            Log.w("FontLoader", "font " + assetPath + " not available: " + e.getMessage());
            return fallback;
        }
    }
}
