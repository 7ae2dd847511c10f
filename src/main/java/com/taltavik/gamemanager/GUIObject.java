package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;

/**
 * A button: a rectangle at (x, y) (top left, game coordinates) drawn from one image per state,
 * or a filled box with a text label. {@code state} picks the image: 0 normal, 1 pressed (or the
 * second look of a toggle). Taps reach the listener, if one is set.
 */
public class GUIObject {

    public int id;
    public float x, y;
    public float width, height;
    public float scale = 1f;
    public int state;
    public String text;
    public Bitmap[] images;
    public Object tag;
    public GUIObjectEventListener listener;

    public GUIObject(int id) {
        this.id = id;
    }

    // ----- factories -----

    /**
     * Button sized by its first image.
     */
    public static GUIObject createButton(int id, float x, float y, Bitmap[] images) {
        return createButton(id, x, y, images, 1f);
    }

    /**
     * Button sized by its first image times scale.
     */
    public static GUIObject createButton(int id, float x, float y, Bitmap[] images, float scale) {
        GUIObject button = new GUIObject(id);
        button.images = images;
        button.scale = scale;
        button.width = images[0].getWidth() * scale;
        button.height = images[0].getHeight() * scale;
        button.setPosition(x, y);
        return button;
    }

    public static GUIObject createButton(int id, float x, float y, Bitmap image) {
        return createButton(id, x, y, new Bitmap[]{image}, 1f);
    }

    /**
     * Button whose single image is stretched to width by height.
     */
    public static GUIObject createButton(int id, float x, float y, Bitmap image, float width, float height) {
        GUIObject button = new GUIObject(id);
        button.images = new Bitmap[]{image};
        button.width = width;
        button.height = height;
        button.setPosition(x, y);
        return button;
    }

    /**
     * Button drawn as a blue box with the text at its top left corner, in the GUI views' font.
     */
    public static GUIObject createTextButton(int id, String text, int x, int y, float width, float height) {
        GUIObject button = new GUIObject(id);
        button.text = text;
        button.width = width;
        button.height = height;
        button.setPosition(x, y);
        return button;
    }

    // ----- placement -----

    public int getId() {
        return id;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Rescales an image button about its top left corner.
     */
    public void setScale(float scale) {
        this.scale = scale;
        if (images != null) {
            width = images[0].getWidth() * scale;
            height = images[0].getHeight() * scale;
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setEventListener(GUIObjectEventListener listener) {
        this.listener = listener;
    }

    // ----- input -----

    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /**
     * A tap at (px, py): when it hits, the button is clicked (see click()). Returns whether it hit.
     */
    public boolean isClicked(int px, int py) {
        if (!contains(px, py)) {
            return false;
        }
        click();
        return true;
    }

    /**
     * Tells the listener the button was clicked.
     */
    public void click() {
        if (listener != null) {
            listener.onGUIObjectClicked(this);
        }
    }

    /**
     * Press: a hit shows the pressed state and tells the listener. Returns whether it hit.
     */
    public boolean pointerPressed(int px, int py) {
        if (!contains(px, py)) {
            return false;
        }
        state = 1;
        if (listener != null) {
            listener.onGUIObjectPressed(this);
        }
        return true;
    }

    /**
     * Release: the pressed state ends, and a release inside a pressed button clicks it. Returns
     * whether it clicked.
     */
    public boolean pointerReleased(int px, int py) {
        boolean pressed = state == 1;
        state = 0;
        if (pressed && contains(px, py)) {
            click();
            return true;
        }
        return false;
    }

    // ----- frame -----

    public void update() {
    }

    public void paint(PolygonSpriteBatch batch) {
        if (images != null) {
            Bitmap image = images[Math.min(state, images.length - 1)];
            Bitmap.drawBitmap(batch, image, x, y, 0, 0, 0, width / image.getWidth(), height / image.getHeight());
        } else {
            Bitmap.fillRect(batch, x, y, width, height, 70, 130, 200, 255);
        }
        if (text != null) {
            GuiViewAssetCacher.font.drawString(text, batch, x + 5, y + 5);
        }
    }

    /**
     * Drops the images and listener; the bitmaps belong to whoever created the button.
     */
    public void deallocate() {
        images = null;
        listener = null;
    }
}
