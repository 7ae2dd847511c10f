/*
 * Shows the credits as blocks laid out top down from one scroll offset, in screen coordinates
 * where y grows downwards. The constructor turns each category of the JSON into a CreditCategory
 * holding one CreditContent per entry, then appends the back button, so the button always comes
 * last. The update loop lowers the offset each frame until the list's end rises to 60% of the
 * screen height. A press pauses this, and drags move the offset by the pointer's change until
 * release.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;

/**
 * Credits (view 502): the categories of Configs/credits.json ({"<category>": ["<entry>", ...]})
 * scroll up the screen, followed by a back button; drag scrolls by hand. Back returns to the level
 * select (505).
 */
public class ViewCredits extends GameView {
    private static final float SCROLL_SPEED = 1.5f;

    private final ArrayList<CreditComponent> components = new ArrayList<>();
    private final CreditsFloatingButton backButton = new CreditsFloatingButton();
    /**
     * Top of the first block; falling values move the whole list up.
     */
    private float scroll;
    private float contentHeight;
    /**
     * Y of the last press or drag, or -1 while no pointer is down; auto scrolling runs only at -1.
     */
    private int lastDragY = -1;

    public ViewCredits() {
        super("ViewCredits");
        viewId = 502;
        CreditCategory.setStyle(GuiViewAssetCacher.font, 20);
        CreditContent.setStyle(GuiViewAssetCacher.font, 10);
        JsonValue root = new JsonReader().parse(Gdx.files.internal("Configs/credits.json"));
        for (JsonValue category = root.child; category != null; category = category.next) {
            CreditCategory c = new CreditCategory(category.name);
            for (JsonValue entry = category.child; entry != null; entry = entry.next) {
                c.addChild(new CreditContent(entry.asString()));
            }
            components.add(c);
        }
        GUIObject back = GUIObject.createTextButton(0, "BACK", GameManager.screenWidth / 2 - 100, 0, 200, 80);
        backButton.buttons = new GUIObject[]{back};
        backButton.offset = 40;
        components.add(backButton);
        // Starting at the screen height puts the first block just below the visible area.
        scroll = GameManager.screenHeight;
        layout();
    }

    private void layout() {
        float cursor = scroll;
        for (int i = 0; i < components.size(); i++) {
            components.get(i).layout(cursor);
            cursor = components.get(i).getBottom();
        }
        // Height of all blocks together, e.g. scroll 800 and last bottom 2000 give 1200.
        contentHeight = cursor - scroll;
    }

    @Override
    public void update() {
        // With screen height 1000 and contentHeight 1200, scrolling stops once scroll reaches
        // about -600, leaving the list's end at y 600.
        if (lastDragY < 0 && scroll + contentHeight > GameManager.screenHeight * 0.6f) {
            scroll -= SCROLL_SPEED;
            layout();
        }
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        for (int i = 0; i < components.size(); i++) {
            components.get(i).draw(batch);
        }
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        lastDragY = y;
        backButton.buttons[0].pointerPressed(x, y);
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
        if (lastDragY >= 0) {
            // The first block cannot be dragged below its starting place; dragging upwards has no
            // limit.
            scroll = Math.min(GameManager.screenHeight, scroll + y - lastDragY);
            lastDragY = y;
            layout();
        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        lastDragY = -1;
        if (backButton.buttons[0].pointerReleased(x, y)) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Game.changeView(505);
    }

    @Override
    public void deallocate() {
        for (int i = 0; i < components.size(); i++) {
            components.get(i).release();
        }
        components.clear();
        // The category and content styles are static, so they are freed only after every block is
        // released.
        CreditCategory.deallocate();
        CreditContent.deallocate();
        super.deallocate();
    }
}
