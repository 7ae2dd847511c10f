/*
 * Lays out and draws one credits section: an uppercased title centered across the screen, with its
 * child entries stacked beneath it. The font and spacing are static and shared by every category,
 * so setStyle has to run before layout or draw. Layout must also run before draw, because draw
 * reads the top that layout stores.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.ArrayList;

import java.util.Locale;

public class CreditCategory extends CreditComponent {
    public String title;
    public ArrayList<CreditComponent> children = new ArrayList<CreditComponent>();

    /**
     * Shared by every category instance; reset clears both this and spacing.
     */
    public static GameFont font;
    public static int spacing;

    public static void prepare() {
    }

    public static void reset() {
        font = null;
        spacing = 0;
    }

    public static void deallocate() {
        font = null;
    }


    public static void setStyle(GameFont font, int spacing) {
        CreditCategory.font = font;
        CreditCategory.spacing = spacing;
    }

    public CreditCategory(String str) {
        // The fixed English locale keeps the uppercasing the same whatever the device locale is.
        title = str.toUpperCase(Locale.ENGLISH);
    }

    public boolean releasing = false;

    @Override
    public void release() {
        // Guards against re-entry if a child's release leads back here. After release, children is
        // null, so addChild, layout and draw can no longer be used.
        if (releasing) return;
        releasing = true;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) != null)
                    children.get(i).release();
            }
            children.clear();
        }
        children = null;
        super.release();
        releasing = false;
    }

    @Override
    public void addChild(CreditComponent component) {
        children.add(component);
    }

    @Override
    public void draw(PolygonSpriteBatch ex) {
        // Centers the title drawn at scale 1.1. On a screen 800 wide with a title 200 wide, x is
        // 400 - 110 = 290.
        int x = (int) (GameManager.screenWidth / 2 - (1.1f * font.getStringWidth(title)) / 2);
        font.drawString(title, ex, x, (int) getTop(), 255, 255, 255, 255, 1.1f);
        for (int i = 0; i < children.size(); i++) {
            childAt(i).draw(ex);
        }
    }

    @Override
    public void layout(float top) {
        this.top = top;
        // Children start below the title line. With top 100, line height 40 and spacing 10, the
        // first child starts at 150; two children 50 tall each end at 250, and the final gap makes
        // bottom 260. With no children, bottom stays at 150.
        float cursor = top + getFont().getLineHeight() + spacing;

        for (int i = 0; i < children.size(); i++) {
            CreditComponent child = childAt(i);
            child.layout(cursor);

            cursor = child.getBottom();

            // extra gap after the last entry of the category
            if (i == children.size() - 1) cursor += spacing;
        }

        this.bottom = cursor;
    }

    public CreditComponent childAt(int i) {
        return children.get(i);
    }

    public GameFont getFont() {
        return font;
    }
}
