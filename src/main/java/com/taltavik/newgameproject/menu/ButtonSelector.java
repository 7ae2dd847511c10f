package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.platform.Bitmap;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Key and controller navigation over the hit boxes of a screen's skeleton. The arrow keys move
 * the selection (up/left to the previous box, down/right to the next, in top-to-bottom,
 * left-to-right order); the screen replays key 118 as a touch at the selected box's centre.
 */
public class ButtonSelector {
    private final ArrayList<SelectableButton> buttons = new ArrayList<>();
    private final HashSet<String> removed = new HashSet<>();
    private CollisionSpine collision;
    private String boundTag;
    private int selected = -1;

    /** Takes every bounding box but a layout's bounds ("...Bound", for loadBounds) as a button and selects the first. */
    public void addButtons(CollisionSpine collision) {
        this.collision = collision;
        buttons.clear();
        removed.clear();
        update();
        selected = buttons.isEmpty() ? -1 : 0;
    }

    /** Keeps only the boxes whose name contains the tag (a panel's boxes for one layout). */
    public void loadBounds(String tag) {
        boundTag = tag;
        update();
    }

    /** Re-reads the boxes' positions, which follow the skeleton's animation; a box moved off the screen is no button. */
    public void update() {
        if (collision == null) {
            return;
        }
        SelectableButton current = getSelectedButton();
        String currentName = current == null ? null : current.name;
        buttons.clear();
        Array<BoundingBoxAttachment> boxes = collision.bounds.getBoundingBoxes();
        Array<FloatArray> polygons = collision.bounds.getPolygons();
        for (int i = 0; i < boxes.size; i++) {
            String name = boxes.get(i).getName();
            if (removed.contains(name) || (boundTag != null ? !name.contains(boundTag) : name.contains("Bound"))) {
                continue;
            }
            FloatArray p = polygons.get(i);
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (int j = 0; j + 1 < p.size; j += 2) {
                minX = Math.min(minX, p.get(j));
                maxX = Math.max(maxX, p.get(j));
                minY = Math.min(minY, p.get(j + 1));
                maxY = Math.max(maxY, p.get(j + 1));
            }
            if (p.size >= 2 && maxX > 0 && minX < GameManager.screenWidth && maxY > 0 && minY < GameManager.screenHeight) {
                buttons.add(new SelectableButton(name, (minX + maxX) / 2, (minY + maxY) / 2, maxX - minX, maxY - minY));
            }
        }
        buttons.sort((a, b) -> a.y != b.y ? Float.compare(a.y, b.y) : Float.compare(a.x, b.x));
        selected = indexOf(currentName);
        if (selected < 0 && !buttons.isEmpty()) {
            selected = 0;
        }
    }

    public void removeButton(String name) {
        SelectableButton current = getSelectedButton();
        int i = indexOf(name);
        if (name != null) {
            removed.add(name);
        }
        if (i >= 0) {
            buttons.remove(i);
        }
        selected = current == null ? -1 : buttons.indexOf(current);
        if (selected < 0 && !buttons.isEmpty()) {
            selected = 0;
        }
    }

    public SelectableButton getButton(String name) {
        int i = indexOf(name);
        return i < 0 ? null : buttons.get(i);
    }

    public void selectButton(String name) {
        int i = indexOf(name);
        if (i >= 0) {
            selected = i;
        }
    }

    public SelectableButton getSelectedButton() {
        return selected >= 0 && selected < buttons.size() ? buttons.get(selected) : null;
    }

    /** Back to the first button. */
    public void reset() {
        selected = buttons.isEmpty() ? -1 : 0;
    }

    public void keyPressed(int keyCode) {
        if (buttons.isEmpty()) {
            return;
        }
        if (keyCode == Input.Keys.UP || keyCode == Input.Keys.LEFT) {
            selected = (selected - 1 + buttons.size()) % buttons.size();
        } else if (keyCode == Input.Keys.DOWN || keyCode == Input.Keys.RIGHT) {
            selected = (selected + 1) % buttons.size();
        }
    }

    public void keyReleased(int keyCode) {
    }

    /** A pointer over a button selects it. */
    public void pointerMoved(int x, int y) {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).contains(x, y)) {
                selected = i;
                return;
            }
        }
    }

    /** Outlines the selected button, once keys drive the selection (Selector.enabled). */
    public void paint(PolygonSpriteBatch batch) {
        SelectableButton b = getSelectedButton();
        if (b == null || !Selector.enabled) {
            return;
        }
        float l = b.x - b.width / 2, r = b.x + b.width / 2, t = b.y - b.height / 2, d = b.y + b.height / 2;
        Bitmap.drawLine(batch, l, t, r, t, 3, 255, 255, 0, 255);
        Bitmap.drawLine(batch, r, t, r, d, 3, 255, 255, 0, 255);
        Bitmap.drawLine(batch, r, d, l, d, 3, 255, 255, 0, 255);
        Bitmap.drawLine(batch, l, d, l, t, 3, 255, 255, 0, 255);
    }

    public void deallocate() {
        buttons.clear();
        collision = null;
        selected = -1;
    }

    private int indexOf(String name) {
        for (int i = 0; name != null && i < buttons.size(); i++) {
            if (buttons.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
