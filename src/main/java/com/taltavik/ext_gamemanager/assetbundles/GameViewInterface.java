package com.taltavik.ext_gamemanager.assetbundles;

/** A game view as the extension library sees it (com.taltavik.gamemanager.GameView implements it). */
public interface GameViewInterface {
}
