#!/usr/bin/env python3
"""Packs src/main/res, the manifest and assets with aapt into target/aapt/resources.ap_,
keeping every resource at the id the project's R.java gives it.

Pass 1 packs res/ as it is to learn which resources it defines; public.xml then pins each of
them to R.java's id (and an ids.xml declares every id of R.java), and pass 2 packs res/ with
those pins. A resource that R.java lacks stops the build: give it a line in R.java first.
"""
import os, re, shutil, subprocess, sys

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.environ.get('AAPT_OUT', os.path.join(ROOT, 'target', 'aapt'))
R_JAVA = os.path.join(ROOT, 'src/main/java/com/example/fangpinhui/R.java')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
ASSETS = os.path.join(ROOT, 'src/main/assets')


def r_java_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
        m = re.search(r'static final int (\w+) = (\w+);', line)
        if m:
            ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def aapt(res, apk):
    cmd = ['aapt', 'package', '-f', '-M', MANIFEST, '-S', res, '-I', FRAMEWORK, '-F', apk]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    subprocess.run(cmd, check=True)


def defined(apk):
    """(type, name as written, id) of every resource the apk holds."""
    dump = subprocess.run(['aapt', 'dump', 'resources', apk], check=True,
                          capture_output=True, text=True).stdout
    return re.findall(r'spec resource (0x[0-9a-f]+) [\w.]+:(\w+)/(\S+):', dump)


def main():
    shutil.rmtree(OUT, ignore_errors=True)
    os.makedirs(OUT)
    ids = r_java_ids()
    first = os.path.join(OUT, 'pass1.ap_')
    aapt(os.path.join(ROOT, 'src/main/res'), first)
    res = os.path.join(OUT, 'res')
    shutil.copytree(os.path.join(ROOT, 'src/main/res'), res)
    public, missing = [], []
    for _, kind, name in defined(first):
        key = (kind, name.replace('.', '_'))
        if kind == 'id':
            continue
        if key in ids:
            public.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[key]))
        else:
            missing.append('%s/%s' % key)
    if missing:
        sys.exit('R.java lacks: ' + ', '.join(missing))
    for (kind, name), value in ids.items():
        if kind == 'id':
            public.append('<public type="id" name="%s" id="0x%08x"/>' % (name, value))
    with open(os.path.join(res, 'values', 'zz_pinned_ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<resources>\n%s\n</resources>\n' % '\n'.join(
            '<item type="id" name="%s"/>' % n for k, n in ids if k == 'id'))
    with open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('<resources>\n%s\n</resources>\n' % '\n'.join(public))
    apk = os.path.join(OUT, 'resources.ap_')
    aapt(res, apk)
    wrong = [(k, n, v) for v, k, n in defined(apk)
             if ids.get((k, n.replace('.', '_'))) != int(v, 16)]
    if wrong:
        sys.exit('ids differ from R.java: %s' % wrong[:20])


main()
