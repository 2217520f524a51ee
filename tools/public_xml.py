#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that src/main/res defines, pinned to
its number in the first commit's com.baidu.BaiduMap.R (else com.baidu.baidumaps.debug.R), so
aapt gives the numbers the code was written against. A resource that neither R names is left
to aapt. The ids that layouts make with @+id are declared in values/ids.xml, which aapt needs
before it takes a public id. Run from the project's root after adding or removing a resource."""
import glob, os, re, sys
import xml.etree.ElementTree as ET

RS = ["src/main/java/com/baidu/BaiduMap/R.java", "src/main/java/com/baidu/baidumaps/debug/R.java"]
WALK_R = "src/main/java/com/baidu/walknavi/R.java"
RES = "src/main/res"

def numbers():
    table = {}
    for path in reversed(RS):
        src = open(path, encoding="utf-8").read()
        for m in re.finditer(r"class (\w+) \{(.*?)\n\s*\}", src, re.S):
            for n, v in re.findall(r"int (\w+) = (0x[0-9a-fA-F]+|\d+);", m.group(2)):
                table[(m.group(1), n)] = int(v, 0)
    # the walk SDK's first-commit R: the names only it has keep its numbers that no other R takes
    taken = set(table.values())
    for m in re.finditer(r"class (\w+) \{(.*?)\n\s*\}", open(WALK_R, encoding="utf-8").read(), re.S):
        for n, v in re.findall(r"int (\w+) = (0x[0-9a-fA-F]+|\d+);", m.group(2)):
            if (m.group(1), n) not in table and int(v, 0) not in taken:
                table[(m.group(1), n)] = int(v, 0)
    return table

VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
               "bool": "bool", "integer": "integer", "array": "array", "string-array": "array",
               "integer-array": "array", "attr": "attr", "drawable": "drawable", "plurals": "plurals"}

def defined():
    out = set()
    for path in glob.glob(os.path.join(RES, "*", "*")):
        folder, name = os.path.basename(os.path.dirname(path)), os.path.basename(path)
        kind = folder.split("-")[0]
        if kind == "values":
            if name in ("public.xml", "ids.xml"):
                continue
            for el in ET.parse(path).getroot():
                t = el.get("type") if el.tag == "item" else VALUE_TYPES.get(el.tag)
                if el.tag == "declare-styleable":
                    out.update(("attr", a.get("name")) for a in el if a.get("name") and ":" not in a.get("name"))
                elif t:
                    out.add((t, el.get("name")))
        else:
            out.add((kind, name.split(".")[0]))
            if kind == "layout" or kind == "menu":
                out.update(("id", i) for i in re.findall(r'@\+id/(\w+)', open(path, encoding="utf-8").read()))
    return out

def main():
    table, lines = numbers(), []
    for t, n in sorted(defined()):
        v = table.get((t, n.replace(".", "_")))
        if v is not None:
            lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (t, n, v))
    with open(os.path.join(RES, "values", "public.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(lines) + "\n</resources>\n")
    ids = sorted(n for t, n in defined() if t == "id")
    with open(os.path.join(RES, "values", "ids.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
                + "".join('    <item type="id" name="%s" />\n' % n for n in ids) + "</resources>\n")
    print("%d resources pinned" % len(lines))

main()
