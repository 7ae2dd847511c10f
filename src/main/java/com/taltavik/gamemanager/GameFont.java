package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Align;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A bitmap font loaded from {@code <path>.fnt} (AngelCode format) and the page images that file
 * names, next to it. Text is drawn in screen coordinates with y growing downwards; unless a
 * method says otherwise (x, y) is the top left corner of the text. Sizes (string width, line
 * height) are at scale 1; colours are 0..255 per channel.
 */
public class GameFont {
    /** Drawn in place of a null text. */
    public static String defaultText = "-";
    /** The character the fonts draw as the coin symbol. */
    public static String currencySymbol = "~";

    public final String path;
    public final BitmapFont font;
    private final GlyphLayout layout = new GlyphLayout();

    /** Loads {@code path + ".fnt"}; throws when the file is missing. */
    public GameFont(String path) throws IOException {
        this.path = path;
        FileHandle file = Gdx.files.internal(path + ".fnt");
        if (!file.exists()) {
            throw new FileNotFoundException(file.path());
        }
        font = new BitmapFont(file, true);
    }

    // ---- metrics -------------------------------------------------------------------------------

    public float getLineHeight() {
        return font.getLineHeight();
    }

    public float getStringWidth(String text) {
        layout.setText(font, text(text));
        return layout.width;
    }

    // ---- drawing -------------------------------------------------------------------------------

    public void drawString(PolygonSpriteBatch batch, String text, float x, float y, float scale) {
        draw(batch, text, x, y, scale, scale, 255, 255, 255, 255);
    }

    /** Text first: draws at scale 1 in white. */
    public void drawString(String text, PolygonSpriteBatch batch, float x, float y) {
        draw(batch, text, x, y, 1, 1, 255, 255, 255, 255);
    }

    /** Text first: draws tinted at scale 1. */
    public void drawString(String text, PolygonSpriteBatch batch, float x, float y, int r, int g, int b, int a) {
        draw(batch, text, x, y, 1, 1, r, g, b, a);
    }

    /** Text first: draws tinted and scaled. */
    public void drawString(String text, PolygonSpriteBatch batch, float x, float y, int r, int g, int b, int a, float scale) {
        draw(batch, text, x, y, scale, scale, r, g, b, a);
    }

    /** Draws with separate horizontal and vertical scales. */
    public void drawStringScaled(PolygonSpriteBatch batch, String text, float x, float y, float scaleX, float scaleY) {
        draw(batch, text, x, y, scaleX, scaleY, 255, 255, 255, 255);
    }

    /** Draws the text centred on (x, y), horizontally and vertically. */
    public void drawStringCentered(PolygonSpriteBatch batch, String text, float x, float y, float scale) {
        drawStringCentered(batch, text, x, y, scale, 255, 255, 255, 255);
    }

    public void drawStringCentered(PolygonSpriteBatch batch, String text, float x, float y, float scale, int r, int g, int b, int a) {
        float width = getStringWidth(text) * scale;
        float height = getLineHeight() * scale;
        draw(batch, text, x - width / 2, y - height / 2, scale, scale, r, g, b, a);
    }

    /** Draws the text centred on (x, y), broken into lines no wider than width. */
    public void drawStringWrapped(PolygonSpriteBatch batch, String text, float x, float y, float width, float scale) {
        font.getData().setScale(scale);
        layout.setText(font, text(text), Color.WHITE, width, Align.center, true);
        font.draw(batch, layout, x - width / 2, y - layout.height / 2);
        font.getData().setScale(1);
    }

    /** Draws the text centred on (x, y) and rotated about that point by degrees. */
    public void drawRotatedString(PolygonSpriteBatch batch, String text, float x, float y, float scale, float degrees) {
        Matrix4 saved = batch.getTransformMatrix().cpy();
        Matrix4 rotated = saved.cpy().translate(x, y, 0).rotate(0, 0, 1, degrees);
        batch.setTransformMatrix(rotated);
        drawStringCentered(batch, text, 0, 0, scale);
        batch.setTransformMatrix(saved);
    }

    /** Text first: draws scaled at (x, y), rotated by degrees about (x + originX, y + originY). */
    public void drawStringRotated(String text, PolygonSpriteBatch batch, float x, float y, float scale, float originX, float originY, int degrees) {
        Matrix4 saved = batch.getTransformMatrix().cpy();
        batch.setTransformMatrix(saved.cpy().translate(x + originX, y + originY, 0).rotate(0, 0, 1, degrees));
        drawString(batch, text, -originX, -originY, scale);
        batch.setTransformMatrix(saved);
    }

    private void draw(PolygonSpriteBatch batch, String text, float x, float y, float scaleX, float scaleY,
                      int r, int g, int b, int a) {
        BitmapFont.BitmapFontData data = font.getData();
        data.setScale(scaleX, scaleY);
        font.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        font.draw(batch, text(text), x, y);
        font.setColor(Color.WHITE);
        data.setScale(1);
    }

    private static String text(String text) {
        return text == null ? defaultText : text;
    }

    public void dispose() {
        font.dispose();
    }
}
