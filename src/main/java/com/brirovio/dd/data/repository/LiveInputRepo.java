package com.brirovio.dd.data.repository;

/**
 * Remembers how the viewer last wrote in a live room: 0 = chat text, 1 = bullet screen.
 */
public class LiveInputRepo {
    private static final String FILE = "live_input";
    private static final String KEY_INPUT_TYPE = "input_type";

    public void putInputType(int type) {
        Prefs.of(FILE).edit().putInt(KEY_INPUT_TYPE, type).apply();
    }

}
