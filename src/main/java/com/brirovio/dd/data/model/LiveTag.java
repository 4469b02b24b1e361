package com.brirovio.dd.data.model;

/**
 * A tag the anchor may put on the live, and whether it is picked.
 */
public class LiveTag {
    private String name;
    private boolean checked;

    public LiveTag() {
    }

    public LiveTag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean checked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
