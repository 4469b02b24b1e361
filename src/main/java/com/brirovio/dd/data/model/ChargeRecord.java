package com.brirovio.dd.data.model;

/**
 * One recharge of the user: diamonds bought (amount), the price paid and its currency unit, the
 * time (epoch ms) and the state as the server names it ("Success", "Waiting", "Failed").
 */
public class ChargeRecord {
    private String orderId;
    private long amount;
    private String price;
    private String priceUnit;
    private long time;
    private String state;

    public ChargeRecord() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
