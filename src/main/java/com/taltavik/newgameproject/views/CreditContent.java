/*
 * Shows one localized credits line, centered horizontally at scale 0.8, which takes one line
 * height plus the shared spacing when laid out.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.localization.LocalizationManager;

import java.util.Locale;

public class CreditContent extends CreditComponent {
    public String text;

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
        CreditContent.font = font;
        CreditContent.spacing = spacing;
    }

    public CreditContent(String str) {
        // The key is uppercased with the English locale before the lookup, so it matches whatever
        // the device locale is.
        text = LocalizationManager.getText(str.toUpperCase(Locale.ENGLISH));
    }

    public boolean releasing = false;

    @Override
    public void release() {
        if (releasing) return;
        releasing = true;
        super.release();
        releasing = false;
    }

    @Override
    public void draw(PolygonSpriteBatch ex) {
            int x = GameManager.screenWidth / 2;
            font.drawStringCentered(ex, text, x, (int) getTop(), 0.8f, 255, 255, 255, 255);
    }

    @Override
    public void layout(float top) {
        this.top = top;
        // With top 300, line height 30 and spacing 8, bottom is 338, which the enclosing category
        // uses as the next child's top.
        float cursor = getFont().getLineHeight() + spacing;
        this.bottom = this.top + cursor;
    }

    public GameFont getFont() {
        return font;
    }
}
