/*
 * Places a row of GUI buttons as one credits entry: layout moves every button to the given top and
 * keeps each button's x.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GUIObject;

public class CreditsFloatingButton extends CreditComponent {
    public float offset;
    public GUIObject[] buttons;

    public boolean releasing = false;

    @Override
    public void release() {
        if (releasing) return;
        releasing = true;
        buttons = null;
        super.release();
        releasing = false;
    }

    @Override
    public void draw(PolygonSpriteBatch ex) {
        for (GUIObject button : buttons) {
             button.paint(ex);
        }
    }

    @Override
    public void layout(float top) {
        this.top = top;
        for (final GUIObject button : this.buttons) {
            button.setPosition(button.getX(), (int) top);
        }
        // The height comes from the first button only, so buttons must hold at least one element;
        // offset adds the gap below the row.
        float cursor = top + buttons[0].height + offset;
        this.bottom = cursor;
    }
}
