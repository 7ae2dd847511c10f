package com.taltavik.newgameproject;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.esotericsoftware.spine.Bone;
import com.taltavik.RIRecorder.RIRecordPlayer;
import com.taltavik.RIRecorder.RIRecorderPlayBackView;
import com.taltavik.RIRecorder.dataContainers.DeviceMetaDataContainer;
import com.taltavik.RIRecorder.dataContainers.MetaDataContainer;
import com.taltavik.RIRecorder.utils.GzipUtils;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.cooking.CustomContainer;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * With the recorder on, a clip written while level 1 is played holds its skeletons and sounds;
 * the playback view opens the stored folder and poses a frame of level 1 as the game drew it.
 */
public class RecorderTest {
    /** The recorder's folder, relative to the game files (assets/). */
    private static final FileHandle FOLDER = new FileHandle("../target/recorderTest");
    /** Where the clips go, beside it. */
    private static final FileHandle CLIPS = new FileHandle("../target/recorderTestClips");

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
        FOLDER.deleteDirectory();
        CLIPS.deleteDirectory();
    }

    @Test
    public void clipHoldsSkeletonsAndSoundsAndPlaysBack() throws Exception {
        FOLDER.deleteDirectory();
        CLIPS.deleteDirectory();
        HeadlessGame.changeRemoteConfig("ri_recorder_config", "{\"enabled\": true, \"fps\": 15, \"durationSeconds\": 1, \"folder\": \"" + FOLDER.path() + "\"}");
        HeadlessGame.start();
        HeadlessGame.awaitPlaying();
        PlayTest.cookAndServe();
        HeadlessGame.await("a clip with skeletons and sounds", () -> {
            for (FileHandle clip : CLIPS.exists() ? CLIPS.list() : new FileHandle[0]) {
                if (holdsSkeletonsAndSounds(clip)) return true;
            }
            return false;
        });

        // Where the game draws the fryer's slot.
        Bone[] slot = new Bone[1];
        String[] path = new String[1];
        float[] at = new float[2];
        HeadlessGame.onGameThread(() -> {
            CustomContainer fryer = PlayTest.fryer();
            slot[0] = fryer.slots.get(0).bone;
            path[0] = fryer.animation.spineSkeleton.path;
            at[0] = Utility.worldToScreenX(slot[0].getWorldX());
            at[1] = Utility.worldToScreenY(slot[0].getWorldY());
        });
        // The playback view, as RecorderPlayBackLauncher shows it, opens the stored folder (no chooser) and poses
        // each clip's frames: in one of level 1, the fryer's container skeleton, its animation found, stands where the
        // game drew it.
        Storage.save("recordedFilesPath", FOLDER.file().getAbsolutePath());
        boolean[] posed = new boolean[1];
        HeadlessGame.onGameThread(() -> {
            RIRecorderPlayBackView view = new RIRecorderPlayBackView();
            view.update();
            for (int i = 0; i < view.recordPlayers.size(); i++) {
                RIRecordPlayer player = (RIRecordPlayer) view.recordPlayers.get(i);
                for (player.currentFrame = player.minFrame; player.currentFrame < player.maxFrame; player.currentFrame++) {
                    player.update();
                    for (int j = 0; j < player.visibleContainers.size(); j++) {
                        SpineSkeleton skeleton = (SpineSkeleton) player.skeletonByContainer.get(player.visibleContainers.get(j));
                        Bone bone = skeleton == null || !skeleton.path.equals(path[0]) ? null : skeleton.skeleton.findBone(slot[0].getData().getName());
                        posed[0] |= bone != null && !skeleton.hasError && player.levelText.equals("1")
                                && Math.abs(bone.getWorldX() - at[0]) < 2 && Math.abs(bone.getWorldY() - at[1]) < 2;
                    }
                }
            }
        });
        assertTrue("a frame of level 1 with the fryer where the game drew it", posed[0]);
    }

    private static boolean holdsSkeletonsAndSounds(FileHandle clip) {
        boolean skeletons = false, sounds = false;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(GzipUtils.unGzipToBuffer(clip.readBytes())))) {
            for (Object o = in.readObject(); o != null; o = in.readObject()) {
                if (o instanceof MetaDataContainer && ((MetaDataContainer) o).name.equals("skeletonPaths")) skeletons = ((MetaDataContainer) o).metaData.length > 0;
                if (o instanceof DeviceMetaDataContainer) sounds = !((DeviceMetaDataContainer) o).frameCountVsActivityMapping.isEmpty();
            }
        } catch (Exception e) {
            return false;
        }
        return skeletons && sounds;
    }
}
