package com.brirovio.dd.data.repository;

import android.content.SharedPreferences;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages the app offers and the one the user chose. The first entry, with empty language
 * and country, follows the system; it is also the choice until the user makes one.
 */
public class LanguageRepo {
    private static final String FILE = "language";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";

    /** language, country, name as the language calls itself. */
    private static final String[][] LANGUAGES = {
            {"en", "US", "English"},
            {"ar", "SA", "العربية"},
            {"es", "ES", "Español"},
            {"pt", "BR", "Português"},
            {"in", "ID", "Bahasa Indonesia"},
            {"tr", "TR", "Türkçe"},
            {"vi", "VN", "Tiếng Việt"},
            {"th", "TH", "ไทย"},
    };

    private static volatile LanguageRepo sInstance;

    private final SharedPreferences preferences = Prefs.of(FILE);

    public static LanguageRepo getInstance() {
        if (sInstance == null) {
            synchronized (LanguageRepo.class) {
                if (sInstance == null) {
                    sInstance = new LanguageRepo();
                }
            }
        }
        return sInstance;
    }

    private LanguageRepo() {
    }

    /** Every language offered, "follow the system" first; the chosen one is checked. */
    public List<Language> loadAll() {
        Language selected = getSelectedLanguage();
        List<Language> all = new ArrayList<>();
        all.add(new Language("", "", MainApplication.getInstance().getString(R.string.language_follow_system), false));
        for (String[] language : LANGUAGES) {
            all.add(new Language(language[0], language[1], language[2], false));
        }
        for (Language language : all) {
            language.setChecked(same(language, selected));
        }
        return all;
    }

    /** The chosen language (the system entry when none was chosen). */
    public Language getSelectedLanguage() {
        String language = preferences.getString(KEY_LANGUAGE, "");
        String country = preferences.getString(KEY_COUNTRY, "");
        String name = MainApplication.getInstance().getString(R.string.language_follow_system);
        for (String[] entry : LANGUAGES) {
            if (entry[0].equals(language) && entry[1].equals(country)) {
                name = entry[2];
            }
        }
        return new Language(language, country, name, true);
    }

    public void saveSelectedLanguage(Language language) {
        preferences.edit()
                .putString(KEY_LANGUAGE, language.getLanguage() == null ? "" : language.getLanguage())
                .putString(KEY_COUNTRY, language.getCountry() == null ? "" : language.getCountry())
                .apply();
    }

    private static boolean same(Language a, Language b) {
        return nonNull(a.getLanguage()).equals(nonNull(b.getLanguage()))
                && nonNull(a.getCountry()).equals(nonNull(b.getCountry()));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
