/*
 * Shows a global high-score table after sending the current event score. The constructor loads
 * bitmaps and button positions, blocks until GameManager.uuidChecked by running frames, then
 * starts a thread whose run() sends the score with the user id and name. The response listener
 * parses 30 name and score pairs plus the player's rank and sets the three volatile flags, which
 * paintGUI reads to choose between the loading, retry and table screens. Touches either retry
 * after a failed connection or request an exit, which update() carries out on the next frame.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class ViewScores extends GameView implements Runnable {

    /**
     * Both arrays have 50 slots, while parseScoreString and paintGUI use only the first 30.
     */
    public String[] playerNames;
    public String[] playerScores;
    /**
     * Holds "NA" until a response has been parsed.
     */
    public String userRank;
    /**
     * The event's score as text, taken once at construction and sent with every request, retries
     * included.
     */
    public String scoreText;

    public Bitmap backButtonBitmap;
    public Bitmap yesButtonBitmap;
    public Bitmap noButtonBitmap;
    public Bitmap loadingBackgroundBitmap;

    public Point yesButtonPos;
    public Point backButtonPos;
    public Point noButtonPos;

    /**
     * These flags are volatile because the response listener writes them off the view thread while
     * paintGUI reads them.
     */
    public volatile boolean connectionFailed;
    public volatile boolean loading;
    public volatile boolean showingScores;
    /**
     * Set by input handlers and cleared by update(), which performs the view change.
     */
    public boolean exitRequested;

    public ViewScores() {
        this.viewId = 531;
        initFields();
        // Bitmaps are loaded before initPoints, which places the buttons using their sizes.
        loadBitmaps();
        initPoints();
        // The constructor does not return until GameManager.uuidChecked is true. Each pass calls
        // GameManager.instance.runFrame with the screen size.
        waitForUuid();
        startDownload();
    }

    private void waitForUuid() {
        Debug.print("checking UUID: " + GameManager.uuid);
        while (!GameManager.uuidChecked) {
            GameManager.instance.runFrame(PlatformService.scaleToDevice(GameManager.screenWidth), PlatformService.scaleToDevice(GameManager.screenHeight));
        }
        Debug.print("done checking UUID: " + GameManager.uuid);
    }

    private void startDownload() {
        Debug.print("downloadingSCores");
        connectionFailed = false;
        showingScores = false;
        loading = true;
        // run() performs submitScore off the view thread. The flags set by the response listener
        // are the ones paintGUI() reads.
        Thread t = new Thread(this);
        t.start();
    }

    // Response is "name|score|" repeated 30 times followed by "rank|"
    private void parseScoreString(String str) {
        int temp = 0;
        for (int i = 0; i < 30; i++) {
            // Each pass copies the text up to the next "|" and moves temp just past it, so
            // "a|120|b|90|" gives names a and b with scores 120 and 90. A reply with too few
            // fields makes indexOf return -1, substring throws, and onResponse treats that as a
            // failed connection.
            playerNames[i] = str.substring(temp, str.indexOf("|", temp));
            temp = str.indexOf("|", temp) + 1;
            playerScores[i] = str.substring(temp, str.indexOf("|", temp));
            temp = str.indexOf("|", temp) + 1;
        }
        // After the 30 pairs, the next field is the player's rank.
        userRank = str.substring(temp, str.indexOf("|", temp));
    }

    @Override
    public void run() {
        submitScore();
    }

    private void requestExit() {
        exitRequested = true;
    }

    private void loadBitmaps() {
        backButtonBitmap = new Bitmap("/Images/GUI/ScoreView/back_button.png");
        yesButtonBitmap = new Bitmap("/Images/GUI/ScoreView/yes_button.png");
        noButtonBitmap = new Bitmap("/Images/GUI/ScoreView//no_button.png");
        loadingBackgroundBitmap = new Bitmap("/Images/GUI/LoadingScreen/bg.png");
    }

    private void submitScore() {
        Debug.print(" ======  Submitting Score: " + Storage.get("topScore", null) + " with Username: " + Game.testName);

        // The query carries the UUID, Game.testName and scoreText.
        String postData = "?UUID=" + GameManager.uuid + "&fname=" + Game.testName + "&score=" + scoreText;
        Debug.print("postData: " + postData);
        PlatformService.sendRequest("https://scores.example/scores/StuntExtreme.php" + postData, "",
                new NetworkResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        Debug.print("response:" + response);
                        try {
                            // A null reply is handled like a failed connection, which makes
                            // paintGUI show the retry prompt.
                            if (response != null) {
                                parseScoreString(response);
                                connectionFailed = false;
                                showingScores = true;
                                loading = false;
                            } else {
                                connectionFailed = true;
                                loading = false;
                                showingScores = false;
                            }

                        } catch (Exception e) {
                            connectionFailed = true;
                            loading = false;
                            showingScores = false;
                        }

                    }
                }

        );

    }

    private void initFields() {
        connectionFailed = false;
        // loading starts true, so the first frame shows the loading text before any reply.
        loading = true;
        showingScores = false;
        playerNames = new String[50];
        playerScores = new String[50];
        userRank = "NA";
        scoreText = "" + LiveEventManager.current.currentScore;
    }

    @Override
    public void paint(PolygonSpriteBatch spriteBatch, float p_alpha) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void paintGUI(PolygonSpriteBatch spriteBatch) {
        Bitmap.drawBitmap(spriteBatch, loadingBackgroundBitmap, 0.0f, 0.0f);
        // The title is centred using its measured width and drawn at one thirtieth of the screen
        // height.
        Game.font1.drawString("Global Hi-scores", spriteBatch, GameManager.screenWidth / 2 - Game.font1.getStringWidth("Global Hi-scores") / 2, GameManager.screenHeight / 30);

        // loading is checked first, then connectionFailed, then showingScores; when all three are
        // false only the background and title are drawn.
        if (loading) {
            Game.font1.drawString("Loading", spriteBatch, GameManager.screenWidth / 2 - Game.font1.getStringWidth("Loading") / 2, GameManager.screenHeight / 2 - Game.font1.getLineHeight() / 2);
            Bitmap.drawBitmap(spriteBatch, backButtonBitmap, backButtonPos.x, backButtonPos.y);
        } else if (connectionFailed) {
            Game.font1.drawString("Connection to server failed. Retry?", spriteBatch, GameManager.screenWidth / 2 - Game.font1.getStringWidth("Connection to server failed. Retry?") / 2, GameManager.screenHeight / 2);
            Bitmap.drawBitmap(spriteBatch, noButtonBitmap, noButtonPos.x, noButtonPos.y);
            Bitmap.drawBitmap(spriteBatch, yesButtonBitmap, yesButtonPos.x, yesButtonPos.y);

        } else if (showingScores) {
            // This is the same bottom-left spot that pointerReleased tests for exit.
            Bitmap.drawBitmap(spriteBatch, backButtonBitmap, 0.0f, GameManager.screenHeight - backButtonBitmap.getHeight());

            for (int i = 0; i < 30; i++) {
                // Rows are 25 apart from y = 45, so row 30 sits at 770.
                float rowY = 45 + i * 25;
                Game.font1.drawString((i + 1) + ".", spriteBatch, (float) (GameManager.screenWidth / 8), rowY);
                Game.font1.drawString(playerNames[i], spriteBatch, GameManager.screenWidth / 6, rowY);
                Game.font1.drawString(playerScores[i], spriteBatch, GameManager.screenWidth * 2 / 3, rowY);
            }

            Game.font1.drawString("Your rank: " + userRank, spriteBatch, GameManager.screenWidth / 2 - Game.font1.getStringWidth("Your rank: " + userRank) / 2, GameManager.screenHeight - Game.font1.getLineHeight() * 2);


        }

    }

    @Override
    public void pause() {

    }

    @Override
    public void pointerDragged(int x, int y, int pointer) {

    }

    @Override
    public void pointerPressed(int x, int y, int pointer) {
        // Retry is only possible after a failed connection, and only for a press in the
        // bottom-right area the size of the back bitmap, where the yes button is drawn. The second
        // argument is compared with the screen width and the third with the screen height.
        if (connectionFailed && y > GameManager.screenWidth - backButtonBitmap.getWidth() && y < GameManager.screenWidth && pointer > GameManager.screenHeight - backButtonBitmap.getHeight() && pointer < GameManager.screenHeight) {
            retryDownload();
        }
    }

    @Override
    public void pointerReleased(int x, int y, int pointer) {

        // The bottom-left back region is checked on release in every state. The exit itself is
        // deferred to update().
        if (y > 0 && y < backButtonBitmap.getWidth() && pointer > GameManager.screenHeight - backButtonBitmap.getHeight() && pointer < GameManager.screenHeight)
            requestExit();

    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        if (exitRequested) {
            // The flag is cleared first, so the sound and view change to 505 happen once per
            // request.
            exitRequested = false;
            Game.playSound157();
            Game.changeView(505);
        }
    }

    @Override
    public void onStringResult(int i, String str) {

    }

    @Override
    public void onDialogResult(int id, int vk, String[] properties) {

    }

    /**
     * startDownload already sets these flags. The assignments before it set the same state.
     */
    public final void retryDownload() {
        Game.playSound157();
        loading = true;
        connectionFailed = false;
        startDownload();
    }

    public final void initPoints() {
        // Yes goes bottom-right; back and no share the bottom-left corner, and only one of them is
        // drawn in each state.
        yesButtonPos = new Point(GameManager.screenWidth - yesButtonBitmap.getWidth(), GameManager.screenHeight - yesButtonBitmap.getHeight());
        backButtonPos = new Point(0.0f, GameManager.screenHeight - backButtonBitmap.getHeight());
        noButtonPos = new Point(0.0f, GameManager.screenHeight - noButtonBitmap.getHeight());
    }

    public final void disposeBitmaps() {
        // Each field is checked for null and then cleared, so a second call disposes nothing more.
        if (backButtonBitmap != null) backButtonBitmap.dispose();
        backButtonBitmap = null;

        if (yesButtonBitmap != null) yesButtonBitmap.dispose();
        yesButtonBitmap = null;

        if (noButtonBitmap != null) noButtonBitmap.dispose();
        noButtonBitmap = null;

        if (loadingBackgroundBitmap != null) loadingBackgroundBitmap.dispose();
        loadingBackgroundBitmap = null;
    }

    @Override
    public void pointerMoved(int i, int i1) {

    }

    @Override
    public void pointerEntered(int i, int i1) {

    }

    @Override
    public void pointerExited(int i, int i1) {

    }

    @Override
    public void onBackPressed() {
        requestExit();
    }

    @Override
    public void deallocate() {
        disposeBitmaps();
        playerNames = null;
        playerScores = null;
        userRank = null;
        yesButtonPos = null;
    }


}
