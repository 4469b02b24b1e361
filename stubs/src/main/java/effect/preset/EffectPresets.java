// Stand-in for FaceUnity's effect presets (effect.preset.EffectPresets), not served: the effects that ship with
// the beauty engine. Here only "no effect" ships (no bundle name, no source), which is also the default one.
package effect.preset;

import com.faceunity.entity.o0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EffectPresets {

    private static final o0 NONE = new o0("", 0, "", 0, 0, 0);

    private EffectPresets() {
    }

    /** The effect selected when nothing else is: no effect. */
    public static o0 getDefaultEffect() {
        return NONE;
    }

    /** The bundled effects, the default first. */
    public static List<o0> getPresetEffects() {
        return Collections.unmodifiableList(new ArrayList<>(Collections.singletonList(NONE)));
    }
}
