/*
 * Runs a booster dropdown panel as static state. The panel is drawn by one Spine skeleton plus an
 * optional VFX skeleton, and holds four buttons, each tied to a BoosterInfo. initialize builds the
 * skeletons, collision map and buttons. Each frame, update positions and advances them and draw
 * renders them, while onTouch maps the collision tag under a touch to opening, closing or buying a
 * booster. The animation listener moves the panel between closed, opening, open and closing
 * states. loadAnimationIds has to run before initialize and before any callback, since both
 * compare against the ids it fills in.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class QuickBoosterDropDown {
	
	public static int boosterAnimId;
	public static int boosterOutAnimId;
	public static int boosterInAnimId;
	public static int openIdleAnimId;
	public static int doubleCoinPressAnimId;
	public static int doubleWaitTimePressAnimId;
	public static int instantCookPressAnimId;
	public static int noBurnPressAnimId;
	
	/**
	 * One button per booster type; lookups by type scan in list order and stop at the first match.
	 */
	public static ArrayList<QuickBoosterDropDownButton> buttons;
	public static SpineSkeleton skeleton;
	public static CollisionSpine collisionSpine;
	/**
	 * Looping highlight effect drawn only while showVfx is true.
	 */
	public static SpineSkeleton vfxSkeleton;
	
	/**
	 * Set true as soon as the opening animation starts, and set false only when the closing
	 * animation completes.
	 */
	public static boolean boosterPanelOpen;
	public static boolean showVfx;
	/**
	 * False below level index 4 and after deallocate; it gates draw, update and onTouch.
	 */
	public static boolean enabled;
	
	public static SpineSkeleton getSkeleton() {
		return skeleton;
	}
	
	/**
	 * Returns the value just assigned, so callers can chain it.
	 */
	public static boolean setBoosterPanelOpen(boolean isBoosterPanelOpen) {
		return boosterPanelOpen = isBoosterPanelOpen;
	}

	/**
	 * A type with no matching button is ignored.
	 */
	public static void activateBooster(int boosterType) {
		for (int i = 0; i < buttons.size(); i++) {
			if (boosterType == buttons.get(i).boosterInfo.boosterType) {
				buttons.get(i).activate();
				break;
			}
		}
	}

	/**
	 * Buttons is replaced with an empty list rather than null, so the null checks in draw and
	 * update pass; the enabled flag is what stops them.
	 */
	public static void deallocate() {
        enabled=false;
		
		skeleton = null;
		collisionSpine = null;
		buttons = new ArrayList<>();
		vfxSkeleton = null;
	}


	/**
	 * Returns true when the booster was applied, either from stock or by paying coins. Returns
	 * false if it is already active or coins fall short. onTouch plays the press animation only on
	 * true.
	 */
	public static boolean purchaseBooster(int boosterType){
		if (isBoosterActive(boosterType)){
			return false;
		}
		if(getBoosterCount(boosterType) > 0) {
			// An owned booster is used up before any currency is charged
			activateBooster(boosterType);
			// Consuming right after activating takes one unit from the owned stock; unlike the
			// paid path, no ticks are set here.
			deactivateBooster(boosterType);
			return true;
		}else {

			int boosterPrice = getBoosterCost(boosterType);

			// Example: price 50 with 120 coins leaves 70; with 40 coins it falls to the
			// insufficient-currency branch.
			if (boosterPrice <= ScoreManager.getTotalCoins()) {
				ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() - boosterPrice);
				SoundManager.playSoundWithLoop(153, false);

				activateBooster(boosterType);
				// The panel is open during a purchase, so the new active booster's tick is shown
				// at once.
				playTicks();
				String name = "quickBooster_" + PlatformService.idToString(boosterType);
				// Reports the spend as a coin sink tagged with the booster type's name and the
				// current level's name.
				ScoreManager.sendCoinSink(name, boosterPrice, LevelInfo.getCurrentLevel().getName());

				return true;
			} else {
				// The native dialog path plays no failure sound; only the in-game popup does.
				if (Game.useNativeDialogs) {
					PlatformService.showMessage("Insufficient Currency", "You don't have sufficient currency to purchase this product");
				} else {
					GameManager.currentView.showInsufficientCurrencyPopup("QuickBooster", 0, boosterPrice);
					SoundManager.playSoundWithLoop(152, false);
				}
				return false;
			}

		}
	}
	
	public static void deactivateBooster(int boosterType) {
		for (int i = 0; i < buttons.size(); i++) {
			if (boosterType == buttons.get(i).boosterInfo.boosterType) {
				buttons.get(i).consume();
				break;
			}
		}
	}
	
	public static AnimationEventListener createAnimationListener() {
        // Completion callbacks drive the state machine. When opening finishes, ticks are shown,
        // counts reloaded and the open idle loops. When closing finishes, ticks are cleared, the
        // closed idle loops and the panel is marked closed. When any press finishes, the panel
        // closes.
        return new AnimationEventListener() {
            @Override
            public void animationStateCompleteOfSkeleton(int animID) {
                if (animID == boosterOutAnimId) {
                	playTicks();
                	updateButtons();
                	getSkeleton().setAnimation(openIdleAnimId, -1);
                } else if (animID == boosterInAnimId) {
                	clearTicks();
                	getSkeleton().setAnimation(boosterAnimId, -1);
                	setBoosterPanelOpen(false);
                } else if (animID == doubleCoinPressAnimId || animID == doubleWaitTimePressAnimId
                		|| animID == instantCookPressAnimId || animID == noBurnPressAnimId) {
                	getSkeleton().setAnimation(boosterInAnimId, 1);
                }
            }
            
            @Override
            public void animationInterruptedOfSkeleton(int animationID, int trackID) {
            	
            }
            
            @Override
            public void animationEventOfSkeleton(int animationID, float time, String eventLabel) {
            	
            }
        };
    }
	
	public static int getBoosterCost(int boosterType) {
		for (int i = 0; i < buttons.size(); i++) {
			QuickBoosterDropDownButton button = buttons.get(i);
			BoosterInfo boosterInfo = button.boosterInfo;
			if (boosterType == boosterInfo.boosterType) {
				return boosterInfo.price;
			}
		}
		// -1 marks a type with no button; getBoosterCount reports the same case as 0.
		return -1;
	}

	public static int getBoosterCount(int boosterType) {
		for (int i = 0; i < buttons.size(); i++) {
			QuickBoosterDropDownButton button = buttons.get(i);
			BoosterInfo boosterInfo = button.boosterInfo;
			if (boosterType == boosterInfo.boosterType) {
				return boosterInfo.count;
			}
		}
		return 0;
	}
	
	public static void loadAnimationIds() {
		boosterAnimId = PlatformService.stringToId("booster");
		boosterOutAnimId = PlatformService.stringToId("booster_out");
		boosterInAnimId = PlatformService.stringToId("booster_in");
		openIdleAnimId = PlatformService.stringToId("openIdle");
		doubleCoinPressAnimId = PlatformService.stringToId("doubleCoin_press");
		doubleWaitTimePressAnimId = PlatformService.stringToId("doubleWaitTime_press");
		instantCookPressAnimId = PlatformService.stringToId("instantCook_Press");
		noBurnPressAnimId = PlatformService.stringToId("noBurn_press");
	}
	
	public static boolean isBoosterActive(int boosterType) {
		if (buttons == null) {
			return false;
		}
		for (int i = 0; i < buttons.size(); i++) {
			QuickBoosterDropDownButton button = buttons.get(i);
			if (boosterType == button.boosterInfo.boosterType) {
				return button.isActive();
			}
		}
		
		return false;
	}
	
	public static boolean isBoosterPanelOpen() {
		return boosterPanelOpen;
	}

    /**
     * The skeleton must exist before the buttons, because each button looks up its bones and slots
     * in it. Each skeleton gets its own listener instance, but both act on the main skeleton.
     */
    public static void initialize() {
    	BitmapCacher.loadBoosterSkeleton();
        skeleton = new SpineSkeleton(createAnimationListener(), BitmapCacher.boosterSkeleton);
        collisionSpine = new CollisionSpine(skeleton.skeleton);
        skeleton.setAnimation(boosterAnimId, -1);
		boosterPanelOpen = false;
		
    	buttons = new ArrayList<>();
    	buttons.add(new QuickBoosterDropDownButton(BoosterManager.getBoosterByName("noBurn"), skeleton));
		buttons.add(new QuickBoosterDropDownButton(BoosterManager.getBoosterByName("instantCook"), skeleton));
		buttons.add(new QuickBoosterDropDownButton(BoosterManager.getBoosterByName("doubleWaitTime"), skeleton));
		buttons.add(new QuickBoosterDropDownButton(BoosterManager.getBoosterByName("doubleCoins"), skeleton));
        vfxSkeleton = new SpineSkeleton(createAnimationListener(), BitmapCacher.vfxSkeleton);
        vfxSkeleton.setAnimation(PlatformService.stringToId("boosterVFX"), true);
        // The effect appears only on level index 4, while the panel stays enabled on every later
        // level.
        showVfx = LevelInfo.getCurrentLevel().getIndex() == 4;
		enabled = LevelInfo.getCurrentLevel().getIndex() >= 4;
    }

	public static void draw(PolygonSpriteBatch pbatch) {
		if (buttons == null || !enabled) {
			return;
		}
		if (showVfx) {
			SpineSkeleton.render(pbatch, vfxSkeleton.skeleton, false);
		}
		if (isBoosterPanelOpen()) {
			// The dimming rectangle starts 100 left of and 500 above the origin and overshoots the
			// screen by the same margins, so it covers the view even when offset; 200 is the
			// colour's alpha.
			float levelX = -100.0f;
			float levelY = -500.0f;
			Bitmap.fillRect(pbatch, levelX, levelY, GameManager.screenWidth + 200, GameManager.screenHeight + 1000.0f, 0, 0, 0, 200);
		}
		SpineSkeleton.render(pbatch, skeleton.skeleton);
		collisionSpine.paint(pbatch, Point.ZERO);
		for (int i = 0; i < buttons.size(); i++) {
			QuickBoosterDropDownButton button = buttons.get(i);
			// Prices and counts are hidden while closed and during the closing animation, so they
			// don't float over the retracting panel.
			if (boosterPanelOpen && skeleton.currentAnimation != boosterInAnimId) {
				button.paint(pbatch);
			}
		}
	}

	public static void onTouch(float xPos, float yPos) {
        if (!enabled)return;
		// The tag names the skeleton region under the touch; only the box regions below react.
		String slotName = collisionSpine.getCollisionTag(xPos, yPos);
		if (slotName.equals("booster_box")) {
			// The first tap on the box turns the effect off for the rest of the level.
			showVfx =false;
			// Taps during the opening or closing animation match neither state and are ignored.
			if (skeleton.currentAnimation == boosterAnimId) {
				skeleton.setAnimation(boosterOutAnimId, 1);
				boosterPanelOpen = true;
			} else if (skeleton.currentAnimation == openIdleAnimId) {
				skeleton.setAnimation(boosterInAnimId, 1);
			}
		}
		else {
			// Booster slots react only while the panel counts as open; a successful purchase plays
			// its press animation, which then closes the panel through the listener.
			if (boosterPanelOpen) {
				
				if (slotName.equals("noBurn_box")) {
					if (purchaseBooster(BoosterManager.noBurnId)) {
						skeleton.setAnimation(noBurnPressAnimId, 1);
					}
				} else if (slotName.equals("doubleWaitTime_Box")) {
					if (purchaseBooster(BoosterManager.doubleWaitTimeId)) {
						skeleton.setAnimation(doubleWaitTimePressAnimId, 1);
					}
				} else if (slotName.equals("doubleCoin_box")) {
					if (purchaseBooster(BoosterManager.doubleCoinsId)) {
						skeleton.setAnimation(doubleCoinPressAnimId, 1);
					}
				} else if (slotName.equals("instantCook_box")) {
					if (purchaseBooster(BoosterManager.instantCookId)) {
						skeleton.setAnimation(instantCookPressAnimId, 1);
					}
				}
			}
		}
	}
	
	/**
	 * Only active buttons are touched, so a tick set while a booster was active stays attached if
	 * it becomes inactive before this runs.
	 */
	public static void clearTicks() {
		for (int i = 0; i < buttons.size(); i++) {
			QuickBoosterDropDownButton button = buttons.get(i);
			if (button.isActive()) {
				skeleton.skeleton.setAttachment(button.tickSlot.getData().getName(), null);
			}
		}
	}
	
	public static void playTicks() {
		for (int i = 0; i < buttons.size(); i++) {
			QuickBoosterDropDownButton button = buttons.get(i);
			if (button.isActive()) {
				skeleton.skeleton.setAttachment(button.tickSlot.getData().getName(), "tick");
			}
		}
	}
	
	public static void updateButtons() {
		refreshButtons();
	}

	public static void update() {
		if (buttons == null  || !enabled) {
			return;
		}
		try {
			int i = 0;
			while (i < buttons.size()) {
				buttons.get(i++).update();
			}
			// Example: screenHeight 1000 and offset 0 place the panel at (675, 145) and the effect
			// at (665, 120).
			skeleton.skeleton.setX(675);
			skeleton.skeleton.setY(25 + GameManager.screenHeight * 0.12f + GameManager.screenOffsetY);
			skeleton.update();
			collisionSpine.update();
			if (showVfx) {
				vfxSkeleton.skeleton.setX(665);
				vfxSkeleton.skeleton.setY(GameManager.screenHeight * 0.12f + GameManager.screenOffsetY);
				vfxSkeleton.update();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void refreshButtons() {
		for (int i = 0; i < buttons.size(); i++) {
			QuickBoosterDropDownButton button = buttons.get(i);
			button.reloadCount();
		}
	}
}
