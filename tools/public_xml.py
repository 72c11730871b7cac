#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource that res/ defines gets the id R.java gives it.

Run after adding or removing a resource: python3 tools/public_xml.py
Every R.id name is declared in values/ids.xml (aapt wants a public id declared in values).
"""
import os
import re
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
R_JAVA = os.path.join(ROOT, "src/main/java/com/talmetec/R.java")

r_ids, kind = {}, None
for line in open(R_JAVA, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"public static int (\w+) = (\d+);", line)
    if m:
        r_ids[(kind, m.group(1))] = int(m.group(2))

defined = set()
for folder in os.listdir(RES):
    kind = folder.split("-")[0]
    for name in os.listdir(os.path.join(RES, folder)):
        path = os.path.join(RES, folder, name)
        if kind != "values":
            defined.add((kind, name.split(".")[0]))
            continue
        if name == "public.xml":
            continue
        for el in ET.parse(path).getroot():
            tag = el.get("type") if el.tag == "item" else el.tag
            tag = {"string-array": "array", "integer-array": "array", "declare-styleable": "styleable"}.get(tag, tag)
            defined.add((tag, el.get("name").replace(".", "_")))

# Android's own naming: a style App.Theme is R.style.App_Theme
style_names = {}
for folder in os.listdir(RES):
    if folder.startswith("values"):
        for name in os.listdir(os.path.join(RES, folder)):
            if name != "public.xml":
                for el in ET.parse(os.path.join(RES, folder, name)).getroot():
                    if el.tag == "style":
                        style_names[el.get("name").replace(".", "_")] = el.get("name")

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         "<!-- Written by tools/public_xml.py from R.java: the ids the committed R class gives. -->",
         "<resources>"]
for (kind, name), value in sorted(r_ids.items(), key=lambda kv: kv[1]):
    if (kind, name) in defined:
        real = style_names.get(name, name) if kind == "style" else name
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, real, value))
lines.append("</resources>")
with open(os.path.join(RES, "values/public.xml"), "w", encoding="utf-8") as out:
    out.write("\n".join(lines) + "\n")
print("public.xml: %d of %d R entries" % (len(lines) - 4, len(r_ids)))
