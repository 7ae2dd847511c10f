package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * A block of text wrapped to a width, drawn centred on a point. Words are kept whole; a word
 * wider than the box gets a line of its own. Lines beyond maxLines are dropped.
 */
public class TextBox {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    public final GameFont font;
    public final float width;
    public final int alignment;
    public final float scale;
    public final float lineSpacing;
    /** Colour of a shadow copy drawn under the text, or null for none. */
    public final ColorRGBA shadowColor;
    /** Offset of the shadow copy; (2, 2) when null. */
    public final Point shadowOffset;
    public final String[] lines;

    /**
     * @param width       box width in pixels at the given scale
     * @param alignment   ALIGN_LEFT, ALIGN_CENTER or ALIGN_RIGHT, within the box
     * @param maxLines    the most lines kept
     * @param scale       text scale the lines are wrapped and drawn at
     * @param lineSpacing extra pixels between lines
     */
    public TextBox(GameFont font, float width, String text, int alignment, int maxLines, float scale, float lineSpacing,
                   ColorRGBA shadowColor, Point shadowOffset) {
        this.font = font;
        this.width = width;
        this.alignment = alignment;
        this.scale = scale;
        this.lineSpacing = lineSpacing;
        this.shadowColor = shadowColor;
        this.shadowOffset = shadowOffset != null ? shadowOffset : new Point(2, 2);
        this.lines = wrap(text == null ? "" : text, maxLines);
    }

    private String[] wrap(String text, int maxLines) {
        java.util.ArrayList<String> result = new java.util.ArrayList<>();
        for (String paragraph : text.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.trim().split("\\s+")) {
                if (word.isEmpty()) {
                    continue;
                }
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && font.getStringWidth(candidate) * scale > width) {
                    result.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            result.add(line.toString());
        }
        while (result.size() > maxLines) {
            result.remove(result.size() - 1);
        }
        return result.toArray(new String[0]);
    }

    /** Height of the whole block at the given extra scale. */
    public float getHeight(float paintScale) {
        float s = scale * paintScale;
        return lines.length * font.getLineHeight() * s + Math.max(0, lines.length - 1) * lineSpacing * paintScale;
    }

    /** Draws the block centred on (x, y), scaled by paintScale on top of its own scale, tinted. */
    public void paint(PolygonSpriteBatch batch, float x, float y, float paintScale, int r, int g, int b, int a) {
        if (shadowColor != null) {
            paintLines(batch, x + shadowOffset.x, y + shadowOffset.y, paintScale, (int) (shadowColor.r * 255),
                    (int) (shadowColor.g * 255), (int) (shadowColor.b * 255), (int) (shadowColor.a * 255 * a / 255f));
        }
        paintLines(batch, x, y, paintScale, r, g, b, a);
    }

    private void paintLines(PolygonSpriteBatch batch, float x, float y, float paintScale, int r, int g, int b, int a) {
        float s = scale * paintScale;
        float boxWidth = width * paintScale;
        float lineY = y - getHeight(paintScale) / 2;
        for (String line : lines) {
            float lineWidth = font.getStringWidth(line) * s;
            float lineX;
            if (alignment == ALIGN_LEFT) {
                lineX = x - boxWidth / 2;
            } else if (alignment == ALIGN_RIGHT) {
                lineX = x + boxWidth / 2 - lineWidth;
            } else {
                lineX = x - lineWidth / 2;
            }
            font.drawString(line, batch, lineX, lineY, r, g, b, a, s);
            lineY += font.getLineHeight() * s + lineSpacing * paintScale;
        }
    }
}
