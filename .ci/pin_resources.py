#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from what res/ defines.

Every resource that res/ defines and that one of the hand-written R classes names is pinned
to the value it has there, so the R that aapt generates agrees with them. Ids that are only
made by @+id, or that only built code names, are declared in ids.xml (aapt refuses <public> for
the former). Run it after adding or removing a resource: python3 .ci/pin_resources.py
"""
import glob, os, re

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
JAVA = os.path.join(ROOT, "src/main/java/com/nordenia")
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "string-array": "array",
              "integer-array": "array", "array": "array", "style": "style", "bool": "bool",
              "integer": "integer"}


def r_values():
    values = {}
    for path in glob.glob(os.path.join(JAVA, "*/R.java")):
        kind = None
        for line in open(path, encoding="utf-8"):
            m = re.match(r"\s*public static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.match(r"\s*public\s+static\s+final\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
            if m and kind != "styleable":
                values.setdefault((kind, m.group(1)), int(m.group(2), 0))
    return values


def defined():
    found, ids = set(), set()
    for folder in os.listdir(RES):
        kind = folder.split("-")[0]
        for path in glob.glob(os.path.join(RES, folder, "*")):
            name = os.path.basename(path).split(".")[0]
            text = open(path, encoding="utf-8", errors="replace").read() if path.endswith(".xml") else ""
            if kind == "values":
                if name in ("public", "ids"):
                    continue
                for tag, n in re.findall(r"<([\w-]+)\s+name=\"([\w.]+)\"", text):
                    if tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], n.replace(".", "_")))
                    elif tag == "attr":
                        found.add(("attr", n))
                    elif tag == "item" and 'type="id"' in text:
                        pass
            else:
                found.add((kind, name))
            ids.update(re.findall(r"@\+id/(\w+)", text))
    code_ids = set()
    pom = open(os.path.join(ROOT, "pom.xml"), encoding="utf-8").read()
    left_out = set(re.findall(r"<exclude>([\w/.]+)</exclude>", pom))
    for path in glob.glob(os.path.join(JAVA, "**/*.java"), recursive=True):
        if not path.endswith("/R.java") and os.path.relpath(path, os.path.join(ROOT, "src/main/java")) not in left_out:
            code_ids.update(re.findall(r"(?<![\w.])R\.id\.(\w+)", open(path, encoding="utf-8").read()))
    return found, ids | code_ids


def main():
    values = r_values()
    found, ids = defined()
    for i in ids:
        found.add(("id", i))
    pinned = sorted((k for k in found if k in values), key=lambda k: values[k])
    with open(os.path.join(RES, "values/ids.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(ids):
            f.write('    <item type="id" name="%s"/>\n' % i)
        f.write("</resources>\n")
    with open(os.path.join(RES, "values/public.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name in pinned:
            f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, values[(kind, name)]))
        f.write("</resources>\n")
    print("pinned %d of %d resources" % (len(pinned), len(found)))


if __name__ == "__main__":
    main()
