#!/usr/bin/env python3
"""Writes the plain placeholder images (single PNG files, not skeletons) the game loads with
new Bitmap(path): each one a solid rectangle of the size given here. Bars the code tints or fills
by a ratio are white; their frames and backfills are dark; icons get a colour from their name; a
button shows its word. Sizes follow where the code draws them (720-wide game units). Run from the project root:
python3 tools/make_images.py"""
import os, sys
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from make_placeholders import colour, label, png

WHITE, DARK, FRAME = (255, 255, 255, 255), (40, 44, 52, 255), (90, 70, 50, 255)
H2 = "Images/GUI/GamePlayView/HUD2/"
# path: (width, height, rgba or None for a colour from the name[, the button's word])
IMAGES = {
    # cooking timers: the customer's wait bar (filled upwards by the time left, tinted green) and
    # the cook bar of a food item (filled rightwards, tinted yellow)
    "Images/GameObjects/timer/customer/bg.png": (16, 56, DARK),
    "Images/GameObjects/timer/customer/fill.png": (12, 52, WHITE),
    "Images/GameObjects/timer/bgGreen.png": (48, 48, DARK),
    "Images/GameObjects/timer/ringGreen.png": (48, 48, (81, 218, 10, 255)),
    "Images/GameObjects/timer/fgGreen.png": (40, 40, (81, 218, 10, 255)),
    "Images/GameObjects/timer/bgRed.png": (48, 48, DARK),
    "Images/GameObjects/timer/ringRed.png": (48, 48, (220, 40, 40, 255)),
    "Images/GameObjects/timer/fgRed.png": (40, 40, (220, 40, 40, 255)),
    # HUD (new layout): count panel at the left, objective and combo bars in the middle, coins right
    H2 + "countPanelBase.png": (170, 48, DARK),
    H2 + "timer.png": (36, 36, None),
    H2 + "customer.png": (36, 36, None),
    H2 + "plate.png": (36, 36, None),
    H2 + "objectiveBarFrame.png": (236, 34, FRAME),
    H2 + "objectiveBarBackfill.png": (228, 26, DARK),
    H2 + "objectiveBarFill.png": (228, 26, (81, 218, 10, 255)),
    H2 + "comboBarFrame.png": (200, 22, FRAME),
    H2 + "comboBarBackfill.png": (192, 14, DARK),
    H2 + "comboBarFill.png": (192, 14, WHITE),
    H2 + "comboCount.png": (36, 36, None),
    H2 + "coinBase.png": (170, 44, DARK),
    H2 + "coin.png": (36, 36, (245, 200, 40, 255)),
    # drawn 1.5 times as large from x 675: 45 wide to the screen's right edge
    H2 + "pause.png": (30, 48, None, "II"),
    H2 + "timer1.png": (56, 56, None),
    H2 + "priceGoal.png": (56, 56, None),
    H2 + "dishesToServe.png": (56, 56, None),
    # level clear's rate-us prompt: a panel at the screen centre, five stars 74 apart, a submit button
    "Images/GUI/LevelClearScreen/rateUs/base.png": (460, 420, DARK),
    "Images/GUI/LevelClearScreen/rateUs/reviewEmpty.png": (64, 64, (120, 120, 120, 255)),
    "Images/GUI/LevelClearScreen/rateUs/reviewFull.png": (64, 64, (245, 200, 40, 255)),
    "Images/GUI/LevelClearScreen/rateUs/submit.png": (160, 56, (81, 180, 60, 255), "SUBMIT"),
    "Images/GUI/LevelClearScreen/rateUs/submitPressed.png": (160, 56, (50, 120, 40, 255), "SUBMIT"),
    # level select's credits button (drawn at 0.55) and its pressed state
    "Images/GUI/Credits/credits.png": (140, 140, (70, 130, 200, 255), "CREDITS"),
    "Images/GUI/Credits/creditsPressed.png": (140, 140, (50, 100, 170, 255), "CREDITS"),
    # level clear's confetti (BitmapCacher.loadConfettiFrames: every PNG of a burst folder is a frame)
    "Images/GUI/LevelClearScreen/burstConfetti/01/01.png": (16, 10, (230, 60, 90, 255)),
    "Images/GUI/LevelClearScreen/burstConfetti/01/02.png": (10, 16, (230, 60, 90, 255)),
    "Images/GUI/LevelClearScreen/burstConfetti/02/01.png": (16, 10, (60, 170, 230, 255)),
    "Images/GUI/LevelClearScreen/burstConfetti/02/02.png": (10, 16, (60, 170, 230, 255)),
    "Images/GUI/LevelClearScreen/burstConfetti/03/01.png": (16, 10, (245, 200, 40, 255)),
    "Images/GUI/LevelClearScreen/burstConfetti/03/02.png": (10, 16, (245, 200, 40, 255)),
}


def write(path, w, h, rgba, word=None):
    full = os.path.join("assets", path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    rgba = rgba or colour(os.path.basename(path))
    with open(full, "wb") as f:
        f.write(png(w, h, label(word, w, h, rgba)[2] if word else [rgba] * (w * h)))


if __name__ == "__main__":
    for path, spec in IMAGES.items():
        write(path, *spec)
