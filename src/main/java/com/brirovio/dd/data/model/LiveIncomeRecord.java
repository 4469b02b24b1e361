/*
 * Holds one income row through plain setters and getters.
 */
package com.brirovio.dd.data.model;

/**
 * An income row of the anchor's live data: date, income and remark.
 */
public class LiveIncomeRecord {
    /**
     * The date is kept as whatever string is set; nothing here parses it or checks its format.
     */
    private String date;
    /**
     * The income is a long stored as given, with no sign or range check.
     */
    private long income;
    private String remark;

    public LiveIncomeRecord() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getIncome() {
        return income;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
