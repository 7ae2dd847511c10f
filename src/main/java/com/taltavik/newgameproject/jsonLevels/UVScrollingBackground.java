/*
 * Describes one background layer from JSON. It is either a bitmap drawn centred on a world point
 * or, when path is "overlay", a tinted rectangle scaled to the camera width. The constructor also
 * parses an optional scroll speed, a duration and speed schedule, lerp percentages and a tint;
 * draw uses only the bitmap, the overlay flag and the tint.
 */
package com.taltavik.newgameproject.jsonLevels;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.RIRecorder.RIGamePlayRecorder;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.Bitmap;

import java.util.ArrayList;

public class UVScrollingBackground {

    public Bitmap bitmap;
    public float uvScrollSpeed;
    public float spriteScale = 1;
    /**
     * Default tint is black with alpha 255; only the overlay fill uses it.
     */
    public ColorRGBA tint = new ColorRGBA(0, 0, 0, 255);
    public Timer changeTimer;
    public ArrayList<Float> changeDurations;
    public ArrayList<Float> changeSpeeds;
    public int changeIndex = 0;
    public int changeCount;

    public UVScrollingBackground(JsonValue data) {
        String path = data.getString("path");
        overlay = path.equals("overlay");

        System.out.println("<<PATH>> "+path);

        if (!path.equals("overlay")) {
            {
                try {
                    // On a load failure bitmap becomes null and an error is shown, so draw later
                    // skips this layer.
                    bitmap = new Bitmap(path);
                } catch (Exception ex) {
                    bitmap = null;
                }
                if (bitmap != null &&  bitmap.texture != null) {
                    bitmap.setWrap(1, 1);
                } else {
                    GameError.showError("BG not found: " + path);
                }

                float speed = 0;
                if (data.has("uvScrollSpeed")) {
                    speed = Float.parseFloat(data.getString("uvScrollSpeed"));
                }
                //Prioritise speed change, if present
                if (data.has("changeSpeed")) {
                    hasSpeedChange = true;
                    String ch = data.getString("changeSpeed");

                    if (ch != null) {
                        changeDurations = new ArrayList<>();
                        changeSpeeds = new ArrayList<>();
                        String[] pairs = ch.split(";");
                        for (int i = 0; i < pairs.length; i++) {
                            String[] durationSpeedPair = pairs[i].split("-");
                            changeDurations.add(Float.parseFloat(durationSpeedPair[0]));
                            changeSpeeds.add(Float.parseFloat(durationSpeedPair[1]));

                        }
                    }

                    speed = changeSpeeds.get(changeIndex);
                    changeTimer = new Timer(changeDurations.get(changeIndex));

                    changeTimer.activate();

                    changeCount = changeSpeeds.size();


                }

                // A ";"-separated list; its first value replaces the default lerpPercent of 0.4.
                if (data.has("lerpPercent")) {

                    String ch = data.getString("lerpPercent");

                    if (ch != null) {
                        lerpPercents = new ArrayList<>();

                        String[] speedList = ch.split(";");
                        for (int i = 0; i < speedList.length; i++) {
                            lerpPercents.add(Float.parseFloat(speedList[i]));
                        }
                    }

                    lerpPercent = (float) lerpPercents.get(0);
                }

                uvScrollSpeed = speed;

            }





        }

        // Parsed for both image and overlay layers as "r,g,b,a", for example "0,0,0,128".
        if (data.has("tint")) {
            String s[] = data.getString("tint").split(",");
            tint = new ColorRGBA(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]), Integer.parseInt(s[3]));
        }


    }

    public float lerpPercent = 0.4f;
    public ArrayList<Float> lerpPercents = null;

    public boolean hasSpeedChange;
    private boolean overlay;
    /**
     * Bitmap layers are centred on the screen point of (x, y). Overlays fill 720x1680 scaled by
     * camera width / 720 and centred on the screen; a camera width of 1080 gives scale 1.5 and a
     * 1080x2520 rectangle.
     */
    public void draw(PolygonSpriteBatch batch, float x, float y) {


        if (bitmap != null) {

            if (bitmap.texture != null) {
                Bitmap.drawRegion(batch, bitmap, Utility.worldToScreenX(x) - bitmap.getWidth() / 2.0f,
                        Utility.worldToScreenY(y) - bitmap.getHeight() / 2.0f, -1, -1
                        , bitmap.getWidth(), bitmap.getHeight(), 255, 255, 255, 255, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f, 0, 1, 1);

                // The recorder receives the same position with the map's camera offset added.
                RIGamePlayRecorder.recordBitmapDraw(bitmap, Utility.worldToScreenX(x) - bitmap.getWidth() / 2.0f + PolygonMap.getInstance().cameraOffset.x,
                        Utility.worldToScreenY(y) - bitmap.getHeight() / 2.0f + PolygonMap.getInstance().cameraOffset.y , 1, 1, 0, bitmap.getWidth() / 2.0f , bitmap.getHeight() / 2.0f);

            }


        } else if (overlay) {
            float l = CameraController.getWidth();
            float scale = l / 720;
            float backWidth = 720 * scale;
            float backHeight = 1680 * scale;
            Bitmap.fillRect(batch, GameManager.screenWidth / 2.0f - (backWidth / 2),
                    GameManager.screenHeight / 2.0f - (backHeight / 2), backWidth, backHeight, tint);
        }


    }

    /**
     * After disposal bitmap is null, so draw paints an overlay layer as before and nothing for an
     * image layer.
     */
    public void deallocate() {

        if (bitmap != null) {
            bitmap.dispose();
        }
        bitmap = null;
    }


}
