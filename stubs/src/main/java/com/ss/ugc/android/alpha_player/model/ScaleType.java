// Stand-in for ByteDance AlphaPlayer (com.ss.ugc.android.alpha_player), not served: how the alpha video is fitted into its view.
package com.ss.ugc.android.alpha_player.model;

public enum ScaleType {
    ScaleToFill(0),
    ScaleAspectFitCenter(1),
    ScaleAspectFill(2),
    TopFill(3),
    BottomFill(4),
    LeftFill(5),
    RightFill(6),
    TopFit(7),
    BottomFit(8),
    LeftFit(9),
    RightFit(10);

    private final int index;

    ScaleType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** The scale type with this index (ScaleToFill when none has it). */
    public static ScaleType convertFrom(int index) {
        for (ScaleType type : values()) {
            if (type.index == index) {
                return type;
            }
        }
        return ScaleToFill;
    }
}
