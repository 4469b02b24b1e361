package com.brirovio.dd.data.repository;

import com.brirovio.dd.data.model.Country;

/**
 * Looks countries up in the app's table of supported countries (Country.all()).
 */
public class CountryRepo {

    /** By full name, as profiles store it ("United States"); null when unknown. */
    public Country getCountryForName(String name) {
        return Country.forName(name);
    }

    /** By dialling code ("+1") or short name ("US"); null when unknown. */
    public Country getCountryForCode(String code) {
        return Country.forCode(code);
    }
}
