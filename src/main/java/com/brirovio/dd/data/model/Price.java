package com.brirovio.dd.data.model;

/**
 * A price of a store item: code of the offer, diamonds (jewel), days, discount percent, whether the
 * offer is valid and whether it is the chosen one.
 */
public class Price {
    private int code;
    private long jewel;
    private int days;
    private int discount;
    private boolean valid;
    private boolean selected;

    public Price() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getJewel() {
        return jewel;
    }

    public void setJewel(long jewel) {
        this.jewel = jewel;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public boolean valid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean selected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
