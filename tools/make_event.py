#!/usr/bin/env python3
"""Writes the files of the live event "chefWeek" that the live-ops stand-in serves
(assets/servers/events.example/DynamicConfiguration/LiveOpsEvents/index.json names them in its "assets")
under assets/liveEvents/chefWeek/: placeholder skeletons in the Spine stand-in's JSON form for the
event's button, its prompts and its level select, the back button and progress bar images, copies of
the game's font under the event's font names, and the event's level map. Every image is one solid
rectangle; a button (and a prompt's panel) carries its word, written with ImageMagick's convert in
Debian's DejaVu Sans Bold. Prompt events carry Spine's int: 808 hands the event's name to the prompt
(LiveEventPrompt.handleEventName), 6969 plays the animation it names.
Run from the project root: python3 tools/make_event.py"""
import json, os, shutil, subprocess, sys, tempfile
sys.path.insert(0, os.path.dirname(__file__))
from make_placeholders import colour

OUT = os.path.join("assets", "liveEvents", "chefWeek")
FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"
PANEL, GO, STOP, CARD, BACK = (40, 60, 110), (50, 140, 60), (170, 50, 40), (190, 140, 20), (70, 70, 160)
OPEN, CURRENT, LOCKED = (colour(state)[:3] for state in ("open", "current", "lock"))  # a level's states, as on the game's level select
PROMPT = 0.3  # LiveEventPrompt loads its folder at this scale: lengths are written 1/0.3 as large

# folder: (scale, panel (w, h, word, colour, y), parts, animations {name: [event, "event@int"]})
# part: (bone, x, y) | (bone, x, y, word, colour, w, h) a button: image and hit box of the bone's name
#       | (bone, x, y, {attachment: (word, colour, w, h)}, shown) a slot of the bone's name
PANEL_BONES = [("currentLevel", 0, 300), ("coin", -150, 180), ("dish", 150, 180), ("bar", 0, 60)]
SPECS = {
    "button": (1, (140, 140, "", PANEL, 0), [("button_box", 0, 25, "EVENT", CARD, 130, 60), ("text", 0, -40)],
               {"enter": [], "idle": [], "click": []}),
    "intro": (PROMPT, (620, 760, "CHEF WEEK", PANEL, 0),
              [("text", 0, 300), ("info", 0, 170), ("time", 0, 70), ("wins", 0, -20), ("bar", 0, -100), ("cost", 0, -170),
               ("play", 0, -290, "PLAY", GO, 240, 90), ("close", 250, 320, "X", STOP, 80, 80)],
              {"enter": ["showEndsIn", "showObjective", "showWinsCount", "idle@6969"], "enterFast": ["showEndsIn", "idle@6969"],
               "idle": [], "play": ["startEvent"], "close": ["closePanel"]}),
    "levelClear": (PROMPT, (620, 760, "LEVEL CLEAR", PANEL, 0),
                   PANEL_BONES + [("next", -140, -290, "NEXT", GO, 220, 90), ("quit", 140, -290, "QUIT", STOP, 220, 90)],
                   {"enter": [], "idle": [], "next": ["nextLevel"], "quit": ["quitEvent"]}),
    "mileStone": (PROMPT, (620, 760, "MILESTONE", PANEL, 0),
                  PANEL_BONES + [("next", -140, -290, "NEXT", GO, 220, 90), ("quit", 140, -290, "QUIT", STOP, 220, 90)],
                  {"enter": ["showProgress"], "idle": [], "next": ["nextLevel"], "quit": ["milestoneQuitEvent"]}),
    "eventComplete": (PROMPT, (620, 760, "EVENT COMPLETE", PANEL, 0),
                      PANEL_BONES + [("done", 0, -290, "DONE", GO, 240, 90)],
                      {"enter": ["showProgress"], "idle": [], "done": ["completeEvent"]}),
    "levelFailed": (PROMPT, (620, 760, "LEVEL FAILED", PANEL, 0),
                    PANEL_BONES + [("quit", 0, -290, "QUIT", STOP, 240, 90)],
                    {"enter": [], "idle": [], "quit": ["quitEvent"]}),
    "rewardScreen": (PROMPT, (560, 560, "REWARD", (90, 50, 110), 0),
                     [(c, x, 40, {"coins": ("COINS", CARD, 150, 150)}, False) for c, x in (("card1", 0), ("card2", -170), ("card3", 170))]
                     + [("collect", 0, -190, "COLLECT", GO, 260, 90)],
                     {"enter": ["giftOpen"], "idle": [], "giftOpen_1card": [], "giftOpen_2card": [], "giftOpen_3card": [],
                      "collect": ["closeRewardScreen"]}),
    # ViewLevelSelectEvent: the map's root sits near the screen's foot, "level1" and "level2" (an event of two levels) up from it on the map bone
    "levelSelect": (1, (700, 1140, "CHEF WEEK", (30, 70, 60), 540),
                    [("map", 0, 0), ("level1", 0, 520), ("level2", 0, 710), ("commingSoon", 0, 860, {"soon": ("COMING SOON", (120, 120, 120), 360, 80)}, True)],
                    {"idle": []}),
    # a level: open (its box), current or locked (a shape of the state's colour over the box), its number on "text"
    "levelSelect/palette": (1, None, [("level_box", 0, 0, "", OPEN, 170, 170), ("current", 0, 0, {"current": ("", CURRENT, 170, 170)}, True),
                                      ("lock", 0, 0, {"lock": ("LOCKED", LOCKED, 170, 170)}, True), ("text", 0, 0)],
                            {"idle": [], "clicked": [], "idle_lock": [], "idle_currentLevel": []}),
}
PARENT = {"level1": "map", "level2": "map", "commingSoon": "map"}
# ViewLevelSelectEvent shrinks the current level's root to 0.1; "idle_currentLevel" scales it up again. Each state
# shows its shape ("current", "lock") and hides the other's; a tap ("clicked") leaves them as they were.
STATE = lambda current, lock: {"current": {"scale": [{"time": 0, "x": current, "y": current}]}, "lock": {"scale": [{"time": 0, "x": lock, "y": lock}]}}
ANIM_BONES = {"levelSelect/palette": {"idle": STATE(0, 0), "idle_lock": STATE(0, 1),
                                      "idle_currentLevel": dict(STATE(1, 0), root={"scale": [{"time": 0, "x": 1, "y": 1}]})}}
# bones drawn at a scale: the level's number (GUIObjectAnimated.paintOverlay draws it at the bone's scale)
SCALE = {"levelSelect/palette": {"text": 2.5}}
IMAGES = {  # file: (w, h, word, colour)
    "back.png": (120, 64, "BACK", BACK), "backPressed.png": (120, 64, "BACK", (40, 40, 100)),
    "eventInfo/progressBar/base.png": (400, 30, "", (30, 30, 30)), "eventInfo/progressBar/fill.png": (400, 30, "", (80, 200, 60)),
    "eventInfo/progressBar/tick.png": (30, 30, "", (80, 200, 60)), "eventInfo/progressBar/gift.png": (30, 30, "", CARD),
    "eventInfo/progressBar/divider.png": (6, 40, "", (230, 230, 230)),
}


def image(path, w, h, word, rgb, heading=False):
    """A solid w x h rectangle, its word centred (a panel's at the top)."""
    cmd = ["convert", "-size", "%dx%d" % (w, h), "xc:rgb(%d,%d,%d)" % rgb]
    if word:
        size = min(40 if heading else h * 0.45, w * 1.4 / len(word))
        cmd += ["-font", FONT, "-pointsize", "%d" % size, "-fill", "white", "-gravity", "north" if heading else "center",
                "-annotate", "+0+%d" % (20 if heading else 0), word]
    os.makedirs(os.path.dirname(path), exist_ok=True)
    subprocess.run(cmd + ["PNG32:" + path], check=True)


def build(folder, scale, panel, parts, anims):
    k = 1 / scale
    u = lambda v: round(v * k, 2)  # a length in the file
    regions, skin = [], {}
    skel = {"skeleton": {"width": u(720), "height": u(1280)}, "bones": [{"name": "root"}], "slots": []}
    if panel:
        w, h, word, rgb, y = panel
        regions.append(("panel", w, h, word, rgb, True))
        skel["slots"].append({"name": "panel", "bone": "root", "attachment": "panel"})
        skin["panel"] = {"panel": {"y": u(y), "width": u(w), "height": u(h)}}
    for part in parts:
        name, x, y = part[:3]
        scale = SCALE.get(folder, {}).get(name, 1)
        skel["bones"].append(dict({"name": name, "parent": PARENT.get(name, "root"), "x": u(x), "y": u(y)},
                                  **({"scaleX": scale, "scaleY": scale} if scale != 1 else {})))
        if len(part) == 7:  # a button: its image under a hit box of the same name
            word, rgb, w, h = part[3:]
            regions.append((name + "_img", w, h, word, rgb, False))
            skel["slots"] += [{"name": name + "_img", "bone": name, "attachment": name + "_img"}, {"name": name, "bone": name, "attachment": name}]
            hw, hh = u(w / 2), u(h / 2)
            skin[name + "_img"] = {name + "_img": {"width": u(w), "height": u(h)}}
            skin[name] = {name: {"type": "boundingbox", "vertexCount": 4, "vertices": [-hw, -hh, hw, -hh, hw, hh, -hw, hh]}}
        elif len(part) == 5:  # a slot and its attachments, the first one shown or none until the code sets one
            atts, shown = part[3:]
            skel["slots"].append(dict({"name": name, "bone": name}, **({"attachment": next(iter(atts))} if shown else {})))
            skin[name] = {}
            for att, (word, rgb, w, h) in atts.items():
                if att not in [r[0] for r in regions]:
                    regions.append((att, w, h, word, rgb, False))
                skin[name][att] = {"width": u(w), "height": u(h)}
    skel["skins"] = {"default": skin}
    events = {e.split("@")[0]: {"int": int((e + "@808").split("@")[1])} for l in anims.values() for e in l}
    if events:
        skel["events"] = events
    skel["animations"] = {a: dict({"duration": 1.0 if "idle" in a.lower() else 0.5},
                                  **({"events": [{"time": 0.1 + 0.1 * i, "name": e.split("@")[0]} for i, e in enumerate(l)]} if l else {}))
                          for a, l in anims.items()}
    for a, bones in ANIM_BONES.get(folder, {}).items():
        skel["animations"][a]["bones"] = bones
    out = os.path.join(OUT, folder)
    os.makedirs(out, exist_ok=True)
    json.dump(skel, open(os.path.join(out, "skeleton.json"), "w"), separators=(",", ":"))
    # the atlas: the regions side by side in one page, each as large as it shows on screen
    with tempfile.TemporaryDirectory() as tmp:
        files, lines, x = [], ["skeleton.png", "size: %d,%d" % (sum(r[1] for r in regions), max(r[2] for r in regions)),
                               "filter: Linear,Linear"], 0
        for name, w, h, word, rgb, heading in regions:
            files.append(os.path.join(tmp, name + ".png"))
            image(files[-1], w, h, word, rgb, heading)
            lines += [name, "bounds:%d,0,%d,%d" % (x, w, h)]
            x += w
        subprocess.run(["convert", "-background", "none"] + files + ["+append", "PNG32:" + os.path.join(out, "skeleton.png")], check=True)
    open(os.path.join(out, "skeleton.atlas"), "w").write("\n".join(lines) + "\n")


if __name__ == "__main__":
    for folder, spec in SPECS.items():
        build(folder, *spec)
    for path, (w, h, word, rgb) in IMAGES.items():
        image(os.path.join(OUT, path), w, h, word, rgb)
    # the event's fonts (LiveEventPrompt, ViewLevelSelectEvent): the game's font under their names
    os.makedirs(os.path.join(OUT, "fonts"), exist_ok=True)
    shutil.copy("assets/fonts/fonts.png", os.path.join(OUT, "fonts", "fonts.png"))
    for name in ("winsFont", "messageFont", "coinFont", "levelSelectFont"):
        shutil.copy("assets/fonts/fonts.fnt", os.path.join(OUT, "fonts", name + ".fnt"))
    # the event's level (CookingChefLiveEvent.getMapPath): the player and the level timer of the levels' default map,
    # the timer under the event's name
    os.makedirs(os.path.join(OUT, "level1"), exist_ok=True)
    level = open("assets/bundle1/defaultMap/defaultMap.map").read().replace("name:levelTimerSwitch", "name:chefWeekTimer")
    open(os.path.join(OUT, "level1", "level1.map"), "w").write(level)
