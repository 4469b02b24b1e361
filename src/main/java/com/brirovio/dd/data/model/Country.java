package com.brirovio.dd.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A country as the login and profile screens use it: its dialling code ("+1", what the phone
 * login sends as the country code), short name (ISO alpha-2, "US"), full name ("United States",
 * what a profile stores) and flag drawable ("flag_us" when the app has one, else a plain flag).
 * {@link #all()} is the table of supported countries (the picker's list, and the lookups by code,
 * short name or full name).
 */
public class Country implements Parcelable {
    private static final String[][] TABLE = {
            {"Afghanistan", "AF", "+93"},
            {"Algeria", "DZ", "+213"},
            {"Argentina", "AR", "+54"},
            {"Australia", "AU", "+61"},
            {"Austria", "AT", "+43"},
            {"Bahrain", "BH", "+973"},
            {"Bangladesh", "BD", "+880"},
            {"Belgium", "BE", "+32"},
            {"Brazil", "BR", "+55"},
            {"Cambodia", "KH", "+855"},
            {"Canada", "CA", "+1"},
            {"Chile", "CL", "+56"},
            {"China", "CN", "+86"},
            {"Colombia", "CO", "+57"},
            {"Egypt", "EG", "+20"},
            {"France", "FR", "+33"},
            {"Germany", "DE", "+49"},
            {"Hong Kong", "HK", "+852"},
            {"India", "IN", "+91"},
            {"Indonesia", "ID", "+62"},
            {"Iraq", "IQ", "+964"},
            {"Ireland", "IE", "+353"},
            {"Italy", "IT", "+39"},
            {"Japan", "JP", "+81"},
            {"Jordan", "JO", "+962"},
            {"Kenya", "KE", "+254"},
            {"Kuwait", "KW", "+965"},
            {"Lebanon", "LB", "+961"},
            {"Malaysia", "MY", "+60"},
            {"Mexico", "MX", "+52"},
            {"Morocco", "MA", "+212"},
            {"Netherlands", "NL", "+31"},
            {"New Zealand", "NZ", "+64"},
            {"Nigeria", "NG", "+234"},
            {"Oman", "OM", "+968"},
            {"Pakistan", "PK", "+92"},
            {"Peru", "PE", "+51"},
            {"Philippines", "PH", "+63"},
            {"Poland", "PL", "+48"},
            {"Portugal", "PT", "+351"},
            {"Qatar", "QA", "+974"},
            {"Russia", "RU", "+7"},
            {"Saudi Arabia", "SA", "+966"},
            {"Singapore", "SG", "+65"},
            {"South Africa", "ZA", "+27"},
            {"South Korea", "KR", "+82"},
            {"Spain", "ES", "+34"},
            {"Sri Lanka", "LK", "+94"},
            {"Sweden", "SE", "+46"},
            {"Switzerland", "CH", "+41"},
            {"Taiwan", "TW", "+886"},
            {"Thailand", "TH", "+66"},
            {"Tunisia", "TN", "+216"},
            {"Turkey", "TR", "+90"},
            {"Ukraine", "UA", "+380"},
            {"United Arab Emirates", "AE", "+971"},
            {"United Kingdom", "GB", "+44"},
            {"United States", "US", "+1"},
            {"Venezuela", "VE", "+58"},
            {"Vietnam", "VN", "+84"},
    };

    /** Where several countries share a dialling code, the one the code alone stands for. */
    private static final List<String> PRIMARY = java.util.Arrays.asList("US", "RU");

    private static List<Country> sAll;

    private String code;
    private String shortName;
    private String fullName;
    private int flag;

    public Country(String code, String shortName, String fullName, int flag) {
        this.code = code;
        this.shortName = shortName;
        this.fullName = fullName;
        this.flag = flag;
    }

    /** The dialling code, e.g. "+1". */
    public String getCode() {
        return code;
    }

    /** ISO alpha-2 short name, e.g. "US". */
    public String getShortName() {
        return shortName;
    }

    public String getFullName() {
        return fullName;
    }

    /** The flag's drawable resource. */
    public int getFlag() {
        return flag;
    }

    /** The supported countries, sorted by full name. */
    public static synchronized List<Country> all() {
        if (sAll == null) {
            Context context = MainApplication.getInstance();
            List<Country> list = new ArrayList<>();
            for (String[] row : TABLE) {
                list.add(new Country(row[2], row[1], row[0], flagOf(context, row[1])));
            }
            sAll = Collections.unmodifiableList(list);
        }
        return sAll;
    }

    /**
     * The country with this dialling code ("+1", "1") or short name ("US"); null when none.
     * A code shared by several countries ("+1") gives the main one (United States).
     */
    public static Country forCode(String codeOrShortName) {
        if (TextUtils.isEmpty(codeOrShortName)) {
            return null;
        }
        String key = codeOrShortName.trim();
        for (Country country : all()) {
            if (country.shortName.equalsIgnoreCase(key)) {
                return country;
            }
        }
        String dial = key.startsWith("+") ? key : "+" + key;
        Country found = null;
        for (Country country : all()) {
            if (country.code.equals(dial)) {
                if (found == null || PRIMARY.contains(country.shortName)) {
                    found = country;
                }
            }
        }
        return found;
    }

    /** The country with this full name (as a profile stores it); null when none. */
    public static Country forName(String fullName) {
        if (TextUtils.isEmpty(fullName)) {
            return null;
        }
        for (Country country : all()) {
            if (country.fullName.equalsIgnoreCase(fullName.trim())) {
                return country;
            }
        }
        return null;
    }

    private static int flagOf(Context context, String shortName) {
        if (context != null) {
            int id = context.getResources().getIdentifier(
                    "flag_" + shortName.toLowerCase(Locale.US), "drawable", context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return R.drawable.login_flag_default;
    }

    protected Country(Parcel in) {
        code = in.readString();
        shortName = in.readString();
        fullName = in.readString();
        flag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(shortName);
        dest.writeString(fullName);
        dest.writeInt(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Country)) {
            return false;
        }
        Country other = (Country) o;
        return TextUtils.equals(shortName, other.shortName);
    }

    @Override
    public int hashCode() {
        return shortName == null ? 0 : shortName.hashCode();
    }

    @Override
    public String toString() {
        return fullName + " " + code;
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
