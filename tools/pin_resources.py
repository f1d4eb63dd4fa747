#!/usr/bin/env python3
"""Run after adding a resource. Writes src/main/res/values/public.xml: pins every resource found under src/main/res to its value
in the committed R.java (run from the repo root). Fails on a resource that R.java does not hold."""
import os, re, sys, glob
R = open('src/main/java/com/cyvetra/tubefitter/R.java').read()
rids = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', R, re.S):
    t = block.group(1)
    for m in re.finditer(r'int (\w+) = (\d+);', block.group(2)):
        rids[(t, m.group(1))] = int(m.group(2))
found = set()
res = 'src/main/res'
for d in sorted(os.listdir(res)):
    base = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        text = open(path, errors='ignore').read() if f.endswith('.xml') else ''
        if base in ('layout', 'drawable', 'menu', 'anim', 'xml', 'raw', 'color') and not (base == 'color' and False):
            found.add((base, f.split('.')[0]))
        if base == 'values' and f != 'public.xml':
            for m in re.finditer(r'<(string|style|color|dimen|integer|string-array|array|integer-array|item type="id")\s+name="([^"]+)"', text):
                tag = m.group(1)
                t = {'string-array': 'array', 'integer-array': 'array', 'item type="id"': 'id'}.get(tag, tag)
                found.add((t, m.group(2)))
        for m in re.finditer(r'@\+id/(\w+)', text):
            found.add(('id', m.group(1)))
missing = sorted(k for k in found if k not in rids)
if missing:
    print('not in R.java:', missing); sys.exit(1)
ids = sorted(n for t, n in found if t == 'id')
out = ['<?xml version="1.0" encoding="utf-8"?>',
       '<!-- Pins each resource to its value in the committed R.java. -->', '<resources>']
out += ['    <item type="id" name="%s"/>' % n for n in ids]
for t, n in sorted(found, key=lambda k: rids[k]):
    out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, n, rids[(t, n)]))
out.append('</resources>')
open(os.path.join(res, 'values', 'public.xml'), 'w').write('\n'.join(out) + '\n')
print('pinned', len(found))
