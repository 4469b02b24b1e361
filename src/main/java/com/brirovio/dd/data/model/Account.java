package com.brirovio.dd.data.model;

/**
 * The user's wallet balances: jewel (diamonds) and bean (gold beans).
 */
public class Account {
    private long jewel;
    private long bean;

    public Account() {
    }

    public long getJewel() {
        return jewel;
    }

    public void setJewel(long jewel) {
        this.jewel = jewel;
    }

    public long getBean() {
        return bean;
    }

    public void setBean(long bean) {
        this.bean = bean;
    }
}
