package com.brirovio.dd.beauty;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The beauty settings the renderer applies: each parameter key with its strength (0..1).
 */
public class BeautyOption {
    private final Map<String, Float> values;

    public BeautyOption(List<BeautyParam> params) {
        Map<String, Float> map = new LinkedHashMap<>();
        for (BeautyParam param : params) {
            map.put(param.getKey(), param.getValue());
        }
        values = Collections.unmodifiableMap(map);
    }

    /** The strength of a key, 0 when the option has none. */
    public float get(String key) {
        Float value = values.get(key);
        return value == null ? 0f : value;
    }

    public Map<String, Float> getValues() {
        return values;
    }
}
