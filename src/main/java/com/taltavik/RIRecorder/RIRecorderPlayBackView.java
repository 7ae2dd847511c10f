/*
 * Plays back recorded sessions loaded from a folder of recording files, with one RIRecordPlayer
 * for each line of each file, and draws an info panel over the recording being shown. update()
 * first tries the folder saved under "recordedFilesPath" and otherwise opens a Swing folder
 * chooser; both routes sort the files with sortHandles and build players through
 * loadRecordPlayers. currentIndex selects the active player, and drawing, input and updates are
 * forwarded to it. Playback moves on to the next player when a recording ends, and keys or the
 * FILE button's input dialog can jump between players. A player's focusLost flag halts its drawing
 * and input until resumePlayback clears it, which happens on a key press or when playbackTimer
 * fires.
 */
package com.taltavik.RIRecorder;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JFileChooser;

public class RIRecorderPlayBackView extends GameView {
    /**
     * Every static draw helper below reads this font, so it must be assigned before any of them
     * runs.
     */
    public static GameFont font;
    /**
     * Holds one entry per file in the loaded folder, while recordPlayers holds one entry per line
     * of those files, so the two lists are indexed differently.
     */
    public ArrayList filePaths;
    public ArrayList recordPlayers;
    /**
     * Maps level names to loaded PolygonMaps for loadMap, and is replaced with an empty cache on
     * each folder load.
     */
    public DictionaryKeyValue mapCache;
    public String installationId;
    /**
     * Running total built up in loadRecordPlayers; only chooseFolder resets it to zero.
     */
    public int frameCount;
    /**
     * Index into recordPlayers of the recording that is drawn, updated and given input.
     */
    public int currentIndex = 0;
    /**
     * When its update() reports true, update() calls resumePlayback; keys 168 and 176 also act on
     * it while focus is lost.
     */
    public Timer playbackTimer;
    public boolean hasFiles = false;
    public GUIObject chooseFolderButton;
    public GUIObject gotoFileButton;
    /**
     * Animated top edge of the info panel, moved toward its target a little on each paintGUI call.
     */
    public float panelY = 0;

    public static void drawRedText(PolygonSpriteBatch polygonSpriteBatch, String text, float left, float top, float scale) {
        int alpha = (255);
        font.drawString( text, polygonSpriteBatch, left, top, 255, 0, 0, alpha, scale);
    }

    public static void drawTextWithColor(PolygonSpriteBatch polygonSpriteBatch, String text, float left, float top, int red, int green, int blue, int alpha,float scale) {
        font.drawString( text, polygonSpriteBatch, left, top, red, green, blue, alpha,scale);
    }

    public static void drawTextAt(PolygonSpriteBatch spriteBatch, String text, float left, float top,ColorRGBA color) {
        // Color channels in 0..1 are scaled to 0..255 and truncated, so 0.5 becomes 127, and the
        // position is cut to whole pixels.
        drawTextInts(spriteBatch, text,  (int) left, (int) top, (int) (color.r * 255), (int) (color.g * 255), (int) (color.b * 255), (int) (color.a * 255));
    }

    public static void drawScaledText(PolygonSpriteBatch spriteBatch, String text, float left, float top,ColorRGBA color,float scale) {
        drawTextWithColor(spriteBatch, text,  (int) left, (int) top, (int) (color.r * 255), (int) (color.g * 255), (int) (color.b * 255), (int) (color.a * 255),scale);
    }

    public static void drawTextInts(PolygonSpriteBatch polygonSpriteBatch, String text, int left, int top, int red, int green, int blue, int alpha) {
        font.drawString(text, polygonSpriteBatch, left, top, red, green, blue, alpha);
    }

    public static int getFontHeight() {
        return (int) font.getLineHeight();
    }

    public static int getTextWidth(String s) {
        return (int) font.getStringWidth(s);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, float elapsedTime) {
        // Nothing is drawn while there is no recording or the current one has lost focus.
        if (recordPlayers == null || recordPlayers.size() == 0 || recordPlayers.get(currentIndex) == null || ((RIRecordPlayer) recordPlayers.get(currentIndex)).focusLost)
            return;
        ((RIRecordPlayer) recordPlayers.get(currentIndex)).paint(polygonSpriteBatch, elapsedTime);
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch polygonSpriteBatch) {

        if (recordPlayers != null && recordPlayers.get(currentIndex) != null) {
            RIRecordPlayer currentRecordPlayer = (RIRecordPlayer) recordPlayers.get(currentIndex);
            currentRecordPlayer.paintGUI(polygonSpriteBatch);
            //SHOW TEXT
            int verticalSpacing = 20;

            float textX = 0.05f * GameManager.screenWidth;

            float baseY = GameManager.screenMargin + 10;
            float y =baseY;
            // The panel target moves 130 pixels up, from margin+10 to margin-120, while the
            // focused player fast-forwards or rewinds.
            if((currentRecordPlayer.fastForward || currentRecordPlayer.rewind ) && currentRecordPlayer.hasFocus.contains("true"))
                y = GameManager.screenMargin + -120;

            // A lerp factor of 0.1 covers a tenth of the remaining gap each frame, so with a zero
            // margin the first step from 10 toward -120 lands on -3.
            panelY = Utility.lerp(panelY, y, 0.1f);
            Bitmap.fillRect(polygonSpriteBatch, 0, panelY-25 + GameManager.screenMargin + 155, GameManager.screenWidth, 120, 0, 0, 0, 160);
            float scale = 0.8f;
            // File Num counts players, while Current File shows the launchCount taken from the
            // file name against the number of files.
            drawScaledText(polygonSpriteBatch, "File Num ->" + (currentIndex + 1) + "/" + recordPlayers.size(), textX, panelY -5, ColorRGBA.DEFAULT, scale);
            drawScaledText(polygonSpriteBatch, "Sd Rule RC->" + currentRecordPlayer.deviceMeta.sd_rule_remote_config, textX, panelY + verticalSpacing - 5, ColorRGBA.DEFAULT, scale);
            drawScaledText(polygonSpriteBatch, "Current File ->" + currentRecordPlayer.launchCount   + "/" + filePaths.size(), textX, panelY + 2.0f * verticalSpacing-5, ColorRGBA.DEFAULT, scale);
            // unusedInt is the 1-based line of this recording within its file, and lastPolledIndex
            // is that file's line count; both are set in loadRecordPlayers.
            drawScaledText(polygonSpriteBatch, "Current Clip  ->" + currentRecordPlayer.unusedInt   + "/" + currentRecordPlayer.lastPolledIndex, textX, panelY + 3.0f * verticalSpacing-5, ColorRGBA.DEFAULT, scale);
            drawRedText(polygonSpriteBatch, "Frame:" + currentRecordPlayer.currentFrame, GameManager.screenWidth * 0.65f, panelY + 2.0f * verticalSpacing - 5, scale);
            drawScaledText(polygonSpriteBatch, "Installation ID->" + installationId, textX, panelY + 4.0f * verticalSpacing -5, ColorRGBA.DEFAULT, scale);
        }

        // The buttons are hidden, like the game picture, while the current player has lost focus.
        if (chooseFolderButton != null && !((RIRecordPlayer) recordPlayers.get(currentIndex)).focusLost) {
            chooseFolderButton.paint(polygonSpriteBatch);
        }
        if (gotoFileButton != null && !((RIRecordPlayer) recordPlayers.get(currentIndex)).focusLost) {
            gotoFileButton.paint(polygonSpriteBatch);
        }


    }

    @Override
    public void pause() {

    }

    @Override
    public void pointerDragged(int id, int x, int y) {
        ((RIRecordPlayer) recordPlayers.get(currentIndex)).pointerDragged(id, x, y);
    }

    @Override
    public void pointerPressed(int id, int x, int y) {
        if (chooseFolderButton != null && chooseFolderButton.isClicked(x, y) && !((RIRecordPlayer) recordPlayers.get(currentIndex)).focusLost) {
            chooseFolder();
        }
        if (gotoFileButton != null && gotoFileButton.isClicked(x, y) && !((RIRecordPlayer) recordPlayers.get(currentIndex)).focusLost) {
            // The reply comes back through onStringResult with message type 1.
            PlatformService.showInputDialog(1, "Enter which file you want to go to :");
        }

        // The press still reaches the player after the button checks, so a click on a button is
        // passed on too.
        if (recordPlayers != null && recordPlayers.get(currentIndex) != null)
            ((RIRecordPlayer) recordPlayers.get(currentIndex)).pointerPressed(id, x, y);
    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        ((RIRecordPlayer) recordPlayers.get(currentIndex)).pointerReleased(id, x, y);
    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {

        if (!hasFiles) {
            // While nothing is loaded, each update retries the saved folder and, if that fails,
            // opens the modal folder chooser again.
            loadLastFolder();
            if (!hasFiles) {
                chooseFolder();
            }
        }

        if (hasFiles) {

            if (playbackTimer != null && playbackTimer.update()) {
                resumePlayback();
            }

            if (!((RIRecordPlayer) recordPlayers.get(currentIndex)).focusLost) {

                // A recording counts as finished at maxFrame - 1, so with maxFrame 300 it ends at
                // frame 299. The frame > 0 check stops playback from advancing on a player that
                // has not started, and the index check stops it from moving past the final player.
                if ((recordPlayers.size() > 0) && ((RIRecordPlayer) recordPlayers.get(currentIndex)).currentFrame >= ((RIRecordPlayer) recordPlayers.get(currentIndex)).maxFrame - 1 && ((RIRecordPlayer) recordPlayers.get(currentIndex)).currentFrame > 0 && (currentIndex < recordPlayers.size() - 1)) {


                    // The finished player is rewound to minFrame so it replays from the start if
                    // revisited, and its fast-forward state carries over to the next player.
                    boolean fastForward = ((RIRecordPlayer) recordPlayers.get(currentIndex)).fastForward;
                    ((RIRecordPlayer) recordPlayers.get(currentIndex)).currentFrame = ((RIRecordPlayer) recordPlayers.get(currentIndex)).minFrame;
                    currentIndex++;
                    ((RIRecordPlayer) recordPlayers.get(currentIndex)).fastForward = fastForward;

                }

                ((RIRecordPlayer) recordPlayers.get(currentIndex)).update();

            }
        }

    }

    @Override
    public void onStringResult(int messageType, String text) {
        if (messageType == 1) {//File Num
            // The typed text is compared exactly with each player's launchCount and the first
            // match wins, which is the first line of that file, because players are stored in file
            // and line order.
            for (int i = 0; i < recordPlayers.size(); i++) {
                if (((RIRecordPlayer) recordPlayers.get(i)).launchCount.equals(text)) {
                    currentIndex = i;
                    return;
                }
            }
            PlatformService.showMessage("Error", "File not found");
        }
    }

    @Override
    public void onDialogResult(int messageType, int result, String[] selectedFile) {
    }

    public void loadLastFolder() {
        // Falls back to "recorderData" when no folder has been saved; any exception, such as a
        // file name sortHandles cannot parse, leaves hasFiles false.
        String path = Storage.get("recordedFilesPath", "recorderData");
        try {
            FileHandle folder = Gdx.files.getFileHandle(path, Files.FileType.Absolute);
            FileHandle[] listOfFiles = folder.list();
            installationId = folder.name();
            sortHandles(listOfFiles);
            mapCache = new DictionaryKeyValue();
            recordPlayers = new ArrayList();
            filePaths = new ArrayList();
            loadRecordPlayers(listOfFiles);
        } catch (Exception e) {
            hasFiles = false;
            e.printStackTrace();
        }
    }

    public PolygonMap loadMap(String levelName) {


        // Each level name gets its map built and loaded only once; names not ending in .map return
        // null and are not cached.
        if (mapCache.get(levelName) == null) {
            if (!levelName.endsWith(".map")) return null;
            PolygonMap map;
            map = PolygonMap.create();
            map.initialize();
            map.load(101, new String[]{levelName}, null, ".tex", "gameData", new EntityCreatorAlphaGuns2());
            mapCache.put(levelName, map);
            return map;
        } else {
            return (PolygonMap) mapCache.get(levelName);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void keyRepeated(int key, int state) {

    }

    @Override
    public void keyPressed(int key, int state) {
        // While focus is lost, only key 168 (resume) and key 176 (pause or resume playbackTimer)
        // act, and every other key is dropped.
        if (recordPlayers == null || recordPlayers.size() == 0) return;
        if (((RIRecordPlayer) recordPlayers.get(currentIndex)).focusLost) {
            if (key == 168) {
                resumePlayback();
            }
            if (key == 176) {
                if (!playbackTimer.isRunning()){
                    playbackTimer.resume();
                    return;
                }
                playbackTimer.pause();
                return;
            }
            return;
        }
        // Keys 160 and 159 rewind the current recording and then step to the next or previous one;
        // clamping keeps the index in range, so at either end the same player is simply rewound.
        if (key == 160) {
            ((RIRecordPlayer) recordPlayers.get(currentIndex)).currentFrame = ((RIRecordPlayer) recordPlayers.get(currentIndex)).minFrame;
            currentIndex++;
            currentIndex = (int) Utility.clamp(0.0f, recordPlayers.size() - 1, currentIndex);

        } else if (key == 159) {

            ((RIRecordPlayer) recordPlayers.get(currentIndex)).currentFrame = ((RIRecordPlayer) recordPlayers.get(currentIndex)).minFrame;
            currentIndex--;
            currentIndex = (int) Utility.clamp(0.0f, recordPlayers.size() - 1, currentIndex);

        } else {
            ((RIRecordPlayer) recordPlayers.get(currentIndex)).keyPressed(key, state);
        }
    }

    @Override
    public void keyReleased(int key, int state) {
        if (recordPlayers == null || recordPlayers.size() == 0) return;
        if (!((RIRecordPlayer) recordPlayers.get(currentIndex)).focusLost) {
            ((RIRecordPlayer) recordPlayers.get(currentIndex)).keyReleased(key, state);
        }
    }

    @Override
    public void deallocate() {

    }

    public final void loadRecordPlayers(FileHandle[] listOfFiles) throws IOException {

        // Every file is added to filePaths before any reading, so index i here also indexes
        // listOfFiles for the name split below.
        for (int i = 0; i < listOfFiles.length; i++) {
            filePaths.add(listOfFiles[i].toString());
        }
        for (int i = 0; i < filePaths.size(); i++) {
            String filePath = (String) filePaths.get(i);
            String jsonDataAsString = LoadResources.readText(filePath);
            // Create RIRecordPlayer
            String[] data = jsonDataAsString.split("\n");
            for (int j = 0; j < data.length; j++) {
                // A line that fails to parse is skipped.
                try {
                    RIRecordPlayer recordPlayer = new RIRecordPlayer(this, data[j]);
                    // Adds the recording's length divided by its fps, so frames 0 to 600 at 60 fps
                    // add 10, plus one more while the line index j is below the file count.
                    frameCount += (Math.abs(recordPlayer.maxFrame - recordPlayer.minFrame)) / recordPlayer.fps;
                    if (j < filePaths.size()) {
                        frameCount++;
                    }
                    // The file name is split on "-", and launchCount joins its third and fourth
                    // parts, so the parts 7 and 2 give 7-2.
                    String[] recordFilePath = listOfFiles[i].name().split("-");
                    recordPlayer.launchCount = recordFilePath[2] + "-" + recordFilePath[3];
                    recordPlayer.unusedInt = j + 1;
                    recordPlayer.lastPolledIndex = data.length;
                    recordPlayers.add(recordPlayer);
                    hasFiles = true;
                } catch (Exception e) {
                    // After a failed line, hasFiles stays true if any earlier line loaded.
                    hasFiles = recordPlayers.size() > 0;
                    e.printStackTrace();
                }
            }
        }
        // The buttons come with the first recordings (they are drawn and handled over the current one), in a row
        // below the game's picture and the player's controls (its controlHeight).
        if (hasFiles && chooseFolderButton == null) {
            // The null check creates the buttons only once, and later folder loads reuse them.
            chooseFolderButton = GUIObject.createTextButton(0, "FOLDER", 20, GameManager.screenHeight + 155, 140, 60);
            gotoFileButton = GUIObject.createTextButton(1, "FILE", GameManager.screenWidth - 120, GameManager.screenHeight + 155, 100, 60);
        }
    }

    public final void chooseFolder() {
        JFileChooser chooser = new JFileChooser();
        FileHandle directoryFH;
        // The chooser opens in the last saved folder, or in the working directory when none has
        // been saved.
        String fileChooserDir = Storage.get("recordedFilesPath", Gdx.files.internal(".").path());
        directoryFH = Gdx.files.internal(fileChooserDir);
        chooser.setCurrentDirectory(directoryFH.file());
        chooser.setDialogTitle("Select the desired Folder");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.grabFocus();
        File selectedDir = null;
        int chooserReturnVal = chooser.showOpenDialog(null);
        if (chooserReturnVal == JFileChooser.APPROVE_OPTION) {
            selectedDir = chooser.getSelectedFile();
            if (!selectedDir.isDirectory()) {
                selectedDir = selectedDir.getParentFile();
            }
        } else if (chooserReturnVal == JFileChooser.CANCEL_OPTION || chooserReturnVal == JFileChooser.ERROR_OPTION) {
            return;
        }
        // State is cleared before loading, so a failed load leaves an empty set with hasFiles
        // false, which makes update() open the chooser again.
        mapCache = new DictionaryKeyValue();
        this.recordPlayers = new ArrayList();
        this.filePaths = new ArrayList();
        frameCount = 0;
        currentIndex = 0;
        hasFiles = false;
        try {
            FileHandle folder = selectedDir != null ? new FileHandle(selectedDir) : Gdx.files.absolute("C:\\Users\\tester\\Downloads");
            // Saving the path lets loadLastFolder reuse this folder on later loads.
            Storage.save("recordedFilesPath", folder.path());
            FileHandle[] listOfFiles = folder.list();
            installationId = folder.name();
            sortHandles(listOfFiles);

            loadRecordPlayers(listOfFiles);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playbackTimer, then clears focusLost and adShown on the current player only, so
     * drawing, input and updates resume for it.
     */
    public final void resumePlayback() {
        (playbackTimer).stop();
        ((RIRecordPlayer) recordPlayers.get(currentIndex)).focusLost = false;
        ((RIRecordPlayer) recordPlayers.get(currentIndex)).adShown = false;
        return;
    }

    public final void sortHandles(FileHandle[] listOfFiles) {
        // Sort the list of files
        Arrays.sort(listOfFiles, new Comparator<FileHandle>() {
            @Override
            public int compare(FileHandle f1, FileHandle f2) {
                String name1 = f1.name();
                String name2 = f2.name();

                // Split the name to compare different parts
                String[] parts1 = name1.split("-");
                String[] parts2 = name2.split("-");

                // Compare based on the 3rd and 5th parts
                int num1 = Integer.parseInt(parts1[2]);
                int num2 = Integer.parseInt(parts2[2]);
                if (num1 != num2) {
                    return Integer.compare(num1, num2);
                }

                String fourth1 = parts1[4];
                String fourth2 = parts2[4];
                // With equal numbers, "indexed" sorts before "buffered": x-y-7-a-indexed comes
                // before x-y-7-a-buffered, and both come after x-y-3-a-buffered.
                if (fourth1.equals("indexed") && fourth2.equals("buffered")) {
                    return -1;
                } else if (fourth1.equals("buffered") && fourth2.equals("indexed")) {
                    return 1;
                }

                // Otherwise compare the 5th parts alphabetically
                return fourth1.compareTo(fourth2);
            }
        });
    }


}
