/*
 * Holds one period's live statistics as a mutable bean with two nested parts. Type describes the
 * anchor type and can travel as a Parcel on its own. Data carries the period figures and, like the
 * outer class, has no Parcel form. Every field starts at its Java default and is read and written
 * only through plain getters and setters, with no checks.
 */
package com.brirovio.dd.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The anchor's live data for a period: live time and its unit, income, the anchor type, and the
 * figures of the current period.
 */
public class LiveRecordData {
    /**
     * time has no fixed unit; it must be read together with timeUnit.
     */
    private long time;
    private String timeUnit;
    private long income;
    /**
     * Null until set; this nested Type can be parcelled even though the outer object cannot.
     */
    private Type type;
    private Data data;

    public LiveRecordData() {
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public long getIncome() {
        return income;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The anchor type: name, icon url, description.
     */
    public static class Type implements Parcelable {
        private String name;
        private String icon;
        private String desc;

        public Type() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the three strings in the order the Parcel constructor reads them, so both must
         * change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(desc);
        }

        protected Type(Parcel in) {
            name = in.readString();
            icon = in.readString();
            desc = in.readString();
        }

        /**
         * Android looks up this static CREATOR field to rebuild Type objects from a Parcel.
         */
        public static final Creator<Type> CREATOR = new Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel source) {
                return new Type(source);
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };
    }

    /**
     * Figures of the period: live duration and its unit, valid days, income and event bonus.
     */
    public static class Data {
        /**
         * duration pairs with the timeUnit below, which is kept apart from the outer object's
         * timeUnit, so the two may name different units.
         */
        private long duration;
        private String timeUnit;
        /**
         * Stored as an int count of days, not as a date value.
         */
        private int validDate;
        private long income;
        /**
         * bonus is held apart from income; nothing here adds one into the other.
         */
        private long bonus;

        public Data() {
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getTimeUnit() {
            return timeUnit;
        }

        public void setTimeUnit(String timeUnit) {
            this.timeUnit = timeUnit;
        }

        public int getValidDate() {
            return validDate;
        }

        public void setValidDate(int validDate) {
            this.validDate = validDate;
        }

        public long getIncome() {
            return income;
        }

        public void setIncome(long income) {
            this.income = income;
        }

        public long getBonus() {
            return bonus;
        }

        public void setBonus(long bonus) {
            this.bonus = bonus;
        }
    }
}
