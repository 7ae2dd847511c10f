#!/usr/bin/env python3
"""Writes the placeholder skeletons the game loads (skeleton.json + skeleton.atlas + skeleton.png in
each folder under assets/), in the JSON form that the Spine stand-in (stubs/com/esotericsoftware/spine)
reads. Every image is a plain solid rectangle: a dark panel on the root bone, one coloured rectangle
per button (drawn under its bounding box) and per slot attachment. Colours come from the names, and
"off", "Disabled", "lock" and "null" states are grey, so a control's states look different. A button
shows its word (LABELS), set in the machine's DejaVu Sans Bold by ImageMagick's convert.
Run from the project root: python3 tools/make_placeholders.py"""
import colorsys, hashlib, json, os, re, struct, subprocess, zlib

# path: (kind, bones, boxes, slots "slot:att1,att2", animations, events "anim:event@time")
# kind: gui (480x360 panel) or obj (120x120 panel).
BOOST = "noBurn instantCook doubleWaitTime doubleCoins drone"
BOOST_ANIMS = " ".join(b + s for b in BOOST.split() for s in
                       ("", "_idle", "_click", "_activated", "_activatedIdle", "_ad", "_blink", "_drop", "_glow", "Press", "Selected", "_press", "_box"))
# the booster bar's buttons (QuickBoosterBarButton.setupAnimations: "<booster><suffix>")
BAR_SUFFIXES = ("_idle", "_locked", "_equipped", "_equipped_idle", "_unlocked", "_idle_clicked", "_locked_clicked")
BAR_BOOSTERS = "noBurn instantCook doubleWaitTime doubleCoins".split()
AD, AD_OFFERED, AD_GRANTED = ("Images/GameObjects/watchADBooster/adBooster_skeleton", ("_idle", "_click", "_drop", "_ad", "_blink"),
                              ("_activated", "_activatedIdle"))
PAUSE_ANIMS = "idle enter retry resume countdown restart exit quit soundOn soundOff musicOn musicOff vibrationOn vibrationOff"
SPECS = {
    "Images/GUI/PauseScreen/skeleton": ("gui", "missionName music sound vibration",
        "resume_box restart_box exit_box sound_box music_box vibration_box pcBound",
        "sound:SOUND,SOUND_off music:MUSIC,MUSIC_off vibration:VIBRATION,VIBRATION_off", PAUSE_ANIMS,
        "resume:resume@0.4 countdown:resumeEnd@0.9 exit:exit@0.4 restart:restart@0.4 quit:quit@0.4"),
    "Images/GUI/LevelClearScreen": ("gui", "coin currentLevel dish nextLevel victoryBone watchAdsBone",
        "resume_box watchAds_box", "watchAd:watchAd",
        "enter idle levelClearExit levelClearIdle levelClearInter nextClick watchAdsClick",
        "levelClearExit:quitEvent@0.4 nextClick:completeEvent@0.4 watchAdsClick:closeRewardScreen@0.4"),
    "Images/GUI/GameOverScreen": ("gui", "coin currentLevel dish", "exit_box restart_box boundingbox3", "upgradePressed:,upgradePressed",
        "enter idle exit levelClearExit levelClearIdle levelClearInter nextClick watchAdsClick", "levelClearExit:quitEvent@0.4"),
    "Images/GUI/TargetFailedScreen": ("gui", "currentLevel bar nextLevel balance", "exit_box restart_box moreTime moreCustomers",
        "+30sec:+30sec,3customers,chanceIcon icon:angryCustomers,dontWasteFood_icon,noBurnFood",
        "target_closeClick target_enter target_exit target_idle target_restartClick", ""),
    "Images/GUI/DailyRewardScreen": ("gui", "day1 day2 day3 day4 day5 day6 day7 days", "bonus_box claim_box",
        "dayBox:day1,day2,day3,day4,day5,day6,day7 dayBoxOverlay:day1Overlay countBox:countBox",
        "enter idle exit bonusClick claimClick day", ""),
    "Images/GUI/TabbedView": ("gui", "back bottom coinNumber coins currentLevel gemsNumber heart heartCount heartTimer preview top xpFill",
        "baseBox coinsBox currentLevelBox eventBox levelSelectBox raidBox shopBox", "shopBox2:eventBox",
        "idle home shop event", ""),
    "Images/GUI/TabbedView/heart": ("obj", "", "", "", "enter idle exit idleGlow_heart", ""),
    "Images/GUI/Title": ("gui", "play", "play_box", "", "enter idle idle_eggFood", ""),
    "Images/GUI/Tutorial/Panel": ("gui", "", "close_box closeClick_box play_box", "play:play,playDisabled",
        "enter idle exit tutorialPanelEntry tutorialPanelExit tutorialPanelIdle infoPanelEntry infoPanelExit infoPanelIdle", ""),
    "Images/GUI/Tutorial/Scene": ("gui", "", "", "", "enter idle exit", ""),
    "Images/GUI/internetDisconnect_skeleton": ("gui", "noAd tryAgain", "noAd_box tryAgain_box", "text:text,text2",
        "entry idle exit noAdClick tryAgainClick1 tryAgainClick2", ""),
    "Images/GUI/shop/bonePlacement_skeleton": ("gui", "bottom coinBeginner coinExpert coinGodlike coinRookie main noAds_bundle top", "", "", "idle", ""),
    "Images/GUI/shop/shopCard_skeleton": ("obj", "", "boundingbox", "sticker:bestValue,popular", "idle click", ""),
    # a level button of the level select (LevelSelectButton: level_box to tap, "text" bone for the number), one
    # shape per state: open, current, locked
    "Images/GUI/viewLevelSelect": ("obj", "commingSoon map level text", "level_box", "open:open current:current lock:lock",
        "idle clicked idle_currentLevel idle_lock", ""),
    "Images/GUI/viewLevelSelect/pallette": ("obj", "level", "level_box", "",
        "idle clicked idle_currentLevel idle_lock locked_ingame locked_levelStart", ""),
    "Images/GUI/viewLevelSelect/levelStartPopUp": ("gui", "Booster1 Booster2 Booster3 Booster4 level Target1 Target2 Target3", "close_box play_box", "play:play,playDisabled",
        "enter idle exit playPress infoPanelEntry infoPanelExit infoPanelIdle infoEnter infoExit infoIdle", ""),
    "Images/GUI/viewLevelSelect/purchasePanel": ("gui", "balanceCoin coin heading text", "closeClick_box purchase_box", "purchase:purchase,free",
        "enter idle exit closeClick purchaseClick", ""),
    # the quick-booster drop-down (QuickBoosterDropDown/QuickBooster): a button, cost bone, tick slot (empty until
    # bought) and coin icon per booster, names as QuickBoosterDropDownButton.initBonesAndSlots finds them
    "Images/GUI/GamePlayView/Booster": ("obj", "noBurnCost instantCookCost infiniteWaitTimeCost doubleCoinCost",
        "booster_box noBurn_box instantCook_box doubleWaitTime_Box doubleCoin_box",
        "noBurnTick:,tick instantCookTick:,tick YinfiniteWaitTimeTick:,tick doubleCoinTick:,tick coin:coin coin2:coin coin3:coin coin4:coin",
        "idle click booster booster_in booster_out openIdle doubleCoin_press doubleWaitTime_press instantCook_Press noBurn_press " + BOOST_ANIMS, ""),
    # the bar's box gives its height (QuickBoosterBar.update); each button shows its booster's word, "LOCKED"
    # over it while locked and "ON" while equipped, and takes taps on "boundingbox"; the price is drawn at "cost"
    "Images/GUI/GamePlayView/Booster/boosterBar/boosterPlacement_skeleton": ("gui", BOOST, "bar_box", "", "idle barClick", ""),
    "Images/GUI/GamePlayView/Booster/boosterBar/booster_skeleton": ("obj", "cost", "boundingbox",
        " ".join(b + ":" + b for b in BAR_BOOSTERS) + " lock:lock on:on",
        "idle barClick " + BOOST_ANIMS + " " + " ".join(b + s for b in BAR_BOOSTERS for s in BAR_SUFFIXES), ""),
    # the drop-down's glow on level 5 (QuickBoosterDropDown.showVfx): one shape around the closed drop-down's button
    "Images/GameObjects/VFX": ("obj", "", "booster_box noBurn_box instantCook_box doubleWaitTime_Box doubleCoin_box", "glow:glow",
        "idle boosterVFX booster booster_in booster_out openIdle doubleCoin_press doubleWaitTime_press instantCook_Press noBurn_press " + BOOST, ""),
    "Images/GameObjects/AdditiveVFX": ("obj", "", "", "greenButton:greenButton", "idle press release smoke", ""),
    "Images/GameObjects/Coin": ("obj", "", "", "x2:x2", "coin travel_coin1 travel_coin2 travel_coin3 collect coinStack1 coinStack2 coinStack3 coinStack4",
        "travel_coin1:coinStack@0.4 coinStack1:drop@0.3 coinStack2:drop@0.3 coinStack3:drop@0.3 coinStack4:drop@0.3"),
    "Images/GameObjects/ContainerSlot": ("obj", "bone coinBone", "plus_box", "",
        "plusEntry plusExit plusIdle priceDeduct unlock finish", ""),
    # ContainerSlot.panelSkeleton: the plus sign of a slot to unlock and the "Level N" panel of a locked one
    "Images/GameObjects/ContainerUpgradePanel": ("obj", "bone coinBone", "upgrade_box", "levelPanel:levelLock",
        "panelEntry panelExit panelIdle priceDeduct plusEntry plusExit plusIdle", ""),
    "Images/GameObjects/CookingCombo": ("obj", "vfx", "", "coin:coin combo:combo comboNumber:comboNumber comboPlus:comboPlus", "combo", ""),
    "Images/GameObjects/FoodShake": ("obj", "bone", "", "mug2:mug2", "default idle shake place full finish", ""),
    "Images/GameObjects/SpecialItem": ("obj", "", "", "", "specialItem", ""),
    "Images/GameObjects/TargetPanel": ("gui", "text1 text2 text3 text4 text5", "", "", "enter idle exit", ""),
    "Images/GameObjects/TutorialHand": ("obj", "", "", "doubleTap:doubleTap tap:tap", "idle tap doubleTap enter exit", ""),
    # WatchADBooster plays "<booster>_idle/_click/_drop/_ad/_blink/_activated/_activatedIdle"; each booster shows its
    # name while offered ("<booster>") and after the grant ("<booster>_on")
    AD: ("obj", "", "boosterAd", " ".join(b + ":" + b + " " + b + "_on:" + b + "_on" for b in BAR_BOOSTERS),
         "idle enter exit click " + " ".join(b + s for b in BAR_BOOSTERS for s in AD_OFFERED + AD_GRANTED), ""),
    "Images/GameObjects/orderPanel": ("obj", "barBone booster bottom top", "", "", "panelEntry panelExit panelIdle", ""),
    "Images/GameObjects/Direction": ("obj", "", "", "", "idle", ""),
    "Images/GameObjects/PowerUp": ("obj", "", "", "", "idle", ""),
    "Images/GameObjects/customers/group1/customer1": ("obj", "coinBone foodOrder", "", "",
        "idle entryLeft entryRight exitLeft exitRight happy angry", ""),
    "Images/GameObjects/customers/group1/customer2": ("obj", "coinBone foodOrder", "", "",
        "idle idle2 entryLeft entryRight exitLeft exitRight happy angry", ""),
    # Cooking level bundle "bundle1", theme "diner" (level data: assets/bundle1, assets/jsonFiles).
    "bundle1/themes/diner/layout_skeleton": ("gui", "bg customer1 customer2 customer3 fryer1 pattyBox grill1 plate1", "", "", "idle", ""),
    # each container shows its name (its level's animation shows it, SHOW)
    "bundle1/themes/diner/containers_skeleton": ("obj", "f1 f2 g1 g2 p1 p2 t1 t2 t3 t4", "container_box", "fryer:fryer grill:grill plate:plate",
        "fryer_lvl1 fryer_lvl2 grill_lvl1 plate_lvl1 default", ""),
    # a food (FoodItem keeps its own slot, stacks the next ingredient on "<food>_stack"); a container without an
    # item ("---", e.g. level 3's patty box) plays "default", which shows its box to tap instead of the foods
    "bundle1/themes/diner/food_skeleton": ("obj", "", "container_box", "fries:fries patty:patty bun:bun fries_stack: patty_stack: bun_stack:",
        "fries_fryer fries_fryer_cooked fries_order patty_grill patty_grill_cooked patty_plate patty_order bun_plate bun_order default", ""),
    "bundle1/themes/diner/customers/chef": ("obj", "coinBone", "", "body:chef", "idle entryLeft entryRight exitLeft exitRight happy angry",
        "entryLeft:arrive@0.4 entryRight:arrive@0.4"),
    "bundle1/themes/diner/customers/granny": ("obj", "coinBone", "", "body:granny", "idle idle2 entryLeft entryRight exitLeft exitRight happy angry",
        "entryLeft:arrive@0.4 entryRight:arrive@0.4"),
    "shopPanelDebug": ("obj", "bottom top", "boundingbox", "", "idle click", ""),
}

# Bones placed by hand (x, y up from the root) instead of on the grid. The diner layout is drawn centred
# on the screen (720x1280 game units): customers stand below the panel, their order panels 500 units
# above them (Customer.update), and the containers sit under the customers.
BONE_AT = {
    # drop-down at the right edge: its box left of the root (drawn at x 675), whole on the screen, the four buttons
    # below it, cost (and coin icon) left of each; an active booster's tick in place of its cost, which it hides
    "Images/GUI/GamePlayView/Booster": dict({"booster_box": (-80, 0)}, **{n: (x, -80 - 60 * i) for i, row in enumerate(
        ("noBurn_box noBurnTick noBurnCost coin4", "instantCook_box instantCookTick instantCookCost coin3",
         "doubleWaitTime_Box YinfiniteWaitTimeTick infiniteWaitTimeCost coin2", "doubleCoin_box doubleCoinTick doubleCoinCost coin"))
        for n, x in zip(row.split(), (-60, -170, -170, -230))}),
    # the vfx is drawn 10 left of and 25 above the drop-down (QuickBoosterDropDown.update): its glow sits around its button
    "Images/GameObjects/VFX": {"glow": (-70, -25)},
    # (x, y, scale): the number drawn on the "text" bone at its scale
    "Images/GUI/viewLevelSelect": {"level_box": (0, 0), "text": (0, 0, 2.2), "open": (0, 0), "current": (0, 0), "lock": (0, 0)},
    # the hand's word under the slot it stands on, clear of the container's name above it
    "Images/GameObjects/TutorialHand": {"doubleTap": (0, -72), "tap": (0, -72)},
    # the unlock button and the "Level N" panel (text drawn on coinBone) over the slot, under the container's name
    "Images/GameObjects/ContainerUpgradePanel": {"bone": (0, 0), "coinBone": (0, -10), "upgrade_box": (0, -10), "levelPanel": (0, -10)},
    # the level's name on top, resume under it, restart and quit, then the three switches
    "Images/GUI/PauseScreen/skeleton": {"missionName": (0, 130), "resume_box": (0, 50), "restart_box": (-150, -35),
        "exit_box": (150, -35), "sound": (-160, -125), "music": (0, -125), "vibration": (160, -125), "pcBound": (0, 0)},
    "bundle1/themes/diner/layout_skeleton": {"bg": (0, 0), "customer1": (-220, -220), "customer2": (0, -220),
        "customer3": (220, -220), "fryer1": (0, -420), "pattyBox": (-220, -420), "grill1": (220, -420), "plate1": (0, -540)},
    # a tap lands on container_box and goes to the nearest slot bone: slot 1 on its left half, slot 2 on its right
    "bundle1/themes/diner/containers_skeleton": {"f1": (-25, 0), "f2": (25, 0), "g1": (-25, 0), "g2": (25, 0),
        "p1": (-25, 0), "p2": (25, 0), "t1": (-25, -40), "t2": (25, -40), "t3": (-25, -40), "t4": (25, -40), "container_box": (0, 0),
        "fryer": (0, 40), "grill": (0, 40), "plate": (0, 40)},
    # foods in the middle, the next ingredient stacked above, the box of a container without an item below them
    "bundle1/themes/diner/food_skeleton": {"fries": (0, 0), "patty": (0, 0), "bun": (0, 0), "fries_stack": (0, 20),
        "patty_stack": (0, 20), "bun_stack": (0, 20), "container_box": (0, -30)},
    "bundle1/themes/diner/customers/chef": {"body": (0, 0)},
    "bundle1/themes/diner/customers/granny": {"body": (0, 0)},
    # four buttons in a row on the bar
    "Images/GUI/GamePlayView/Booster/boosterBar/boosterPlacement_skeleton": {"noBurn": (-345, 0), "instantCook": (-115, 0),
        "doubleWaitTime": (115, 0), "doubleCoins": (345, 0), "drone": (0, 0), "bar_box": (0, 0)},
    "Images/GUI/GamePlayView/Booster/boosterBar/booster_skeleton": dict({b: (0, 30) for b in BAR_BOOSTERS + ["lock"]},
        boundingbox=(0, 0), cost=(0, -55), on=(0, -55)),
}

# Bones hung on another bone (at its place, or at BONE_AT from it), so they move with it: the code moves the
# parent (ScreenNoInternet hides "noAd", ScreenLevelClear moves "watchAdsBone" and "nextLevel").
PARENT = {
    "Images/GUI/internetDisconnect_skeleton": {"noAd_box": "noAd", "tryAgain_box": "tryAgain"},
    "Images/GUI/LevelClearScreen": {"resume_box": "nextLevel", "watchAds_box": "watchAdsBone", "watchAd": "watchAdsBone"},
    "Images/GUI/GameOverScreen": {"upgradePressed": "boundingbox3"},
    "Images/GUI/PauseScreen/skeleton": {"sound_box": "sound", "music_box": "music", "vibration_box": "vibration"},
}

# The word on each button, by region: a box's image or a slot's attachment. None: a box with no image of its
# own (its slot's image, or the panel, shows it).
DROP = "Images/GUI/GamePlayView/Booster"
LABELS = {
    "Images/GUI/PauseScreen/skeleton": {"resume_box": "RESUME", "restart_box": "RESTART", "exit_box": "QUIT",
        "sound_box": None, "music_box": None, "vibration_box": None, "pcBound": None,
        "SOUND": "SOUND ON", "SOUND_off": "SOUND OFF", "MUSIC": "MUSIC ON", "MUSIC_off": "MUSIC OFF",
        "VIBRATION": "VIBRATE ON", "VIBRATION_off": "VIBRATE OFF"},
    "Images/GUI/LevelClearScreen": {"resume_box": "NEXT", "watchAds_box": None, "watchAd": "x2 COINS"},
    "Images/GUI/GameOverScreen": {"exit_box": "QUIT", "restart_box": "RETRY", "boundingbox3": "UPGRADE",
        "upgradePressed": "UPGRADE"},
    "Images/GUI/internetDisconnect_skeleton": {"noAd_box": "REMOVE ADS", "tryAgain_box": "TRY AGAIN",
        "text": "NO INTERNET", "text2": "AD BLOCKER ON"},
    "Images/GUI/GamePlayView/Booster/boosterBar/boosterPlacement_skeleton": {"bar_box": None},
    "Images/GUI/GamePlayView/Booster/boosterBar/booster_skeleton": {"boundingbox": None, "noBurn": "NO BURN",
        "instantCook": "FAST COOK", "doubleWaitTime": "WAIT x2", "doubleCoins": "COINS x2", "lock": "LOCKED", "on": "ON"},
    DROP: {"booster_box": "BOOSTERS", "tick": "ON", "noBurn_box": "NO BURN", "instantCook_box": "FAST COOK", "doubleWaitTime_Box": "WAIT x2",
           "doubleCoin_box": "COINS x2"},
    "Images/GameObjects/VFX": {b: None for b in "booster_box noBurn_box instantCook_box doubleWaitTime_Box doubleCoin_box".split()},
    "bundle1/themes/diner/containers_skeleton": {"container_box": None, "fryer": "FRYER", "grill": "GRILL", "plate": "PLATE"},
    "bundle1/themes/diner/food_skeleton": {"container_box": "PATTIES"},
    # a locked level shows no number (GUIObjectAnimated.paintOverlay): its word instead
    "Images/GUI/viewLevelSelect": {"level_box": None, "lock": "LOCKED"},
    "Images/GameObjects/TutorialHand": {"doubleTap": "DOUBLE TAP", "tap": "TAP"},
    "Images/GameObjects/ContainerUpgradePanel": {"upgrade_box": "UNLOCK"},
}

# Bones shown (scale 1) only while one of these animations plays, hidden (scale 0) in the skeleton's others
# and at first; "-name" shows the bone at first and in every animation but that one.
BAR = "Images/GUI/GamePlayView/Booster/boosterBar/booster_skeleton"
# the drop-down shows only its button while closed ("booster"); its boosters, prices, coins and ticks while open
DROP_OPEN = "booster_out openIdle booster_in doubleCoin_press doubleWaitTime_press instantCook_Press noBurn_press"
SHOW = {
    DROP: {b: DROP_OPEN for b in ("noBurn_box instantCook_box doubleWaitTime_Box doubleCoin_box noBurnCost instantCookCost "
                                  "infiniteWaitTimeCost doubleCoinCost noBurnTick instantCookTick YinfiniteWaitTimeTick "
                                  "doubleCoinTick coin coin2 coin3 coin4").split()},
    "bundle1/themes/diner/containers_skeleton": {"fryer": "fryer_lvl1 fryer_lvl2", "grill": "grill_lvl1", "plate": "plate_lvl1"},
    "bundle1/themes/diner/food_skeleton": {"container_box": "default", "fries": "-default", "patty": "-default", "bun": "-default"},
    "Images/GUI/viewLevelSelect": {"open": "idle", "current": "idle_currentLevel", "lock": "idle_lock"},
    "Images/GameObjects/TutorialHand": {"doubleTap": "doubleTap", "tap": "tap"},
    "Images/GameObjects/ContainerUpgradePanel": {"upgrade_box": "plusEntry plusIdle plusExit", "levelPanel": "panelEntry panelIdle panelExit"},
    AD: dict({b: " ".join(b + s for s in AD_OFFERED) for b in BAR_BOOSTERS}, **{b + "_on": " ".join(b + s for s in AD_GRANTED) for b in BAR_BOOSTERS}),
    BAR: dict({b: " ".join(b + s for s in BAR_SUFFIXES) for b in BAR_BOOSTERS},
              lock=" ".join(b + s for b in BAR_BOOSTERS for s in ("_locked", "_locked_clicked", "_unlocked")),
              on=" ".join(b + s for b in BAR_BOOSTERS for s in ("_equipped", "_equipped_idle"))),
}
# the watch-ad box carries its booster's word from the bar, with "ON" once granted
LABELS[AD] = dict({"boosterAd": None}, **{b + s: LABELS[BAR][b] + w for b in BAR_BOOSTERS for s, w in (("", ""), ("_on", " ON"))})

# Panel and button sizes of a skeleton other than its kind's: the bar is a strip, its buttons carry two lines,
# a food is its own colour without a panel.
SIZE = {"Images/GUI/GamePlayView/Booster/boosterBar/boosterPlacement_skeleton": ((940, 240), (940, 240)),
        BAR: ((220, 220), (220, 120)), DROP: ((1, 1), (100, 44)), "Images/GameObjects/VFX": ((1, 1), (212, 80)),
        "bundle1/themes/diner/food_skeleton": ((1, 1), (100, 50)), "Images/GUI/viewLevelSelect": ((1, 1), (120, 120)),
        "Images/GameObjects/TutorialHand": ((1, 1), (180, 60)), "Images/GameObjects/ContainerUpgradePanel": ((1, 1), (170, 55)),
        AD: ((1, 1), (170, 80))}
# A box of its own size: the drop-down's button at the size of the HUD's panels, a container's over its whole panel
BOX_SIZE = {DROP: {"booster_box": (150, 48)}, "bundle1/themes/diner/containers_skeleton": {"container_box": (120, 120)}}

# Animations that leave the shown bones as they were: a tapped level keeps its state's look
KEEP = {"Images/GUI/viewLevelSelect": ["clicked"]}

# Bone scale timelines (animation: bone: scale keys). LevelSelectButton shrinks the current level's
# root to 0.1 and leaves "idle_currentLevel" to scale it up again.
ANIM_BONES = {
    "Images/GUI/viewLevelSelect": {"idle_currentLevel": {"root": {"scale": [{"time": 0, "x": 1.2, "y": 1.2}]}}},
}

# Panels the code loads at a small scale (SkeletonResources(folder, scale)) or scales down are drawn 1/scale as
# large, so they show at the usual size on screen: ScreenGameOver loads its folder at 0.3, WatchADBooster sets its
# root's scale to 0.4.
GROW = {"Images/GUI/GameOverScreen": 1 / 0.3, "Images/GUI/LevelClearScreen": 1 / 0.3, AD: 1 / 0.4}
FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"

REGION_PX, GAP = 4, 2
# Colours set by hand where hashed ones would not tell a control's states apart: a level button's current
# (orange) and open (blue) states; locked is grey
COLOURS = {"current": (215, 110, 20, 255), "open": (50, 110, 200, 255)}


def colour(name):
    if name in COLOURS:
        return COLOURS[name]
    low = name.lower()
    if any(w in low for w in ("off", "disabled", "lock", "null")):
        return (120, 120, 120, 255)
    h = int(hashlib.md5(name.encode()).hexdigest()[:4], 16) / 65535.0
    r, g, b = colorsys.hsv_to_rgb(h, 0.65, 0.95)
    return (int(r * 255), int(g * 255), int(b * 255), 255)


def png(width, height, pixels):
    raw = b"".join(b"\0" + bytes(c for px in pixels[y * width:(y + 1) * width] for c in px) for y in range(height))
    chunk = lambda kind, data: struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def convert(args):
    """Runs ImageMagick's convert with these arguments; returns its image as (width, height, RGBA pixels)."""
    out = subprocess.run(["convert"] + args + ["-alpha", "set", "-depth", "8", "pam:-"], capture_output=True, check=True).stdout
    header, data = out.split(b"ENDHDR\n", 1)
    w, h = (int(re.search(rb"%s (\d+)" % key, header).group(1)) for key in (b"WIDTH", b"HEIGHT"))
    return w, h, [tuple(data[i:i + 4]) for i in range(0, w * h * 4, 4)]


def label(word, w, h, rgba):
    """A button image w x h: its colour with the word in white, outlined, as large as fits."""
    return convert(["-size", "%dx%d" % (w - 8, h - 6), "-background", "rgb(%d,%d,%d)" % rgba[:3], "-fill", "white",
                    "-stroke", "#202020", "-strokewidth", "1", "-font", FONT, "-gravity", "center", "caption:" + word,
                    "-extent", "%dx%d" % (w, h)])


def build(path, spec):
    kind, bones, boxes, slots, anims, events = (s.split() for s in spec)
    kind = kind[0]
    (pw, ph), (bw, bh) = SIZE.get(path, ((480, 360), (140, 60)) if kind == "gui" else ((120, 120), (100, 50)))
    grow = GROW.get(path, 1)
    pw, ph, bw, bh = pw * grow, ph * grow, bw * grow, bh * grow
    regions = {"panel": (40, 44, 52, 255)}
    words = LABELS.get(path, {})
    labelled = {}
    skel = {"skeleton": {"width": pw, "height": ph}, "bones": [{"name": "root"}],
            "slots": [{"name": "panel", "bone": "root", "attachment": "panel"}],
            "skins": {"default": {"panel": {"panel": {"width": pw, "height": ph}}}}}
    names = list(dict.fromkeys(bones + boxes + [s.split(":")[0] for s in slots]))
    parents = PARENT.get(path, {})
    grid = [n for n in names if n not in parents]
    cols = 3
    for name in names:
        # Grid inside the panel, top row first; a bone hung on another sits at its place.
        i = grid.index(name) if name in grid else 0
        x = -pw / 2 + pw * (i % cols + 0.5) / cols
        y = ph / 2 - (i // cols + 0.5) * min(ph / max(1, (len(grid) + cols - 1) // cols), bh * 1.4)
        x, y, *scale = BONE_AT.get(path, {}).get(name, (0, 0) if name in parents else (x, y))
        bone = {"name": name, "parent": parents.get(name, "root"), "x": round(x), "y": round(y)}
        if scale:
            bone.update(scaleX=scale[0], scaleY=scale[0])
        shown = SHOW.get(path, {}).get(name)
        if shown is not None and not shown.startswith("-"):
            bone.update(scaleX=0, scaleY=0)
        skel["bones"].append(bone)
    skin = skel["skins"]["default"]
    for box in boxes:
        w, h = [v * grow for v in BOX_SIZE[path][box]] if box in BOX_SIZE.get(path, {}) else (bw, bh)
        hw, hh = w / 2, h / 2
        if words.get(box, "") is not None:
            skel["slots"].append({"name": box + "_img", "bone": box, "attachment": box + "_img"})
            skin[box + "_img"] = {box + "_img": {"width": w, "height": h}}
            regions[box + "_img"] = colour(box)
            if box in words:
                labelled[box + "_img"] = (words[box], w / grow, h / grow)
        skel["slots"].append({"name": box, "bone": box, "attachment": box})
        skin[box] = {box: {"type": "boundingbox", "vertexCount": 4, "vertices": [-hw, -hh, hw, -hh, hw, hh, -hw, hh]}}
    for s in slots:
        slot, atts = s.split(":")
        atts = atts.split(",")
        # a slot whose list starts with an empty name ("tick:,tick") shows nothing until the code sets one
        skel["slots"].append(dict({"name": slot, "bone": slot}, **({"attachment": atts[0]} if atts[0] else {})))
        skin[slot] = {}
        for att in filter(None, atts):
            skin[slot][att] = {"width": bw * 0.8, "height": bh * 0.8}
            regions[att] = colour(att)
            if att in words:
                labelled[att] = (words[att], bw * 0.8 / grow, bh * 0.8 / grow)
    evs = {}
    for e in events:
        anim, rest = e.split(":")
        name, time = rest.split("@")
        evs.setdefault(anim, []).append({"time": float(time), "name": name})
    if evs:
        skel["events"] = {n["name"]: {} for l in evs.values() for n in l}
    skel["animations"] = {a: dict({"duration": 1.0 if "idle" in a.lower() else 0.5},
                                  **({"events": evs[a]} if a in evs else {})) for a in anims}
    for a, bones_ in ANIM_BONES.get(path, {}).items():
        skel["animations"][a]["bones"] = bones_
    for name, shown in SHOW.get(path, {}).items():
        for a in [a for a in anims if a not in KEEP.get(path, [])]:
            on = a not in shown[1:].split() if shown.startswith("-") else a in shown.split()
            skel["animations"][a].setdefault("bones", {})[name] = {"scale": [{"time": 0, "x": int(on), "y": int(on)}]}

    folder = os.path.join("assets", path)
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "skeleton.json"), "w") as f:
        json.dump(skel, f, separators=(",", ":"))
    step = REGION_PX + GAP
    plain = [n for n in regions if n not in labelled]
    width, height = step * len(plain), REGION_PX
    pixels = [(0, 0, 0, 0)] * (width * height)
    lines = ["skeleton.png", "size: %d,%d" % (width, height), "filter: Nearest,Nearest"]
    for i, name in enumerate(plain):
        for y in range(REGION_PX):
            for x in range(REGION_PX):
                pixels[y * width + i * step + x] = regions[name]
        lines += [name, "bounds:%d,0,%d,%d" % (i * step, REGION_PX, REGION_PX)]
    with open(os.path.join(folder, "skeleton.atlas"), "w") as f:
        f.write("\n".join(lines) + "\n")
    with open(os.path.join(folder, "skeleton.png"), "wb") as f:
        f.write(png(width, height, pixels))
    if labelled:
        # a second page: the labelled images one under another, at their size on the screen
        images = {n: label(word, round(w), round(h), regions[n]) for n, (word, w, h) in labelled.items()}
        width, height = max(w for w, h, p in images.values()), sum(h for w, h, p in images.values())
        pixels = [(0, 0, 0, 0)] * (width * height)
        page = ["", "labels.png", "size: %d,%d" % (width, height), "filter: Linear,Linear"]
        top = 0
        for name, (w, h, p) in images.items():
            for row in range(h):
                pixels[(top + row) * width:(top + row) * width + w] = p[row * w:(row + 1) * w]
            page += [name, "bounds:0,%d,%d,%d" % (top, w, h)]
            top += h
        with open(os.path.join(folder, "skeleton.atlas"), "a") as f:
            f.write("\n".join(page) + "\n")
        with open(os.path.join(folder, "labels.png"), "wb") as f:
            f.write(png(width, height, pixels))


if __name__ == "__main__":
    for path, spec in SPECS.items():
        build(path, spec)
