#!/usr/bin/env python3
"""Writes the one dynamic offer the push stand-in delivers (assets/pushMessages.json) and its files in
assets/dynamicConfig/ (DynamicConfigManager.filesDir): a placeholder skeleton in the Spine stand-in's
JSON form (a panel, a "buy" hit box, a "price" bone) and the sticker image."""
import json, os, sys
sys.path.insert(0, os.path.dirname(__file__))
from make_placeholders import png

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
sticker = [(230, 120, 30, 255)] * (96 * 96)
open(os.path.join(out, "sticker.png"), "wb").write(png(96, 96, sticker))
offer = {
    "id": "starterPack", "productId": "starter_pack", "displayType": "POPUP", "price": "$0.99",
    "atlas": "offer.atlas", "json": "offer.json", "icon": "sticker.png", "animation": "idle",
    "priceBoneName": "price", "posX": 360, "posY": 560, "targetY": 80, "initialState": "minimized",
    "consumable": True, "spot": ["levelSelect", "gameplay"],
    "minimizedPos": {"505": [600, 200], "500": [600, 1000]},
    "rewards": {"coins": 500}}
messages = [{"dynamicConfig": {"spots": {"505": "levelSelect", "500": "gameplay"}, "products": [offer]}}]
json.dump(messages, open(os.path.join(root, "pushMessages.json"), "w"), indent=1)
