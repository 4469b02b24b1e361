package com.brirovio.dd.event;

import com.brirovio.dd.data.model.ChargeSupportedCountry;

/**
 * Posted when a country was chosen in the charge country dialog.
 */
public class CountrySelectedEvent {
    private final ChargeSupportedCountry country;

    public CountrySelectedEvent(ChargeSupportedCountry country) {
        this.country = country;
    }

    public ChargeSupportedCountry getCountry() {
        return country;
    }
}
