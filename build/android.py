#!/usr/bin/env python3
"""Android steps that Maven has no plugin for here, run by build/build.sh before Maven.
Writes under $BUILD_DIR (default target/), so that several builds of one tree can run at once.

1. Unpacks the aars that build/aars/pom.xml fetched: their classes go into one jar on the
   classpath (target/android/aar-classes.jar), with support-library names moved to AndroidX;
   their res/ go to aapt.
2. Copies the source set: src/main/java and stubs/<lib>/ less the paths in build/not-yet-in.txt
   into target/src-in (the compilers read that copy).
3. Runs Debian's aapt: R.java for every R package the code imports, and the binary resources
   (.ap_) that Robolectric loads, named in com/android/tools/test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = os.environ.get("BUILD_DIR") or os.path.join(ROOT, "target")
OUT = os.path.join(BUILD, "android")
AARS = os.path.join(OUT, "aar")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# Packages whose R.java is part of the first commit: aapt must not write a second one.
OWN_R = {"com.rallato.base_permission", "top.zibin.luban", "me.leolin.shortcutbadger", "top.ixvavik.bridge"}
APP_PACKAGE = "com.rallato.clientapp"


def unpack_aars():
    """Unzips each aar once; rewrites the resource forms that Debian's aapt can't read."""
    libs = []
    for name in sorted(os.listdir(AARS)):
        if not name.endswith(".aar"):
            continue
        dest = os.path.join(OUT, "lib", name[:-4])
        libs.append(dest)
        if os.path.isdir(dest):
            continue
        with zipfile.ZipFile(os.path.join(AARS, name)) as z:
            z.extractall(dest)
        res = os.path.join(dest, "res")
        # The framework aapt links against is API 29: folders for later APIs name what it lacks.
        for d in os.listdir(res) if os.path.isdir(res) else []:
            m = re.search(r"-v(\d+)$", d)
            if m and int(m.group(1)) > 29:
                shutil.rmtree(os.path.join(res, d))
        for dirpath, _, files in os.walk(res):
            for f in files:
                if not f.endswith(".xml"):
                    continue
                p = os.path.join(dirpath, f)
                s = open(p, encoding="utf-8").read()
                t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', s)
                t = t.replace('<attr name="android:lStar"/>', "")
                if os.path.basename(dirpath).startswith("layout"):
                    t = t.replace('="@id/', '="@+id/')
                t = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
                t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
                if t != s:
                    open(p, "w", encoding="utf-8").write(t)
    return libs


# Old libraries built against the support library, and where AndroidX keeps each class now
# (what the Android Gradle plugin's jetifier does to such libraries).
JETIFIED = {
    "android/support/v4/content/ContextCompat": "androidx/core/content/ContextCompat",
    "android/support/v4/view/NestedScrollingChildHelper": "androidx/core/view/NestedScrollingChildHelper",
    "android/support/v4/view/NestedScrollingParentHelper": "androidx/core/view/NestedScrollingParentHelper",
    "android/support/v4/view/NestedScrollingChild": "androidx/core/view/NestedScrollingChild",
    "android/support/v4/view/NestedScrollingParent": "androidx/core/view/NestedScrollingParent",
    "android/support/v4/view/NestedScrollingParent2": "androidx/core/view/NestedScrollingParent2",
    "android/support/v4/view/ScrollingView": "androidx/core/view/ScrollingView",
    "android/support/v4/view/ViewCompat": "androidx/core/view/ViewCompat",
    "android/support/v4/view/ViewPager": "androidx/viewpager/widget/ViewPager",
    "android/support/v4/widget/NestedScrollView": "androidx/core/widget/NestedScrollView",
    "android/support/v7/widget/RecyclerView": "androidx/recyclerview/widget/RecyclerView",
    "android/support/design/widget/AppBarLayout": "com/google/android/material/appbar/AppBarLayout",
    "android/support/design/widget/CoordinatorLayout": "androidx/coordinatorlayout/widget/CoordinatorLayout",
    "android/support/v4/app/Fragment": "androidx/fragment/app/Fragment",
    "android/support/v4/app/FragmentActivity": "androidx/fragment/app/FragmentActivity",
    "android/support/v4/app/FragmentManager": "androidx/fragment/app/FragmentManager",
    "android/support/annotation/": "androidx/annotation/",
}
JETIFY_RE = re.compile(rb"android/support/[\w/$]+")


def jetify(data):
    """Rewrites the support-library class names in a class file's constant pool."""
    if b"android/support/" not in data:
        return data
    count = int.from_bytes(data[8:10], "big")
    out = bytearray(data[:10])
    i, n = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while n < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + length]
            text = JETIFY_RE.sub(lambda m: _jetified(m.group(0)), text)
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            i += 3 + length
        else:
            out += data[i:i + 1 + sizes[tag]]
            i += 1 + sizes[tag]
        n += 2 if tag in (5, 6) else 1
    return bytes(out + data[i:])


def old_verifier(data):
    """A Java 7 class written without stack map frames (a shrinker's output, fine on Android) is
    marked Java 6, so that the JVM verifies it by type inference instead of refusing it."""
    if data[6:8] == (51).to_bytes(2, "big") and b"StackMapTable" not in data:
        return data[:6] + (50).to_bytes(2, "big") + data[8:]
    return data


def _jetified(name):
    text = name.decode()
    for old in sorted(JETIFIED, key=len, reverse=True):
        if text == old or text.startswith(old + "$") or (old.endswith("/") and text.startswith(old)):
            return (JETIFIED[old] + text[len(old):]).encode()
    return name


def merge_classes(libs):
    jar = os.path.join(OUT, "aar-classes.jar")
    newest = max([os.path.getmtime(os.path.join(AARS, f)) for f in os.listdir(AARS)] + [os.path.getmtime(__file__)])
    if os.path.exists(jar) and os.path.getmtime(jar) >= newest:
        return
    seen = set()
    with zipfile.ZipFile(jar + ".tmp", "w", zipfile.ZIP_DEFLATED) as out:
        for lib in libs:
            jars = [os.path.join(lib, "classes.jar")]
            libdir = os.path.join(lib, "libs")
            if os.path.isdir(libdir):
                jars += [os.path.join(libdir, j) for j in sorted(os.listdir(libdir)) if j.endswith(".jar")]
            for j in jars:
                if not os.path.exists(j):
                    continue
                with zipfile.ZipFile(j) as z:
                    for e in z.infolist():
                        if e.filename in seen or e.is_dir() or e.filename.startswith("META-INF/MANIFEST"):
                            continue
                        seen.add(e.filename)
                        body = z.read(e)
                        if e.filename.endswith(".class"):
                            body = old_verifier(jetify(body))
                        out.writestr(e.filename, body)
    os.replace(jar + ".tmp", jar)


def not_yet_in():
    lines = open(os.path.join(ROOT, "build", "not-yet-in.txt"), encoding="utf-8").read().splitlines()
    return [l.strip().rstrip("/") for l in lines if l.strip() and not l.startswith("#")]


def copy_sources():
    """target/src-in = src/main/java + stubs/<lib>/ (not stubs/server) less the listed paths."""
    dest = os.path.join(OUT, "src-in")
    skip = not_yet_in()
    wanted = {}
    roots = [("", os.path.join(ROOT, "src", "main", "java"))]
    stubs = os.path.join(ROOT, "stubs")
    if os.path.isdir(stubs):
        roots += [("stubs/" + d + "/", os.path.join(stubs, d)) for d in sorted(os.listdir(stubs))
                  if d != "server" and os.path.isdir(os.path.join(stubs, d))]
    for prefix, base in roots:
        for dirpath, _, files in os.walk(base):
            for f in files:
                if not (f.endswith(".kt") or f.endswith(".java")):
                    continue
                full = os.path.join(dirpath, f)
                rel = os.path.relpath(full, base)
                listed = prefix + rel
                if any(listed == s or listed.startswith(s + "/") for s in skip):
                    continue
                wanted[rel] = full
    for dirpath, _, files in os.walk(dest):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), dest)
            if rel not in wanted:
                os.remove(os.path.join(dirpath, f))
    for rel, full in wanted.items():
        target = os.path.join(dest, rel)
        if os.path.exists(target) and os.path.getmtime(target) >= os.path.getmtime(full):
            continue
        os.makedirs(os.path.dirname(target), exist_ok=True)
        shutil.copy2(full, target)
    return dest


def r_packages(src):
    pkgs = set()
    for dirpath, _, files in os.walk(src):
        for f in files:
            for m in re.finditer(r"^import\s+([\w.]+)\.R\s*;?\s*$", open(os.path.join(dirpath, f), encoding="utf-8", errors="replace").read(), re.M):
                pkgs.add(m.group(1))
    return pkgs


def manifest_package(path):
    m = re.search(r'package="([^"]+)"', open(path, encoding="utf-8").read())
    return m.group(1) if m else None


def aapt(libs, src):
    gen = os.path.join(BUILD, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    extra = set()
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", FRAMEWORK,
           "-J", gen, "-F", os.path.join(OUT, "resources.ap_"), "-S", os.path.join(ROOT, "src", "main", "res")]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
        pkg = manifest_package(os.path.join(lib, "AndroidManifest.xml"))
        if pkg:
            extra.add(pkg)
    extra |= r_packages(src)
    extra -= OWN_R | {APP_PACKAGE}
    cmd += ["--extra-packages", ":".join(sorted(extra))]
    subprocess.run(cmd, check=True)
    cfg = os.path.join(OUT, "test-config", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % os.path.join(OUT, "resources.ap_"))
        f.write("android_merged_assets=%s\n" % (assets if os.path.isdir(assets) else os.path.join(OUT, "no-assets")))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def main():
    libs = unpack_aars()
    merge_classes(libs)
    src = copy_sources()
    aapt(libs, src)


if __name__ == "__main__":
    main()
