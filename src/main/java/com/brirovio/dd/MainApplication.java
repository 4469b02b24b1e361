package com.brirovio.dd;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.brirovio.dd.data.http.param.BaseParam;
import com.brirovio.dd.data.model.manager.ActivityManager;
import com.brirovio.dd.data.model.Language;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.repository.LanguageRepo;
import com.brirovio.dd.util.LocaleUtil;

import java.util.Locale;

/**
 * The app's Application, named in the manifest. Other classes reach the app context through
 * getInstance() (resources, files, preferences) and getContext() (the IM payloads). It starts the
 * activity tracking, the request parameters and the saved session.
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
        ActivityManager.getInstance().register(this);
        BaseParam.init(this);
        // A restored session's IM is connected by MainActivity once it hears ConnectEvent, so that a
        // refusal (the session ended while the app was closed) sends the user to login.
        UserManager.getInstance().restore(this);
        // The language chosen in settings (LanguageDialog); none chosen follows the system.
        Language language = LanguageRepo.getInstance().getSelectedLanguage();
        if (!TextUtils.isEmpty(language.getLanguage())) {
            LocaleUtil.setLocale(this, new Locale(language.getLanguage(), language.getCountry()));
        }
    }
}
