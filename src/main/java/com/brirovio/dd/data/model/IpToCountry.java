package com.brirovio.dd.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's guess of the caller's country from its IP address ("/app/ip-country"):
 * the country's short name (ISO 3166 alpha-2, e.g. "US").
 */
public class IpToCountry {
    @SerializedName("country")
    private String country;
    @SerializedName("ip")
    private String ip;

    public String getCountry() {
        return country;
    }

    public String getIp() {
        return ip;
    }
}
