/*
 * Holds the players of a scene in a list and in a map keyed by controller id, and forwards
 * per-frame calls to each player in list order. Each forwarding method walks the list through an
 * iterator and calls a single player method. deallocate clears both collections and sets them to
 * null, after which no other method can be used.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class PlayerQuery {
    public PlayerQuery() {
    }

    public ArrayList<Player> players = new ArrayList<>();
    /**
     * Keyed by controllerId: a later player with the same id replaces the earlier one here, but
     * both stay in players.
     */
    public DictionaryKeyValue<Integer, Player> playersById = new DictionaryKeyValue<>();

    public void noop() {// intended to do nothing
    }

    public void addPlayer(Player player) {
        players.add(player);
        playersById.put(player.controllerId, player);
    }

    public void updateAll() {
        // Calls onEnter on each player.
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            Player c = it.next();
            c.onEnter();
        }
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    public void deallocate() {
        players.clear();
        playersById.clear();
        playersById = null;
        players = null;
    }

    public Point getFirstPosition() {
        // Returns the position of the first player in the list.
        return getPlayers().get(0).position;
    }

    public Player getFirstPlayer(Point point) {
        return players.get(0);
    }

    public float maxDrawOrder() {
        // Starts at -999, which is returned when there are no players; otherwise the largest
        // drawOrder wins, so 2, 5 and 3 give 5.
        float maxDrawOrder = -999;
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            Player c = it.next();

            float temp = c.drawOrder;

            if (temp > maxDrawOrder) {
                maxDrawOrder = temp;
            }
        }
        return maxDrawOrder;
    }

    public Player getActivePlayer() {
        if (players == null || players.size() == 0) {
            return null;
        }

        for (int i = 0; i < players.size(); i++) {
            Player player = players.get(i);
            // Prefers the first player whose controller id is 1. With ids 2 and 1 in that order,
            // the second player is returned; with no id 1, the first player is.
            if (player != null && player.controllerId == 1) {
                return player;
            }
        }

        //default return player in case no controller is active
        return players.get(0);
    }

    public void lateUpdateAll() {
        // Calls onSpawn on each player.
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            Player c = it.next();
            c.onSpawn();
        }
    }

    public void fixedUpdateAll() {
        // Calls onRespawn on each player.
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            Player c = it.next();
            c.onRespawn();
        }
    }

    public void postUpdateAll() {
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            Player c = it.next();
            c.postUpdate();
        }
    }


    public void sendExternalEvent(int eventType, Entity o) {
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            Player c = it.next();
            c.onExternalEvent(eventType, o);
        }
    }

    public void removePlayer(Player player) {
        // Removes the player from the list only; playersById keeps its entry.
        players.remove(player);
    }

    public void setInputLockedAll(boolean value) {
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            Player c = it.next();
            c.setInputLocked(value);
        }
    }

    public void setPhysicsPausedAll(boolean value) {
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            Player c = it.next();
            c.setPhysicsPaused(value);
        }
    }

    public void setPosition(Point position) {
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            Player c = it.next();
            // Moves every player to the same point.
            c.setPlayerPosition(position.x, position.y);
        }
    }

    public void resetAll() {
        Iterator<Player> it = getPlayers().iterator();
        // Calls unlockControls on each player.
        while (it.hasNext()) {
            Player c = it.next();
            c.unlockControls();
        }
    }

    public void updateAnimations() {
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            Player c = it.next();
            c.animation.update();
        }
    }

    public void updateChildrenAll() {
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            Player c = it.next();
            c.updateChildren();
        }
    }

    public void checkCollisions() {
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            Player c = it.next();
            // Runs each player's collision update in list order.
            c.collision.update();
        }
    }

    public void updateObjectBoundsAll() {
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            Player c = it.next();
            c.updateObjectBounds();
        }
    }

    /**
     * Restarts every player's recorded position history, so it starts with the slow motion.
     */
    public void prepareSlowMotion() {
        Iterator<Player> it = getPlayers().iterator();
        while (it.hasNext()) {
            it.next().initPositionHistory();
        }
    }
}
