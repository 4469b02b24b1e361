/*
 * Mutable bean for one VIP offer, with every value set and read through plain accessors.
 */
package com.brirovio.dd.data.model;

/**
 * A VIP offer: days, price (diamonds) and whether it is picked.
 */
public class OpenVip {
    private int days;
    private long price;
    /**
     * A selection flag beside the offer figures; nothing here keeps only one offer selected.
     */
    private boolean select;

    public OpenVip() {
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
