package com.taltavik.newgameproject;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.gamemanager.sound.MusicNode;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Builds the entities of a level map from their records. The record's type names the class:
 * Player, CameraObject, DecorationImage (or Decoration), Switch, MusicNode, Checkpoint,
 * RewardBasket, TutorialPanel, PowerUp. Other types are skipped.
 */
public class EntityCreatorAlphaGuns2 implements PolygonMap.EntityCreator {
    public static final int REWARD_BASKET_ID = 9201;

    @Override
    public Entity createEntity(PolygonMap map, EntityMapInfo info) {
        String type = info.type;
        if (type.equalsIgnoreCase("Player")) {
            Player player = new Player(info);
            ViewGameplay.playerQuery.addPlayer(player);
            return player;
        } else if (type.equalsIgnoreCase("CameraObject")) {
            ViewGameplay.cameraObject = new CameraObject(info);
            return ViewGameplay.cameraObject;
        } else if (type.equalsIgnoreCase("DecorationImage") || type.equalsIgnoreCase("Decoration")) {
            return new DecorationImage(info);
        } else if (type.equalsIgnoreCase("Switch")) {
            return new Switch_v2(info);
        } else if (type.equalsIgnoreCase("MusicNode")) {
            return new MusicNode(info);
        } else if (type.equalsIgnoreCase("Checkpoint")) {
            return new Checkpoint(info);
        } else if (type.equalsIgnoreCase("RewardBasket")) {
            return new RewardBasket(REWARD_BASKET_ID, info);
        } else if (type.equalsIgnoreCase("TutorialPanel")) {
            return new TutorialPanel(info);
        } else if (type.equalsIgnoreCase("PowerUp")) {
            return new PowerUps(info);
        }
        Debug.print("EntityCreatorAlphaGuns2: no entity for type " + type + " (" + info.name + ")");
        return null;
    }

    /**
     * Adds an entity made in code to the map under the name (kept when null). The attributes are
     * those the entity was made from; they are not read again here.
     */
    public static void addToList(PolygonMap map, Entity entity, String name, DictionaryKeyValue<String, String> attributes) {
        if (name != null) {
            entity.name = name;
        }
        map.addEntity(entity);
    }
}
