#!/usr/bin/env python3
"""Writes the placeholder skeletons the game loads (skeleton.json + skeleton.atlas + skeleton.png in
each folder under assets/), in the JSON form that the Spine stand-in (stubs/com/esotericsoftware/spine)
reads. Every image is a plain solid rectangle: a dark panel on the root bone, one coloured rectangle
per button (drawn under its bounding box) and per slot attachment. Colours come from the names, and
"off", "Disabled", "lock" and "null" states are grey, so a control's states look different. Buttons
carry no words: drawing text into images is left out.
Run from the project root: python3 tools/make_placeholders.py"""
import colorsys, hashlib, json, os, struct, zlib

# path: (kind, bones, boxes, slots "slot:att1,att2", animations, events "anim:event@time")
# kind: gui (480x360 panel) or obj (120x120 panel).
BOOST = "noBurn instantCook doubleWaitTime doubleCoins drone"
BOOST_ANIMS = " ".join(b + s for b in BOOST.split() for s in
                       ("", "_idle", "_click", "_activated", "_activatedIdle", "_ad", "_blink", "_drop", "_glow", "Press", "Selected", "_press", "_box"))
PAUSE_ANIMS = "idle enter retry resume countdown restart exit quit soundOn soundOff musicOn musicOff vibrationOn vibrationOff"
SPECS = {
    "Images/GUI/PauseScreen/skeleton": ("gui", "missionName music sound vibration",
        "resume_box restart_box exit_box sound_box music_box vibration_box pcBound",
        "sound:SOUND,SOUND_off music:MUSIC,MUSIC_off vibration:VIBRATION,VIBRATION_off", PAUSE_ANIMS,
        "resume:resume@0.4 countdown:resumeEnd@0.9 exit:exit@0.4 restart:restart@0.4 quit:quit@0.4"),
    "Images/GUI/LevelClearScreen": ("gui", "coin currentLevel dish nextLevel victoryBone watchAdsBone",
        "resume_box watchAds_box nextLevel_box", "watchAd:watchAd",
        "enter idle levelClearExit levelClearIdle levelClearInter nextClick watchAdsClick",
        "levelClearExit:quitEvent@0.4 nextClick:completeEvent@0.4 watchAdsClick:closeRewardScreen@0.4"),
    "Images/GUI/GameOverScreen": ("gui", "coin currentLevel dish", "exit_box restart_box boundingbox3", "upgradePressed:upgradePressed",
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
    "Images/GUI/Title": ("gui", "play", "play_box", "", "enter idle", ""),
    "Images/GUI/Tutorial/Panel": ("gui", "", "close_box closeClick_box play_box", "play:play,playDisabled",
        "enter idle exit tutorialPanelEntry tutorialPanelExit tutorialPanelIdle infoPanelEntry infoPanelExit infoPanelIdle", ""),
    "Images/GUI/Tutorial/Scene": ("gui", "", "", "", "enter idle exit", ""),
    "Images/GUI/internetDisconnect_skeleton": ("gui", "noAd tryAgain", "noAd_box tryAgain_box", "text:text,text2",
        "entry idle exit noAdClick tryAgainClick1 tryAgainClick2", ""),
    "Images/GUI/shop/bonePlacement_skeleton": ("gui", "bottom coinBeginner coinExpert coinGodlike coinRookie main noAds_bundle top", "", "", "idle", ""),
    "Images/GUI/shop/shopCard_skeleton": ("obj", "", "boundingbox", "sticker:bestValue,popular", "idle click", ""),
    # a level button of the level select (LevelSelectButton: level_box to tap, "text" bone for the number)
    "Images/GUI/viewLevelSelect": ("obj", "commingSoon map level text", "level_box", "", "idle clicked idle_currentLevel idle_lock", ""),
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
    "Images/GUI/GamePlayView/Booster/boosterBar/boosterPlacement_skeleton": ("gui", BOOST, "", "", "idle barClick", ""),
    "Images/GUI/GamePlayView/Booster/boosterBar/booster_skeleton": ("obj", "", "booster_box", "", "idle barClick " + BOOST_ANIMS, ""),
    "Images/GameObjects/VFX": ("obj", "", "booster_box noBurn_box instantCook_box doubleWaitTime_Box doubleCoin_box", "",
        "idle boosterVFX booster booster_in booster_out openIdle doubleCoin_press doubleWaitTime_press instantCook_Press noBurn_press " + BOOST, ""),
    "Images/GameObjects/AdditiveVFX": ("obj", "", "", "greenButton:greenButton", "idle press release", ""),
    "Images/GameObjects/Coin": ("obj", "", "", "x2:x2", "coin travel_coin1 travel_coin2 travel_coin3 collect coinStack1 coinStack2 coinStack3 coinStack4",
        "travel_coin1:coinStack@0.4 coinStack1:drop@0.3 coinStack2:drop@0.3 coinStack3:drop@0.3 coinStack4:drop@0.3"),
    "Images/GameObjects/ContainerSlot": ("obj", "bone coinBone", "plus_box", "",
        "plusEntry plusExit plusIdle priceDeduct unlock", ""),
    # ContainerSlot.panelSkeleton: the plus sign of a slot to unlock and the "Level N" panel of a locked one
    "Images/GameObjects/ContainerUpgradePanel": ("obj", "bone coinBone", "upgrade_box", "",
        "panelEntry panelExit panelIdle priceDeduct plusEntry plusExit plusIdle", ""),
    "Images/GameObjects/CookingCombo": ("obj", "vfx", "", "coin:coin combo:combo comboNumber:comboNumber comboPlus:comboPlus", "combo", ""),
    "Images/GameObjects/FoodShake": ("obj", "bone", "", "mug2:mug2", "default shake place full finish", ""),
    "Images/GameObjects/SpecialItem": ("obj", "", "", "", "specialItem", ""),
    "Images/GameObjects/TargetPanel": ("gui", "text1 text2 text3 text4 text5", "", "", "enter idle exit", ""),
    "Images/GameObjects/TutorialHand": ("obj", "", "", "", "idle tap doubleTap enter exit", ""),
    # WatchADBooster plays "<booster>_idle/_click/_drop/_ad/_blink/_activated/_activatedIdle"
    "Images/GameObjects/watchADBooster/adBooster_skeleton": ("obj", "", "boosterAd", "", "idle enter exit click " + BOOST_ANIMS, ""),
    "Images/GameObjects/orderPanel": ("obj", "barBone booster bottom top", "", "", "panelEntry panelExit panelIdle", ""),
    "Images/GameObjects/Direction": ("obj", "", "", "", "idle", ""),
    "Images/GameObjects/PowerUp": ("obj", "", "", "", "idle", ""),
    "Images/GameObjects/customers/group1/customer1": ("obj", "coinBone foodOrder", "", "",
        "idle entryLeft entryRight exitLeft exitRight happy angry", ""),
    "Images/GameObjects/customers/group1/customer2": ("obj", "coinBone foodOrder", "", "",
        "idle idle2 entryLeft entryRight exitLeft exitRight happy angry", ""),
    # Cooking level bundle "bundle1", theme "diner" (level data: assets/bundle1, assets/jsonFiles).
    "bundle1/themes/diner/layout_skeleton": ("gui", "bg customer1 customer2 customer3 fryer1 pattyBox grill1 plate1", "", "", "idle", ""),
    "bundle1/themes/diner/containers_skeleton": ("obj", "f1 f2 g1 g2 p1 p2 t1 t2 t3 t4", "container_box", "",
        "fryer_lvl1 fryer_lvl2 grill_lvl1 plate_lvl1 default", ""),
    "bundle1/themes/diner/food_skeleton": ("obj", "", "", "fries:fries patty:patty bun:bun",
        "fries_fryer fries_fryer_cooked fries_order patty_grill patty_grill_cooked patty_plate patty_order bun_plate bun_order default", ""),
    "bundle1/themes/diner/customers/chef": ("obj", "coinBone", "", "", "idle entryLeft entryRight exitLeft exitRight happy angry",
        "entryLeft:arrive@0.4 entryRight:arrive@0.4"),
    "bundle1/themes/diner/customers/granny": ("obj", "coinBone", "", "", "idle idle2 entryLeft entryRight exitLeft exitRight happy angry",
        "entryLeft:arrive@0.4 entryRight:arrive@0.4"),
    "shopPanelDebug": ("obj", "bottom top", "boundingbox", "", "idle click", ""),
}

# Bones placed by hand (x, y up from the root) instead of on the grid. The diner layout is drawn centred
# on the screen (720x1280 game units): customers stand below the panel, their order panels 500 units
# above them (Customer.update), and the containers sit under the customers.
BONE_AT = {
    # drop-down at the right edge: its box at the root, the four buttons below it, cost (and coin icon) left of each
    "Images/GUI/GamePlayView/Booster": dict({"booster_box": (0, 0)}, **{n: (x, -80 - 60 * i) for i, row in enumerate(
        ("noBurn_box noBurnTick noBurnCost coin4", "instantCook_box instantCookTick instantCookCost coin3",
         "doubleWaitTime_Box YinfiniteWaitTimeTick infiniteWaitTimeCost coin2", "doubleCoin_box doubleCoinTick doubleCoinCost coin"))
        for n, x in zip(row.split(), (-60, -20, -170, -230))}),
    "Images/GUI/viewLevelSelect": {"level_box": (0, 0), "text": (0, 0)},
    "bundle1/themes/diner/layout_skeleton": {"bg": (0, 0), "customer1": (-220, -220), "customer2": (0, -220),
        "customer3": (220, -220), "fryer1": (0, -420), "pattyBox": (-220, -420), "grill1": (220, -420), "plate1": (0, -540)},
    # a tap lands on container_box and goes to the nearest slot bone: slot 1 on its left half, slot 2 on its right
    "bundle1/themes/diner/containers_skeleton": {"f1": (-25, 0), "f2": (25, 0), "g1": (-25, 0), "g2": (25, 0),
        "p1": (-25, 0), "p2": (25, 0), "t1": (-25, -40), "t2": (25, -40), "t3": (-25, -40), "t4": (25, -40), "container_box": (0, 0)},
}

# Bone scale timelines (animation: bone: scale keys). LevelSelectButton shrinks the current level's
# root to 0.1 and leaves "idle_currentLevel" to scale it up again.
ANIM_BONES = {
    "Images/GUI/viewLevelSelect": {"idle_currentLevel": {"root": {"scale": [{"time": 0, "x": 1.2, "y": 1.2}]}}},
}

# Panels the code loads at a small scale (SkeletonResources(folder, scale)) are drawn 1/scale as large, so
# they show at the usual size on screen: ScreenGameOver loads its folder at 0.3.
GROW = {"Images/GUI/GameOverScreen": 1 / 0.3}

REGION_PX, GAP = 4, 2


def colour(name):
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


def build(path, spec):
    kind, bones, boxes, slots, anims, events = (s.split() for s in spec)
    kind = kind[0]
    pw, ph = (480, 360) if kind == "gui" else (120, 120)
    bw, bh = (140, 60) if kind == "gui" else (100, 50)
    grow = GROW.get(path, 1)
    pw, ph, bw, bh = pw * grow, ph * grow, bw * grow, bh * grow
    regions = {"panel": (40, 44, 52, 255)}
    skel = {"skeleton": {"width": pw, "height": ph}, "bones": [{"name": "root"}],
            "slots": [{"name": "panel", "bone": "root", "attachment": "panel"}],
            "skins": {"default": {"panel": {"panel": {"width": pw, "height": ph}}}}}
    names = list(dict.fromkeys(bones + boxes + [s.split(":")[0] for s in slots]))
    cols = 3
    for i, name in enumerate(names):
        # Grid inside the panel, top row first.
        x = -pw / 2 + pw * (i % cols + 0.5) / cols
        y = ph / 2 - (i // cols + 0.5) * min(ph / max(1, (len(names) + cols - 1) // cols), bh * 1.4)
        x, y = BONE_AT.get(path, {}).get(name, (x, y))
        skel["bones"].append({"name": name, "parent": "root", "x": round(x), "y": round(y)})
    skin = skel["skins"]["default"]
    for box in boxes:
        hw, hh = bw / 2, bh / 2
        skel["slots"].append({"name": box + "_img", "bone": box, "attachment": box + "_img"})
        skel["slots"].append({"name": box, "bone": box, "attachment": box})
        skin[box + "_img"] = {box + "_img": {"width": bw, "height": bh}}
        skin[box] = {box: {"type": "boundingbox", "vertexCount": 4, "vertices": [-hw, -hh, hw, -hh, hw, hh, -hw, hh]}}
        regions[box + "_img"] = colour(box)
    for s in slots:
        slot, atts = s.split(":")
        atts = atts.split(",")
        # a slot whose list starts with an empty name ("tick:,tick") shows nothing until the code sets one
        skel["slots"].append(dict({"name": slot, "bone": slot}, **({"attachment": atts[0]} if atts[0] else {})))
        skin[slot] = {}
        for att in filter(None, atts):
            skin[slot][att] = {"width": bw * 0.8, "height": bh * 0.8}
            regions[att] = colour(att)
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

    folder = os.path.join("assets", path)
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "skeleton.json"), "w") as f:
        json.dump(skel, f, separators=(",", ":"))
    step = REGION_PX + GAP
    width, height = step * len(regions), REGION_PX
    pixels = [(0, 0, 0, 0)] * (width * height)
    lines = ["skeleton.png", "size: %d,%d" % (width, height), "filter: Nearest,Nearest"]
    for i, (name, rgba) in enumerate(regions.items()):
        for y in range(REGION_PX):
            for x in range(REGION_PX):
                pixels[y * width + i * step + x] = rgba
        lines += [name, "bounds:%d,0,%d,%d" % (i * step, REGION_PX, REGION_PX)]
    with open(os.path.join(folder, "skeleton.atlas"), "w") as f:
        f.write("\n".join(lines) + "\n")
    with open(os.path.join(folder, "skeleton.png"), "wb") as f:
        f.write(png(width, height, pixels))


if __name__ == "__main__":
    for path, spec in SPECS.items():
        build(path, spec)
