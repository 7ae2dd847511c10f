/*
 * Paints a translucent dark backing, then a red fill sized by value/maxValue.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.platform.Bitmap;

/** A plain bar on the GUI that shows value / maxValue. */
public class HealthBar {
    public float x, y, width = 200, height = 16;
    public float value = 1, maxValue = 1;

    public void paint(PolygonSpriteBatch batch) {
        Bitmap.fillRect(batch, x, y, width, height, 40, 40, 40, 200);
        // The clamp keeps the fill inside the bar: value 150 of 100 fills the full 200 px.
        Bitmap.fillRect(batch, x, y, width * Math.max(0, Math.min(1, value / maxValue)), height, 220, 40, 40, 255);
    }

    public void dispose() {
    }
}
