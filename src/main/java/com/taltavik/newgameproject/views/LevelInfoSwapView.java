/*
 * Provides a debug tool view for rearranging level info entries keyed by ids such as "1-3".
 * Tapping a field opens an input dialog; its result lands in onStringResult and reaches the
 * field's text on the next update. The swap button copies one level's info onto another id, the
 * ranges button does the same for each listed range pair, and export prints every entry with a
 * mission number. Swapped entries collect in swappedLevels and, together with the swap history,
 * are written to swappedlevelInfo.json.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelInfoSwapView extends GameView {

    public String firstLevelId, secondLevelId;
    public GUIObject swapButton, rangesButton, firstLevelField, secondLevelField, exportButton;
    public DictionaryKeyValue levelInfos, swappedLevels;
    public JSONObject output, history;
    public ArrayList ranges;
    /**
     * Once true, pointerReleased ignores every tap and shows an error message instead.
     */
    public boolean used;

    @Override
    public void keyPressed(int x, int y) {

    }

    @Override
    public void keyReleased(int x, int y) {

    }

    @Override
    public void keyRepeated(int x, int y) {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void paint(PolygonSpriteBatch ex, float alpha) {
        secondLevelField.paint(ex);
        firstLevelField.paint(ex);
        swapButton.paint(ex);
        rangesButton.paint(ex);
        exportButton.paint(ex);

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch ex) {

        // Draws each range string on its own row, 35 pixels apart, starting at half the screen
        // height.
        for (int i = 0; i < ranges.size(); i++) {

            String range = (String) ranges.get(i);
            Bitmap.drawText(ex, range.trim(), GameManager.screenWidth * 0.35f, GameManager.screenHeight * 0.5f + 35 * i);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void pointerPressed(int id, int x, int y) {

    }

    @Override
    public void pointerReleased(int id, int x, int y) {
        if (used){
            PlatformService.showMessage("Error", "Restart to use too again..");
            return;
        }

        // Each control is tested separately rather than with else-if, so one tap is checked
        // against all five.
        if (firstLevelField.isClicked(x, y)) {
            // The option number here comes back through onStringResult: 0 fills the first id and 1
            // fills the second.
            PlatformService.showInputDialog(0, "Enter level ID eg 1-1 , 1-2 etc");
        }
        if (secondLevelField.isClicked(x, y)) {
            PlatformService.showInputDialog(1, "Enter level ID eg 1-1 , 1-2 etc");
         }

        if (swapButton.isClicked(x, y)) {
            swapLevels();
        }
        if (rangesButton.isClicked(x, y)) {
            swapRanges();
        }
        if (exportButton.isClicked(x, y)) {
           exportJson();
        }

    }

    @Override
    public void pointerDragged(int id, int x, int y) {

    }

    @Override
    public void update() {
        // Copies the ids entered through the dialogs into the field labels every frame.
        firstLevelField.text = firstLevelId;
        secondLevelField.text = secondLevelId;
    }

    @Override
    public void onStringResult(int option, String chars) {
        if (option == 0) {
            firstLevelId = chars;
        } else if (option == 1) {
            secondLevelId = chars;
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void onDialogResult(int dialogId, int buttonIndex, String[] values) {

    }

    @Override
    public void deallocate() {

    }

    public final String levelName(int i) {
        // Builds level keys in the "1-n" form: 7 gives "1-7".
        return "1-" + i;
    }
    public final String formatTwoDigits(int i) {
        // Pads to two digits: 7 gives "07", while 12 stays "12".
        if (i < 10) return "0" + i;
        return "" + i;
    }
    public final void exportJson() {
        try {
            output = new JSONObject();

            System.out.println("{\"story\":{");
            String sep = "";
            // Scans the keys "1-0" to "1-999". Each entry found gets a "Mission" field added in
            // place, so levelInfos itself is changed, and the JSON goes to the log, not to a file.
            for (int i = 0; i < 1000; i++) {
                JSONObject event = (JSONObject) levelInfos.get(levelName(i));
                if (event != null) {
                    event.put("Mission", formatTwoDigits(i));
                    System.out.print(sep + "\"" + levelName(i) + "\":" + event);
                    sep = ",";
                }
            }

            System.out.println("}}");

        } catch (Exception e) {
            e.printStackTrace();
        }
        PlatformService.showMessage("Done", "Copy JSON from logs");

    }

    // each range entry has the form "from-to:from-to"
    public final void swapRanges() {
        // Cleared first, so only this run's range swaps are written; swapLevels instead adds to
        // what is already there.
        swappedLevels.clear();
        for (int i = 0; i < ranges.size(); i++) {
            String range = (String) ranges.get(i);
            String arr[] = range.split(":");
            String first = arr[0];
            String second = arr[1];
            int sMin = Integer.parseInt(first.split("-")[0].trim());
            int sMax = Integer.parseInt(first.split("-")[1].trim());

            int dMin = Integer.parseInt(second.split("-")[0].trim());
            int dMax = Integer.parseInt(second.split("-")[1].trim());

            // Both ranges must cover the same number of levels. For "1-3:5-7" both span 2, so 1-1
            // gets the info of 1-5, 1-2 that of 1-6 and 1-3 that of 1-7. A mismatch stops here
            // without writing the file, but swaps from earlier range entries stay in
            // swappedLevels.
            if ((dMax - dMin) != (sMax - sMin)) {
                PlatformService.showMessage("Error", "Ranges Not valid " + range);
                return;
            }
            for (int swap = 0; swap < (sMax - sMin) + 1; swap++) {
                swapLevelInfo(levelName(sMin + swap), levelName(dMin + swap));
            }
        }

        try {
            output = new JSONObject();

            System.out.println("{\"story\":{");
            String sep = "";
            // Only the keys "1-0" through "1-299" are written out.
            for (int i = 0; i < 300; i++) {
                JSONObject event = (JSONObject) swappedLevels.get(levelName(i));
                if (event != null) {
                    output.put(levelName(i), event);
                    System.out.print(sep + "\"" + levelName(i) + "\":" + event);
                    sep = ",";
                }

            }

            System.out.println("}}");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadResources.writeToFile("swappedlevelInfo.json", output.toString());
        Debug.print("Spawpped");

    }

    public final void swapLevels() {

        // Both ids must exist in levelInfos before anything is swapped.
        if (levelInfos.get(firstLevelId) == null) {
            PlatformService.showMessage("ERROR", "Level ID " + firstLevelId + " not found in level info");
            return;
        }

        if (levelInfos.get(secondLevelId) == null) {
            PlatformService.showMessage("ERROR", "Level ID " + secondLevelId + " not found in level info");
            return;
        }
        swapLevelInfo(firstLevelId, secondLevelId);

        try {
            // Every entry swapped so far, plus the history, goes into output before the file is
            // written.
            Object swappedKeys[] = swappedLevels.getAllKeys();
            for (int i = 0; i < swappedKeys.length; i++) {
                JSONObject event = (JSONObject) swappedLevels.get(swappedKeys[i]);
                output.put((String) swappedKeys[i], event);
            }
            output.put("history",history);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadResources.writeToFile("swappedlevelInfo.json", output.toString());
        Debug.print("Spawpped");
    }

    // stores a copy of the second level's info, carrying the first level's name and displayName, under the first id
    public final void swapLevelInfo(String firstLevelId, String secondLevelId) {

        try {
            // Re-parsing the string form gives independent copies, so the edits below leave the
            // entries in levelInfos untouched.
            JSONObject firstLevelJson = new JSONObject(levelInfos.get(firstLevelId).toString());
            JSONObject secondLevelJson = new JSONObject(levelInfos.get(secondLevelId).toString());

            Debug.print("swap logic");
            String firstLevelPath = firstLevelJson.getString("name");
            String firstLevelNamePath = firstLevelJson.getString("displayName");

            // getString throws if the key is missing, so these reads abort the swap before
            // anything is stored when the second entry lacks name or displayName.
            secondLevelJson.getString("name");
            secondLevelJson.getString("displayName");
            secondLevelJson.put("name", firstLevelPath);
            secondLevelJson.put("displayName", firstLevelNamePath);


            // Only the first id gets new info; the second level's own entry stays as it was.
            swappedLevels.put(firstLevelId, secondLevelJson);
            JSONArray history_array = history.getJSONArray("swaps");
            history_array.put(firstLevelId+","+secondLevelId);

        } catch (Exception e) {
            e.printStackTrace();
            PlatformService.showMessage("ERROR", "Some ERROR in swapping " + e.getMessage());
        }

    }
}
