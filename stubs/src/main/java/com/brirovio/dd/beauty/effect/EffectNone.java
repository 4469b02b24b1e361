// Stand-in for the app's "no effect" (com.brirovio.dd.beauty.effect.EffectNone, missing here; part of the
// FaceUnity layer, a host not rebuilt): the effect that clears any face effect.
package com.brirovio.dd.beauty.effect;

import com.faceunity.entity.o0;

import effect.preset.EffectPresets;

public final class EffectNone {

    private EffectNone() {
    }

    /** The empty effect (no bundle name, no source). */
    public static o0 create() {
        return EffectPresets.getDefaultEffect();
    }
}
