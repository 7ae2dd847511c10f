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

/**
 * Playback view that loads every recording in a folder, builds one RIRecordPlayer per line of each
 * file and plays them one after another, forwarding input to the active one.
 */
public class RIRecorderPlayBackView extends GameView {
    public static GameFont font;
    public ArrayList filePaths;
    public ArrayList recordPlayers;
    public DictionaryKeyValue mapCache;
    public String installationId;
    public int frameCount;
    public int currentIndex = 0;
    public Timer playbackTimer;
    public boolean hasFiles = false;
    public GUIObject chooseFolderButton;
    public GUIObject gotoFileButton;
    public float panelY = 0;

    public static void drawRedText(PolygonSpriteBatch polygonSpriteBatch, String text, float left, float top, float scale) {
        int alpha = (255);
        font.f( text, polygonSpriteBatch, left, top, 255, 0, 0, alpha, scale);
    }

    public static void drawTextWithColor(PolygonSpriteBatch polygonSpriteBatch, String text, float left, float top, int red, int green, int blue, int alpha,float scale) {
        font.f( text, polygonSpriteBatch, left, top, red, green, blue, alpha,scale);
    }

    public static void drawTextAt(PolygonSpriteBatch spriteBatch, String text, float left, float top,ColorRGBA color) {
        drawTextInts(spriteBatch, text,  (int) left, (int) top, color.a, color.b, color.c, color.d);
    }

    public static void drawScaledText(PolygonSpriteBatch spriteBatch, String text, float left, float top,ColorRGBA color,float scale) {
        drawTextWithColor(spriteBatch, text,  (int) left, (int) top, color.a, color.b, color.c, color.d,scale);
    }

    public static void drawTextInts(PolygonSpriteBatch polygonSpriteBatch, String text, int left, int top, int red, int green, int blue, int alpha) {
        font.k(text, polygonSpriteBatch, left, top, red, green, blue, alpha);
    }

    public static int getFontHeight() {
        return font.p();
    }

    public static int getTextWidth(String s) {
        return font.q(s);
    }

    @Override
    public void D(PolygonSpriteBatch polygonSpriteBatch, float elapsedTime) {
        // Nothing is drawn until a folder has loaded players, or while the current player has lost
        // focus.
        if (recordPlayers == null || recordPlayers.f(currentIndex) == null || ((RIRecordPlayer) recordPlayers.f(currentIndex)).focusLost)
            return;
        ((RIRecordPlayer) recordPlayers.f(currentIndex)).D(polygonSpriteBatch, elapsedTime);
    }

    @Override
    public void E(ModelBatch modelBatch) {

    }

    @Override
    public void F(PolygonSpriteBatch polygonSpriteBatch) {

        if (recordPlayers != null && recordPlayers.f(currentIndex) != null) {
            RIRecordPlayer currentRecordPlayer = (RIRecordPlayer) recordPlayers.f(currentIndex);
            currentRecordPlayer.F(polygonSpriteBatch);
            //SHOW TEXT
            int verticalSpacing = 20;

            float textX = 0.05f * GameManager.k;

            float baseY = GameManager.g + 10;
            float y =baseY;
            // While seeking with focus, the info panel target moves up so it no longer sits at the
            // normal position.
            if((currentRecordPlayer.fastForward || currentRecordPlayer.rewind ) && currentRecordPlayer.hasFocus.contains("true"))
                y = GameManager.g + -120;

            panelY = Utility.l0(panelY, y, 0.1f);
            Bitmap.Z(polygonSpriteBatch, 0, panelY-25 + GameManager.g + 155, GameManager.k, 120, 0, 0, 0, 160);
            float scale = 0.8f;
            drawScaledText(polygonSpriteBatch, "File Num ->" + (currentIndex + 1) + "/" + recordPlayers.n(), textX, panelY -5, ColorRGBA.f, scale);
            drawScaledText(polygonSpriteBatch, "Sd Rule RC->" + currentRecordPlayer.deviceMeta.sd_rule_remote_config, textX, panelY + verticalSpacing - 5, ColorRGBA.f, scale);
            // The left value is the file identifier built from the file name in loadRecordPlayers,
            // not a position in filePaths.
            drawScaledText(polygonSpriteBatch, "Current File ->" + currentRecordPlayer.launchCount   + "/" + filePaths.n(), textX, panelY + 2.0f * verticalSpacing-5, ColorRGBA.f, scale);
            // Shows this clip's 1-based line within its file over the file's line count.
            drawScaledText(polygonSpriteBatch, "Current Clip  ->" + currentRecordPlayer.unusedInt   + "/" + currentRecordPlayer.lastPolledIndex, textX, panelY + 3.0f * verticalSpacing-5, ColorRGBA.f, scale);
            drawRedText(polygonSpriteBatch, "Frame:" + currentRecordPlayer.currentFrame, GameManager.k * 0.65f, panelY + 2.0f * verticalSpacing - 5, scale);
            drawScaledText(polygonSpriteBatch, "Installation ID->" + installationId, textX, panelY + 4.0f * verticalSpacing -5, ColorRGBA.f, scale);
        }

        if (chooseFolderButton != null && !((RIRecordPlayer) recordPlayers.f(currentIndex)).focusLost) {
            chooseFolderButton.D(polygonSpriteBatch);
        }
        if (gotoFileButton != null && !((RIRecordPlayer) recordPlayers.f(currentIndex)).focusLost) {
            gotoFileButton.D(polygonSpriteBatch);
        }


    }

    @Override
    public void G() {

    }

    @Override
    public void H(int id, int x, int y) {
        ((RIRecordPlayer) recordPlayers.f(currentIndex)).H(id, x, y);
    }

    @Override
    public void I(int id, int x, int y) {
        // This button runs the folder chooser on the render thread and replaces all loaded
        // players.
        if (chooseFolderButton != null && chooseFolderButton.m(x, y) && !((RIRecordPlayer) recordPlayers.f(currentIndex)).focusLost) {
            chooseFolder();
        }
        if (gotoFileButton != null && gotoFileButton.m(x, y) && !((RIRecordPlayer) recordPlayers.f(currentIndex)).focusLost) {
            // The reply comes back through V with message type 1.
            PlatformService.A(1, "Enter which file you want to go to :");
        }

        if (recordPlayers != null && recordPlayers.f(currentIndex) != null)
            ((RIRecordPlayer) recordPlayers.f(currentIndex)).I(id, x, y);
    }

    @Override
    public void J(int id, int x, int y) {
        ((RIRecordPlayer) recordPlayers.f(currentIndex)).J(id, x, y);
    }

    @Override
    public void M() {

    }

    @Override
    public void T() {

        // The stored folder is tried first; the chooser opens only if that loaded nothing.
        if (!hasFiles) {
            loadLastFolder();
            if (!hasFiles) {
                chooseFolder();
            }
        }

        if (hasFiles) {

            if (playbackTimer != null && playbackTimer.t()) {
                resumePlayback();
            }

            if (!((RIRecordPlayer) recordPlayers.f(currentIndex)).focusLost) {

                // Moves on to the next recording once the current one reaches its last frame,
                // except on the final recording, which stays where it is.
                if ((recordPlayers.n() > 0) && ((RIRecordPlayer) recordPlayers.f(currentIndex)).currentFrame >= ((RIRecordPlayer) recordPlayers.f(currentIndex)).maxFrame - 1 && ((RIRecordPlayer) recordPlayers.f(currentIndex)).currentFrame > 0 && (currentIndex < recordPlayers.n() - 1)) {


                    // Fast-forward carries over so seeking continues across recording boundaries.
                    boolean fastForward = ((RIRecordPlayer) recordPlayers.f(currentIndex)).fastForward;
                    ((RIRecordPlayer) recordPlayers.f(currentIndex)).currentFrame = ((RIRecordPlayer) recordPlayers.f(currentIndex)).minFrame;
                    // The finished recording was reset to minFrame first, so returning to it
                    // replays from the start.
                    currentIndex++;
                    ((RIRecordPlayer) recordPlayers.f(currentIndex)).fastForward = fastForward;

                }

                ((RIRecordPlayer) recordPlayers.f(currentIndex)).T();

            }
        }

    }

    @Override
    public void V(int messageType, String ok) {
        // Matches the entered text against launchCount; the first match wins, which is the first
        // clip of that file.
        if (messageType == 1) {//File Num
            for (int i = 0; i < recordPlayers.n(); i++) {
                if (((RIRecordPlayer) recordPlayers.f(i)).launchCount.equals(ok)) {
                    currentIndex = i;
                    return;
                }
            }
            PlatformService.V("Error", "File not found");
        }
    }

    @Override
    public void W(int messageType, int result, String[] selectedFile) {
    }

    public void loadLastFolder() {
        // Falls back to "recorderData" when no folder has been stored.
        String path = Storage.d("recordedFilesPath", "recorderData");
        try {
            FileHandle folder = Gdx.e.h(path, Files.FileType.Absolute);
            FileHandle[] listOfFiles = folder.l();
            installationId = folder.n();
            sortHandles(listOfFiles);
            loadRecordPlayers(listOfFiles);
        } catch (Exception e) {
            hasFiles = false;
            e.printStackTrace();
        }
    }

    public PolygonMap loadMap(String levelName) {


        // Levels are cached by name; names not ending in ".map" return null and are never cached.
        if (mapCache.d(levelName) == null) {
            if (!levelName.endsWith(".map")) return null;
            PolygonMap map;
            map = PolygonMap.w();
            map.a0();
            map.K(101, new String[]{levelName}, null, ".tex", "gameData", new EntityCreatorAlphaGuns2());
            mapCache.j(levelName, map);
            return map;
        } else {
            return (PolygonMap) mapCache.d(levelName);
        }
    }

    @Override
    public void y() {

    }

    @Override
    public void u(int key, int state) {

    }

    @Override
    public void v(int key, int state) {
        if (((RIRecordPlayer) recordPlayers.f(currentIndex)).focusLost) {
            // While focus is lost, only keys 168 and 176 act; every other key is ignored.
            if (key == 168) {
                resumePlayback();
            }
            if (key == 176) {
                if (!playbackTimer.n()){
                    playbackTimer.o();
                    return;
                }
                playbackTimer.s();
                return;
            }
            return;
        }
        // Keys 160 and 159 step to the next or previous recording, resetting the one being left to
        // minFrame.
        if (key == 160) {
            ((RIRecordPlayer) recordPlayers.f(currentIndex)).currentFrame = ((RIRecordPlayer) recordPlayers.f(currentIndex)).minFrame;
            currentIndex++;
            currentIndex = (int) Utility.g(0.0f, recordPlayers.n() - 1, currentIndex);

        } else if (key == 159) {

            ((RIRecordPlayer) recordPlayers.f(currentIndex)).currentFrame = ((RIRecordPlayer) recordPlayers.f(currentIndex)).minFrame;
            currentIndex--;
            currentIndex = (int) Utility.g(0.0f, recordPlayers.n() - 1, currentIndex);

        } else {
            ((RIRecordPlayer) recordPlayers.f(currentIndex)).v(key, state);
        }
    }

    @Override
    public void w(int key, int state) {
        if (!((RIRecordPlayer) recordPlayers.f(currentIndex)).focusLost) {
            ((RIRecordPlayer) recordPlayers.f(currentIndex)).w(key, state);
        }
    }

    @Override
    public void deallocate() {

    }

    public final void loadRecordPlayers(FileHandle[] listOfFiles) throws IOException {

        // Paths are appended without clearing, so the lists must be reset first, as chooseFolder
        // does.
        for (int i = 0; i < listOfFiles.length; i++) {
            filePaths.c(listOfFiles[i].toString());
        }
        for (int i = 0; i < filePaths.n(); i++) {
            String filePath = (String) filePaths.f(i);
            String jsonDataAsString = LoadResources.c(filePath);
            // Create RIRecordPlayer
            String[] data = jsonDataAsString.split("\n");
            for (int j = 0; j < data.length; j++) {
                // A line that fails to parse is skipped, but it sets hasFiles to false until a
                // later line succeeds.
                try {
                    RIRecordPlayer recordPlayer = new RIRecordPlayer(this, data[j]);
                    // Adds the recording length in seconds, e.g. frames 0 to 120 at 30 fps adds 4.
                    frameCount += (Math.abs(recordPlayer.maxFrame - recordPlayer.minFrame)) / recordPlayer.fps;
                    if (j < filePaths.n()) {
                        frameCount++;
                    }
                    // File names need at least four dash-separated parts; fewer throws here and
                    // that line is dropped.
                    String[] recordFilePath = listOfFiles[i].n().split("-");
                    recordPlayer.launchCount = recordFilePath[2] + "-" + recordFilePath[3];
                    // Position of this line within its file, 1-based.
                    recordPlayer.unusedInt = j + 1;
                    recordPlayer.lastPolledIndex = data.length;
                    recordPlayers.c(recordPlayer);
                    hasFiles = true;
                } catch (Exception e) {
                    hasFiles = false;
                    e.printStackTrace();
                }
            }
        }
    }

    public final void chooseFolder() {
        JFileChooser chooser = new JFileChooser();
        FileHandle directoryFH;
        // The chooser opens in the last used folder, or in the working directory if none is
        // stored.
        String fileChooserDir = Storage.d("recordedFilesPath", Gdx.e.a(".").q());
        directoryFH = Gdx.e.a(fileChooserDir);
        chooser.setCurrentDirectory(directoryFH.i());
        chooser.setDialogTitle("Select the desired Folder");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.grabFocus();
        File selectedDir = null;
        int chooserReturnVal = chooser.showOpenDialog(null);
        if (chooserReturnVal == JFileChooser.APPROVE_OPTION) {
            selectedDir = chooser.getSelectedFile();
            // If a file was picked, its parent folder is used instead.
            if (!selectedDir.isDirectory()) {
                selectedDir = selectedDir.getParentFile();
            }
        } else if (chooserReturnVal == JFileChooser.CANCEL_OPTION || chooserReturnVal == JFileChooser.ERROR_OPTION) {
            // Cancelling leaves the current players and caches untouched.
            return;
        }
        // State is cleared only after a folder is accepted, so recordings from different folders
        // never mix.
        mapCache = new DictionaryKeyValue();
        this.recordPlayers = new ArrayList();
        this.filePaths = new ArrayList();
        frameCount = 0;
        try {
            // A null selection happens only when the dialog returned some other value; then a
            // fixed folder is used.
            FileHandle folder = selectedDir != null ? new FileHandle(selectedDir) : Gdx.e.c("C:\\Users\\tester\\Downloads");
            // Saved under the same key loadLastFolder reads, so the next start reopens this
            // folder.
            Storage.f("recordedFilesPath", folder.q());
            FileHandle[] listOfFiles = folder.l();
            installationId = folder.n();
            sortHandles(listOfFiles);

            loadRecordPlayers(listOfFiles);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void resumePlayback() {
        (playbackTimer).d();
        ((RIRecordPlayer) recordPlayers.f(currentIndex)).focusLost = false;
        ((RIRecordPlayer) recordPlayers.f(currentIndex)).adShown = false;
        return;
    }

    /**
     * File names must have at least five dash-separated parts and a numeric third part; otherwise
     * the sort throws and the caller's catch abandons the load.
     */
    public final void sortHandles(FileHandle[] listOfFiles) {
        // Sort the list of files
        Arrays.sort(listOfFiles, new Comparator<FileHandle>() {
            @Override
            public int compare(FileHandle f1, FileHandle f2) {
                String name1 = f1.n();
                String name2 = f2.n();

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
                // Within the same number, "indexed" comes before "buffered".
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
