#!/usr/bin/env python3
"""Writes the bitmap fonts the game loads (AngelCode .fnt + page .png under assets/fonts): copies of
the machine's DejaVu Sans Bold (/usr/share/fonts/truetype/dejavu, Debian's fonts-dejavu-core), each
glyph rendered by ImageMagick's convert in white with a dark outline, so a tint keeps it readable on
any placeholder. Sizes (pixels) follow the scales the code draws each font at in 720-wide game units.
Run from the project root: python3 tools/make_fonts.py"""
import functools, os, sys
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from make_placeholders import FONT, convert, png

# .fnt path under assets: pixel size
FONTS = {
    "fonts/fonts.fnt": 20, "fonts/1/fonts.fnt": 26, "fonts/2/fonts.fnt": 26, "fonts/3/fonts.fnt": 26,
    "fonts/4/fonts.fnt": 26, "fonts/5/fonts.fnt": 26, "fonts/6/fonts.fnt": 26,
    "fonts/levelClear/fonts.fnt": 30, "fonts/levelClear_original/fonts.fnt": 30, "fonts/Number/Number.fnt": 36,
    "fonts/new_hud_fonts/whiteFont/fonts.fnt": 22, "fonts/new_hud_fonts/yellowFont/fonts.fnt": 22,
    "fonts/priceFont/Fontshadow.fnt": 26, "fonts/upgrade/fonts.fnt": 26, "fonts/white/White.fnt": 26,
}
# Latin-1 letters the strings use (de, es, fr, pt), the coin sign "~" among them
CHARS = [c for c in range(32, 127)] + [c for c in range(160, 256)]
PAGE_WIDTH = 512


def glyph(char, size):
    """The glyph's cell as (width, height, rgba pixels): its advance wide, one line high."""
    text = {"%": "%%", "\\": "\\\\", "@": "\\@"}.get(chr(char), chr(char))
    return convert(["-background", "none", "-fill", "white", "-stroke", "#202020", "-strokewidth", str(max(1, size // 14)),
                    "-font", FONT, "-pointsize", str(size), "label:" + text])


@functools.lru_cache()
def glyphs(size):
    return {c: glyph(c, size) for c in CHARS if c != 32}


def write(path, size):
    cells = glyphs(size)
    line = max(h for w, h, p in cells.values())
    # the baseline: the row under the lowest inked row of "H"
    w, h, p = cells[ord("H")]
    base = max(y for y in range(h) for x in range(w) if p[y * w + x][3] > 0) + 1
    x = y = 0
    placed = {}
    for c, (w, h, p) in cells.items():
        if x + w > PAGE_WIDTH:
            x, y = 0, y + line + 1
        placed[c] = (x, y)
        x += w + 1
    height = 1
    while height < y + line:
        height *= 2
    page = [(0, 0, 0, 0)] * (PAGE_WIDTH * height)
    for c, (gx, gy) in placed.items():
        w, h, p = cells[c]
        for row in range(h):
            page[(gy + row) * PAGE_WIDTH + gx:(gy + row) * PAGE_WIDTH + gx + w] = p[row * w:(row + 1) * w]
    name = os.path.basename(path)[:-4] + ".png"
    space = max(1, size // 4)
    lines = ['info face="DejaVu Sans Bold" size=%d bold=1 italic=0 charset="" unicode=1 stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=1,1' % size,
             "common lineHeight=%d base=%d scaleW=%d scaleH=%d pages=1 packed=0" % (line, base, PAGE_WIDTH, height),
             'page id=0 file="%s"' % name, "chars count=%d" % (len(placed) + 1),
             "char id=32 x=0 y=0 width=0 height=0 xoffset=0 yoffset=0 xadvance=%d page=0 chnl=15" % space]
    for c, (gx, gy) in placed.items():
        w, h, p = cells[c]
        lines.append("char id=%d x=%d y=%d width=%d height=%d xoffset=0 yoffset=0 xadvance=%d page=0 chnl=15" % (c, gx, gy, w, h, w))
    full = os.path.join("assets", path)
    with open(full, "w") as f:
        f.write("\n".join(lines) + "\n")
    with open(os.path.join(os.path.dirname(full), name), "wb") as f:
        f.write(png(PAGE_WIDTH, height, page))


if __name__ == "__main__":
    for path, size in FONTS.items():
        write(path, size)
