/*
 * Plain holder of the profile fields a user changes, filled through setters and read through
 * getters, with no parcel or conversion logic.
 */
package com.brirovio.dd.data.model;

import java.util.List;

/**
 * Profile changes the user sends.
 */
public class UserInfoEdit {
    private String avatar;
    private String username;
    private String bio;
    /**
     * This is a primitive long, so a birthday that was never set reads as 0, the same as one set
     * to 0; the other fields stay null until set.
     */
    private long birthday;
    private String country;
    /**
     * The setter keeps the list it is given, not a copy.
     */
    private List<String> covers;

    public UserInfoEdit() {
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<String> getCovers() {
        return covers;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }
}
