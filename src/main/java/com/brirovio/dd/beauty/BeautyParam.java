package com.brirovio.dd.beauty;

/**
 * One adjustable beauty setting of the live camera: the renderer's parameter key, the name shown
 * beside its slider and its strength from 0 to 1.
 */
public class BeautyParam {
    private final String key;
    private final String name;
    private final float defaultValue;
    private float value;

    public BeautyParam(String key, String name, float defaultValue, float value) {
        this.key = key;
        this.name = name;
        this.defaultValue = defaultValue;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(1f, value));
    }
}
