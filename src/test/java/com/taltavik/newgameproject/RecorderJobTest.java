package com.taltavik.newgameproject;

import com.badlogic.gdx.files.FileHandle;
import com.taltavik.RIRecorder.dataContainers.DeviceMetaDataContainer;
import com.taltavik.RIRecorder.dataContainers.MetaDataContainer;
import com.taltavik.RIRecorder.utils.GzipUtils;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import org.junit.AfterClass;
import org.junit.Test;

/** Job 2 of issue 16: with the recorder on, a clip written while level 1 is played holds its skeletons and sounds. */
public class RecorderJobTest {
    /** The recorder's folder, relative to the game files (assets/). */
    private static final FileHandle FOLDER = new FileHandle("../target/recorderJob");

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
        FOLDER.deleteDirectory();
    }

    @Test
    public void clipHoldsSkeletonsAndSounds() throws Exception {
        FOLDER.deleteDirectory();
        HeadlessGame.changeRemoteConfig("ri_recorder_config", "{\"enabled\": true, \"fps\": 15, \"durationSeconds\": 1, \"folder\": \"" + FOLDER.path() + "/\"}");
        HeadlessGame.start();
        HeadlessGame.awaitPlaying();
        PlayTest.cookAndServe();
        HeadlessGame.await("a clip with skeletons and sounds", () -> {
            FileHandle clips = FOLDER.child("Clips");
            for (FileHandle clip : clips.exists() ? clips.list() : new FileHandle[0]) {
                if (holdsSkeletonsAndSounds(clip)) return true;
            }
            return false;
        });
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
