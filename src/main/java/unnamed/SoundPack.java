package unnamed;

import com.dorlavia.lightsaber.free.R;

/**
 * The sound packs a saber can play; a pack's id is what the settings store.
 */
public enum SoundPack {
    DEFAULT("default", R.raw.swing);

    public final String id;
    public final int swingSoundResId;

    SoundPack(String id, int swingSoundResId) {
        this.id = id;
        this.swingSoundResId = swingSoundResId;
    }

    /**
     * The pack stored under id; DEFAULT when none is.
     */
    public static SoundPack fromId(String id) {
        for (SoundPack pack : values()) {
            if (pack.id.equals(id)) {
                return pack;
            }
        }
        return DEFAULT;
    }
}
