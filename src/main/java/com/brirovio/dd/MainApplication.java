package com.brirovio.dd;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application, named in the manifest. Other classes reach the app context through
 * getInstance() (resources, files, preferences) and getContext() (the IM payloads).
 */
public class MainApplication extends Application {
    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
