#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (and ids.xml) so that aapt gives every resource that
res/ defines the id the hand-written rca/rc/andriod/R.java holds for it. Run after adding resources."""
import os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main")
res = os.path.join(root, "res")
rjava = open(os.path.join(root, "java", "rca", "rc", "andriod", "R.java"), encoding="utf-8").read()

ids = {}
for m in re.finditer(r"static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
    if m.group(1) == "styleable":
        continue
    for n, v in re.findall(r"int (\w+)=(0x[0-9a-fA-F]+);", m.group(2)):
        ids[(m.group(1), n)] = v

defined, plus_ids = set(), set()
for d in sorted(os.listdir(res)):
    kind = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        text = open(os.path.join(res, d, f), encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
        plus_ids.update(re.findall(r'@\+id/(\w+)', text))
        if kind != "values":
            defined.add((kind, f.split(".")[0]))
            continue
        if f in ("public.xml", "ids.xml"):
            continue
        for tag, name in re.findall(r'<(string|color|dimen|style|attr|string-array|integer-array|array|item type="id")\s+name="([\w.]+)"', text):
            tag = {"string-array": "array", "integer-array": "array", 'item type="id"': "id"}.get(tag, tag)
            defined.add((tag, name.replace(".", "_")))

defined.update(("id", n) for n in plus_ids)
missing = sorted(k for k in defined if k not in ids)
if missing:
    sys.exit("not in R.java (add them there first): " + ", ".join("%s/%s" % k for k in missing))

with open(os.path.join(res, "values", "ids.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(plus_ids):
        out.write('    <item type="id" name="%s" />\n' % n)
    out.write("</resources>\n")

styles = {n.replace(".", "_"): n for n in re.findall(r'<style\s+name="([\w.]+)"', "".join(
    open(os.path.join(res, d, f), encoding="utf-8").read() for d in os.listdir(res) if d.startswith("values")
    for f in os.listdir(os.path.join(res, d)) if f.endswith(".xml")))}
with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind, name in sorted(defined, key=lambda k: ids[k]):
        out.write('    <public type="%s" name="%s" id="%s" />\n' % (kind, styles.get(name, name) if kind == "style" else name, ids[(kind, name)]))
    out.write("</resources>\n")
print("pinned %d resources" % len(defined))
