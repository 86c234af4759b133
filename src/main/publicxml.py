#!/usr/bin/env python3
"""Writes res/values/public.xml from R.java, so that every resource that res/ defines keeps the id R.java gives it.
Only resources that res/ defines are listed (aapt refuses a public name that nothing defines)."""
import os, re, sys
import xml.etree.ElementTree as ET

base = os.path.dirname(os.path.abspath(__file__))
res = os.path.join(base, 'res')
out = os.path.join(res, 'values', 'public.xml')

ids = {}
kind = None
for line in open(os.path.join(base, 'java/com/soltera/activity/R.java'), encoding='utf-8'):
	m = re.match(r'\s*public static final class (\w+)', line)
	if m:
		kind = m.group(1)
		continue
	m = re.match(r'\s*public static final int (\w+) = (\d+);', line)
	if m and kind != 'styleable':
		ids.setdefault(kind, {})[m.group(1)] = int(m.group(2))

defined = set()
real = {}
for d in sorted(os.listdir(res)):
	folder = os.path.join(res, d)
	t = d.split('-')[0]
	for f in sorted(os.listdir(folder)):
		path = os.path.join(folder, f)
		if t != 'values':
			defined.add((t, f.split('.')[0]))
		if not f.endswith('.xml') or path == out:
			continue
		text = open(path, encoding='utf-8').read()
		for name in re.findall(r'@\+id/(\w+)', text):
			defined.add(('id', name))
		if t != 'values':
			continue
		for el in ET.fromstring(text).iter():
			name = el.get('name')
			if name is None or el.tag in ('resources', 'enum', 'flag'):
				continue
			tag = {'string-array': 'array', 'integer-array': 'array', 'item': el.get('type')}.get(el.tag, el.tag)
			if tag and tag != 'declare-styleable':
				defined.add((tag, name.replace('.', '_')))
				real[(tag, name.replace('.', '_'))] = name

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- made by publicxml.py from R.java at each build: do not edit -->', '<resources>']
for t, name in sorted(defined):
	if t == 'id' and name in ids.get('id', {}):
		lines.append('\t<item type="id" name="%s"/>' % name)
for t, name in sorted(defined):
	if name in ids.get(t, {}):
		lines.append('\t<public type="%s" name="%s" id="0x%08x"/>' % (t, real.get((t, name), name), ids[t][name]))
lines.append('</resources>')
open(out, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
