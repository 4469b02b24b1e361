package com.brirovio.dd.data.model;

/**
 * A ticket price offered to the anchor, and whether it is picked.
 */
public class TimeCharge {
    private int price;
    private boolean checked;

    public TimeCharge() {
    }

    public TimeCharge(Integer price) {
        this.price = price == null ? 0 : price;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean checked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
