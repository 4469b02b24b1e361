package com.brirovio.dd.vm;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.Country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The country chosen on a screen: from the IP lookup (setCountryCode), the picker
 * (setSelectedCountry) or a stored profile (loadCountry). Until one of those, it holds the device
 * locale's country (United States when the locale names none we know).
 */
public class SelectCountryViewModel extends ViewModel {
    private final MutableLiveData<Country> selectedCountry = new MutableLiveData<>();
    private Country country;

    public SelectCountryViewModel() {
        country = Country.forCode(Locale.getDefault().getCountry());
        if (country == null) {
            country = Country.forCode("US");
        }
    }

    /** The current country (never null). */
    public Country getCountry() {
        return country;
    }

    /** Every change of the chosen country. */
    public LiveData<Country> getSelectedCountry() {
        return selectedCountry;
    }

    public void setSelectedCountry(Country selected) {
        if (selected == null) {
            return;
        }
        country = selected;
        selectedCountry.setValue(selected);
    }

    /**
     * Chooses the country of a dialling code ("+1") or short name ("US"), as the IP lookup gives
     * it. An unknown code keeps the current country and still reports it.
     */
    public void setCountryCode(String code) {
        Country found = Country.forCode(code);
        setSelectedCountry(found != null ? found : country);
    }

    /** Chooses the country of a full name, as a profile stores it. */
    public void loadCountry(String fullName) {
        Country found = Country.forName(fullName);
        if (found != null) {
            setSelectedCountry(found);
        }
    }

    /** The countries whose name, short name or code contain the text (all for empty text). */
    public List<Country> search(String text) {
        List<Country> all = Country.all();
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return all;
        }
        String key = text.trim().toLowerCase(Locale.US);
        List<Country> result = new ArrayList<>();
        for (Country c : all) {
            if (c.getFullName().toLowerCase(Locale.US).contains(key)
                    || c.getShortName().toLowerCase(Locale.US).equals(key)
                    || c.getCode().contains(key)) {
                result.add(c);
            }
        }
        return result;
    }
}
