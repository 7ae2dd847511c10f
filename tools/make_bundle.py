#!/usr/bin/env python3
"""Writes the asset bundle the bundle server stand-in serves (ExampleHosts, assets.example):
assets/servers/assets.example/RemoteAssets/bundles/bundle2.zip, built from the game's own bundle1
for levels 1-36 (level N is bundle1's level ((N - 1) % 5) + 1), and getAssetBundle.php, the
server's answer to the bundle version check ("1", the version a downloaded bundle is stored with)."""
import json, os, zipfile

root = os.path.join(os.path.dirname(__file__), "..", "assets")
src = os.path.join(root, "bundle1")
out = os.path.join(root, "servers", "assets.example", "RemoteAssets")
os.makedirs(os.path.join(out, "bundles"), exist_ok=True)
with zipfile.ZipFile(os.path.join(out, "bundles", "bundle2.zip"), "w", zipfile.ZIP_DEFLATED) as z:
    for folder, _, files in sorted(os.walk(src)):
        for name in sorted(files):
            path = os.path.relpath(os.path.join(folder, name), src).replace(os.sep, "/")
            if path != "manifest.json" and "/levels/" not in path:
                z.write(os.path.join(folder, name), path)
    manifest = json.load(open(os.path.join(src, "manifest.json")))
    manifest["themes"] = {"1-36": "diner"}
    z.writestr("manifest.json", json.dumps(manifest))
    for n in range(1, 37):
        z.write(os.path.join(src, "themes/diner/levels/level%d.json" % ((n - 1) % 5 + 1)),
                "themes/diner/levels/level%d.json" % n)
open(os.path.join(out, "getAssetBundle.php"), "w").write("1")
