package com.taltavik.newgameproject;

/**
 * A timeline effect, named by its folder. The cooking game ships no particle data, so an effect
 * is only a name.
 */
public class VFXData {
    public final String path;

    public VFXData(String path) {
        this.path = path;
    }

    public static VFXData loadVFX(String path) {
        return new VFXData(path);
    }

    /** Starts the effect; without particle data nothing is shown and null is returned. */
    public static com.taltavik.gamemanager.Entity createVFX(VFXData data, com.taltavik.gamemanager.Point pos, boolean moveWithEntity, int loopCount, float angle, float scale,
                                                            boolean flipX, com.taltavik.gamemanager.Entity caller, boolean followBone, com.esotericsoftware.spine.Bone bone) {
        return null;
    }

    /** As above, at (x, y). */
    public static com.taltavik.gamemanager.Entity createVFX(VFXData data, float x, float y, boolean moveWithEntity, int loopCount, float angle, float scale,
                                                            boolean flipX, com.taltavik.gamemanager.Entity caller, boolean followBone, com.esotericsoftware.spine.Bone bone) {
        return createVFX(data, new com.taltavik.gamemanager.Point(x, y), moveWithEntity, loopCount, angle, scale, flipX, caller, followBone, bone);
    }

    /** Version n of the effect whose name has the given id: the folder "name/n" (like "sideConfetti/1"). */
    public static VFXData getById(int id, int n) {
        return loadVFX(com.taltavik.platform.PlatformService.idToString(id) + "/" + n);
    }
}
