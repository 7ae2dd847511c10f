package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * An image (a texture or a region of a loaded package atlas) and the static 2D drawing calls.
 * Drawing works in screen coordinates with the origin at the top left and y growing downwards
 * (the batch's projection is y-down), so regions are flipped vertically once when loaded.
 * Colours are 0..255 per channel.
 */
public class Bitmap {
    /** How newly loaded bitmaps are grouped into texture pages. */
    public enum Packing { NONE, DEFAULT, HUD }

    public static Packing packing = Packing.DEFAULT;
    /** Whether loading packs images into shared pages; on this platform every image keeps its own texture. */
    public static boolean packingEnabled;
    /** Whether new bitmaps look for their image in the loaded packages first. */
    public static boolean usePackage = true;
    /** A 1x1 white image for draws that name no image of their own (Coin's recorded draw); made by {@link #createDefault}. */
    public static Bitmap defaultBitmap;
    /** Fonts for HUD/debug text, set once the game has loaded its fonts. */
    public static GameFont defaultFont;
    public static GameFont debugFont;

    private static final Map<String, TextureAtlas> packages = new HashMap<>();
    private static final java.util.ArrayList<Bitmap> loaded = new java.util.ArrayList<>();
    private static Texture white;
    private static BitmapFont textFont;

    public final String path;
    /** Where the image came from: the file path, or "package:region" for a package image. */
    public String source;
    public Texture texture;
    public TextureRegion region;
    public Sprite sprite;
    public int width;
    public int height;
    /** True when the texture belongs to this bitmap (not to a package atlas). */
    private final boolean ownsTexture;

    /** Loads the image at the path (a region of a loaded package when it holds the image). */
    public Bitmap(String path) {
        this.path = path;
        // The default image's name, as a recording gives it, is the white image, not a file.
        TextureRegion packed = path.equals("white") ? new TextureRegion(white()) : usePackage ? findInPackages(path) : null;
        if (packed != null) {
            region = new TextureRegion(packed);
            texture = region.getTexture();
            ownsTexture = false;
            source = "package:" + path;
        } else {
            texture = new Texture(Gdx.files.internal(path));
            region = new TextureRegion(texture);
            ownsTexture = true;
            source = path;
        }
        region.flip(false, true);
        width = region.getRegionWidth();
        height = region.getRegionHeight();
        sprite = new Sprite(region);
        loaded.add(this);
    }

    /** The 1x1 white image as a bitmap (it does not own the texture). */
    private Bitmap(Texture texture) {
        path = source = "white";
        this.texture = texture;
        region = new TextureRegion(texture);
        width = height = 1;
        sprite = new Sprite(region);
        ownsTexture = false;
    }

    /** Makes {@link #defaultBitmap}; GameManager.create calls it once GL is up. */
    public static void createDefault() {
        defaultBitmap = new Bitmap(white());
    }

    private static TextureRegion findInPackages(String path) {
        String name = new FileHandle(path).nameWithoutExtension();
        for (TextureAtlas atlas : packages.values()) {
            TextureRegion region = atlas.findRegion(name);
            if (region != null) {
                return region;
            }
        }
        return null;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Sets the texture wrap in u and v: 0 clamp to edge, 1 repeat, 2 mirrored repeat.
     */
    public void setWrap(int u, int v) {
        texture.setWrap(wrap(u), wrap(v));
    }

    private static Texture.TextureWrap wrap(int mode) {
        switch (mode) {
            case 1: return Texture.TextureWrap.Repeat;
            case 2: return Texture.TextureWrap.MirroredRepeat;
            default: return Texture.TextureWrap.ClampToEdge;
        }
    }

    /**
     * Sets the texture filter (0 nearest, 1 linear; for minification and magnification) and the
     * wrap in both directions (as {@link #setWrap}).
     */
    public void setTextureParameters(int filter, int wrap) {
        Texture.TextureFilter f = filter == 1 ? Texture.TextureFilter.Linear : Texture.TextureFilter.Nearest;
        texture.setFilter(f, f);
        texture.setWrap(wrap(wrap), wrap(wrap));
    }

    public void dispose() {
        if (ownsTexture && texture != null) {
            texture.dispose();
        }
        texture = null;
        loaded.remove(this);
    }

    /** Sets the engine's batch back to plain alpha blending (an effect may leave it additive). */
    public static void prepareBatch() {
        GameManager.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * The bitmap's region, its image loaded again when the bitmap was disposed with its view
     * (disposeAll) while a cache still holds it (BitmapCacher's rate prompt and confetti).
     */
    private static TextureRegion regionOf(Bitmap bitmap) {
        if (bitmap.texture == null && bitmap.ownsTexture) {
            bitmap.texture = new Texture(Gdx.files.internal(bitmap.path));
            bitmap.region.setTexture(bitmap.texture);
            bitmap.sprite.setTexture(bitmap.texture);
            loaded.add(bitmap);
        }
        return bitmap.region;
    }

    /** Disposes every bitmap still loaded. */
    public static void disposeAll() {
        for (Bitmap bitmap : loaded.toArray(new Bitmap[0])) {
            bitmap.dispose();
        }
    }

    // ---- packing and packages ---------------------------------------------------------------

    /** Bitmaps loaded from now on use this packing until {@link #resetPackingMode()}. */
    public static void setPacking(Packing mode) {
        packing = mode;
    }

    public static void resetPackingMode() {
        packing = Packing.DEFAULT;
    }

    /** Loads the atlas "path.atlas"; new bitmaps whose file name it holds take its region. */
    public static void loadPackage(String path) {
        if (!packages.containsKey(path)) {
            packages.put(path, new TextureAtlas(Gdx.files.internal(path + ".atlas")));
        }
    }

    public static void unloadPackage(String path) {
        TextureAtlas atlas = packages.remove(path);
        if (atlas != null) {
            atlas.dispose();
        }
    }

    public static TextureAtlas loadTextureAtlas(String path) {
        return new TextureAtlas(Gdx.files.internal(path));
    }

    // ---- drawing ----------------------------------------------------------------------------

    private static void setColor(PolygonSpriteBatch batch, int r, int g, int b, int a) {
        batch.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
    }

    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y) {
        drawBitmap(batch, bitmap, x, y, 255, 255, 255, 255);
    }

    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, int alpha) {
        drawBitmap(batch, bitmap, x, y, 255, 255, 255, alpha);
    }

    /** Draws tinted; (x, y) is the top left corner. */
    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, int r, int g, int b, int a) {
        setColor(batch, r, g, b, a);
        batch.draw(regionOf(bitmap), x, y, bitmap.width, bitmap.height);
        batch.setColor(Color.WHITE);
    }

    /** Draws rotated (degrees) and scaled about the origin (ox, oy), measured from the top left corner at (x, y). */
    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float ox, float oy, float rotation, float scaleX, float scaleY) {
        drawBitmap(batch, bitmap, x, y, ox, oy, rotation, scaleX, scaleY, 255, 255, 255, 255);
    }

    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float ox, float oy, float rotation, float scaleX, float scaleY, int r, int g, int b, int a) {
        setColor(batch, r, g, b, a);
        batch.draw(regionOf(bitmap), x, y, ox, oy, bitmap.width, bitmap.height, scaleX, scaleY, rotation);
        batch.setColor(Color.WHITE);
    }

    /** Draws a frame animation's frame at (x, y), scaled and rotated (degrees) about (ox, oy), tinted. */
    public static void drawRotatedScaled(PolygonSpriteBatch batch, SpriteFrame frame, float x, float y, float ox, float oy, float scaleX, float scaleY, float rotation, int r, int g, int b, int a) {
        drawBitmap(batch, frame.bitmap, x, y, ox, oy, rotation, scaleX, scaleY, r, g, b, a);
    }

    /** Draws centred on (x, y) minus the camera offset, rotated and scaled about its centre. */
    public static void drawBitmap(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float rotation, float scaleX, float scaleY, Point cameraOffset) {
        drawBitmap(batch, bitmap, x - bitmap.width / 2f - cameraOffset.x, y - bitmap.height / 2f - cameraOffset.y,
                bitmap.width / 2f, bitmap.height / 2f, rotation, scaleX, scaleY);
    }

    /**
     * Draws the part (srcX, srcY, srcW, srcH) of the bitmap, in its pixels from the top left, at
     * (x, y), tinted, rotated (degrees) and scaled about (ox, oy). A negative srcX, srcY, srcW or
     * srcH means the whole bitmap. A part drawn at scale 1 keeps its pixel size, so a fill bar
     * drawn with srcW = width * ratio shows that share of the bar.
     */
    public static void drawRegion(PolygonSpriteBatch batch, Bitmap bitmap, float x, float y, float srcX, float srcY, float srcW, float srcH,
                                  int r, int g, int b, int a, float ox, float oy, float rotation, float scaleX, float scaleY) {
        if (srcX < 0 || srcY < 0 || srcW < 0 || srcH < 0) {
            srcX = 0;
            srcY = 0;
            srcW = bitmap.width;
            srcH = bitmap.height;
        }
        if (srcW <= 0 || srcH <= 0) {
            return;
        }
        TextureRegion part = new TextureRegion(regionOf(bitmap).getTexture(),
                bitmap.region.getRegionX() + Math.round(srcX),
                bitmap.region.getRegionY() - (bitmap.region.isFlipY() ? bitmap.height : 0) + Math.round(srcY),
                Math.round(srcW), Math.round(srcH));
        part.flip(false, true);
        setColor(batch, r, g, b, a);
        batch.draw(part, x + srcX, y + srcY, ox - srcX, oy - srcY, srcW, srcH, scaleX, scaleY, rotation);
        batch.setColor(Color.WHITE);
    }

    private static Texture white() {
        if (white == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            white = new Texture(pixmap);
            pixmap.dispose();
        }
        return white;
    }

    /** Fills the rectangle with the colour. */
    /** Fills the rectangle with the colour. */
    public static void fillRect(PolygonSpriteBatch batch, float x, float y, float w, float h, com.badlogic.gdx.graphics.Color color) {
        fillRect(batch, x, y, w, h, (int) (color.r * 255), (int) (color.g * 255), (int) (color.b * 255), (int) (color.a * 255));
    }

    public static void fillRect(PolygonSpriteBatch batch, float x, float y, float w, float h, int r, int g, int b, int a) {
        setColor(batch, r, g, b, a);
        batch.draw(white(), x, y, w, h);
        batch.setColor(Color.WHITE);
    }

    /** Draws a line of the given width from (x1, y1) to (x2, y2). */
    public static void drawLine(PolygonSpriteBatch batch, float x1, float y1, float x2, float y2, float width, int r, int g, int b, int a) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        setColor(batch, r, g, b, a);
        batch.draw(white(), x1, y1 - width / 2f, 0, width / 2f, length, width, 1, 1, angle, 0, 0, 1, 1, false, false);
        batch.setColor(Color.WHITE);
    }

    /** Draws a line given in world coordinates, shifted by the camera position. */
    public static void drawLine(PolygonSpriteBatch batch, float x1, float y1, float x2, float y2, float width, int r, int g, int b, int a, Point camera) {
        drawLine(batch, x1 - camera.x, y1 - camera.y, x2 - camera.x, y2 - camera.y, width, r, g, b, a);
    }

    /** Marks a point with a red 6x6 square centred on it. */
    public static void drawPoint(PolygonSpriteBatch batch, float x, float y) {
        fillRect(batch, x - 3, y - 3, 6, 6, 255, 0, 0, 255);
    }

    public static void drawPoint(PolygonSpriteBatch batch, float x, float y, Point camera) {
        drawPoint(batch, x - camera.x, y - camera.y);
    }

    public static void drawPoint(PolygonSpriteBatch batch, float x, float y, Point camera, Color color) {
        fillRect(batch, x - camera.x - 3, y - camera.y - 3, 6, 6,
                (int) (color.r * 255), (int) (color.g * 255), (int) (color.b * 255), (int) (color.a * 255));
    }

    private static BitmapFont textFont() {
        if (textFont == null) {
            textFont = new BitmapFont(true);
        }
        return textFont;
    }

    /** Debug text in the built-in font; (x, y) is the top left of the text. */
    public static void drawText(PolygonSpriteBatch batch, String text, float x, float y) {
        textFont().draw(batch, text, x, y);
    }

    /** Debug text in the built-in font, tinted with the colour. */
    public static void drawText(PolygonSpriteBatch batch, String text, float x, float y, Color color) {
        textFont().setColor(color);
        textFont().draw(batch, text, x, y);
        textFont().setColor(Color.WHITE);
    }

    /** Debug text at a world position shifted by the camera, at the given scale. */
    public static void drawText(PolygonSpriteBatch batch, String text, Point position, Point camera, float scale) {
        BitmapFont font = textFont();
        font.getData().setScale(scale);
        font.draw(batch, text, position.x - camera.x, position.y - camera.y);
        font.getData().setScale(1);
    }
}
