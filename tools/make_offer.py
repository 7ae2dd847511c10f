#!/usr/bin/env python3
"""Writes the dynamic offers the push stand-in delivers (assets/pushMessages.json) and their files in
assets/dynamicConfig/ (DynamicConfigManager.filesDir): the offer's placeholder skeleton in the Spine stand-in's
JSON form (a panel, a "buy" hit box, a "price" bone) and its sticker image (its word on it); the subscription's
pop-up (a panel, a card's place, a "close" button with its word), its card (a "buy" button, the code writes its
word) and its sticker, written by make_placeholders.build. Run from the project root: python3 tools/make_offer.py"""
import json, os, sys
sys.path.insert(0, os.path.dirname(__file__))
from make_placeholders import png, label, build, BONE_AT, LABELS, SIZE

root = os.path.join(os.path.dirname(__file__), "..", "assets")
out = os.path.join(root, "dynamicConfig")
os.makedirs(out, exist_ok=True)
colours = [(30, 60, 120, 255), (60, 170, 80, 255)]  # panel, buy button
pixels = [colours[0]] * 4 + [(0, 0, 0, 0)] * 2 + [colours[1]] * 4
open(os.path.join(out, "offer.png"), "wb").write(png(10, 4, pixels * 4))
open(os.path.join(out, "offer.atlas"), "w").write(
    "offer.png\nsize: 10,4\nfilter: Nearest,Nearest\npanel\n  bounds: 0, 0, 4, 4\nbuy_img\n  bounds: 6, 0, 4, 4\n")
skeleton = {
    "skeleton": {"width": 480, "height": 560},
    "bones": [{"name": "root"}, {"name": "buy", "parent": "root", "x": 0, "y": 180},
              {"name": "price", "parent": "root", "x": -70, "y": 180}],
    "slots": [{"name": "panel", "bone": "root", "attachment": "panel"},
              {"name": "buy_img", "bone": "buy", "attachment": "buy_img"},
              {"name": "buy", "bone": "buy", "attachment": "buy"}],
    "skins": {"default": {
        "panel": {"panel": {"width": 480, "height": 560}},
        "buy_img": {"buy_img": {"width": 260, "height": 90}},
        "buy": {"buy": {"type": "boundingbox", "vertexCount": 4,
                        "vertices": [-130, -45, 130, -45, 130, 45, -130, 45]}}}},
    "animations": {"idle": {"duration": 1.0}}}
json.dump(skeleton, open(os.path.join(out, "offer.json"), "w"))
sticker = label("OFFER", 76, 76, (230, 120, 30, 255))[2]
open(os.path.join(out, "sticker.png"), "wb").write(png(76, 76, sticker))
# the subscription: DynamicSubClient closes its pop-up on a hit box named "close", its card buys on "buy"
SUB = "dynamicConfig/chefClub"
for path, spec, bones, words, size in (
        (SUB, ("gui", "card", "close", "", "idle", ""), {"card": (0, -40), "close": (170, 230)}, {"close": "CLOSE"}, ((480, 560), (120, 60))),
        (SUB + "/card", ("obj", "", "buy", "", "idle", ""), {"buy": (0, 0)}, {}, ((1, 1), (240, 90))),
        (SUB + "/sticker", ("obj", "", "sticker", "", "idle press", ""), {"sticker": (0, 0)}, {"sticker": "CLUB"}, ((1, 1), (76, 76)))):
    BONE_AT[path], LABELS[path], SIZE[path] = bones, words, size
    build(path, spec)
offer = {
    "id": "starterPack", "productId": "starter_pack", "displayType": "POPUP", "price": "$0.99",
    "atlas": "offer.atlas", "json": "offer.json", "icon": "sticker.png", "animation": "idle",
    "priceBoneName": "price", "posX": 360, "posY": 560, "targetY": 80, "initialState": "minimized",
    "consumable": True, "spot": ["levelSelect", "gameplay"],
    # a sticker's top left: on gameplay left of the customers, above the clock in a tall window and under it in 720x1280
    "minimizedPos": {"505": [600, 1100], "500": [4, 90]},
    "rewards": {"coins": 500}}
# the subscription's sticker skeleton is drawn at its centre: under the offer's
sub = {
    "id": "chefClub", "productId": "chef_club", "displayType": "SUBSCRIPTION", "atlas": "chefClub/skeleton.atlas",
    "json": "chefClub/skeleton.json", "cardAtlas": "chefClub/card/skeleton.atlas", "cardJson": "chefClub/card/skeleton.json",
    "minimizedAtlas": "chefClub/sticker/skeleton.atlas", "minimizedJson": "chefClub/sticker/skeleton.json", "animation": "idle",
    "posX": 360, "posY": 640, "initialState": "minimized", "spot": ["levelSelect", "gameplay"],
    "minimizedPos": {"505": [60, 1180], "500": [40, 300]},
    "subscriptions": [{"productId": "chef_club_monthly", "name": "Chef Club", "anchorBone": "card", "buttonBone": "buy",
                       "boundingBox": "buy", "startAnimation": "idle", "coins": 100}]}
messages = [{"dynamicConfig": {"spots": {"505": "levelSelect", "500": "gameplay"}, "products": [offer, sub]}}]
json.dump(messages, open(os.path.join(root, "pushMessages.json"), "w"), indent=1)
