#!/usr/bin/env python3
"""Android resource step for a Maven build without the Android Gradle Plugin.

Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies has copied every
AAR to target/aar/<scope>/<artifactId>-<version>.aar.

  1. unzips each AAR; its classes.jar (+ libs/*.jar) is extracted into target/classes
     (compile/runtime/provided scope) or target/test-classes (test scope), which puts the classes on
     the javac / kotlinc / surefire classpath without any classpath plumbing;
  2. copies src/main/res and each AAR's res/ to target/aapt-res/, rewriting the few aapt2-only
     constructs that Debian's aapt (v1, Android 10) rejects:
       <id name=".."/>            -> <item type="id" name=".."/>
       <macro name="m">v</macro>  -> removed, every @macro/m replaced by v
       <aapt:attr> inline XML     -> moved to its own res/drawable|animator|... file (as aapt2 does)
       res/navigation/*.xml       -> res/xml/ (aapt1 has no 'navigation' type; R.navigation is
                                     added back to R.java as an alias of the R.xml ids)
  3. runs aapt: the app's R.java into target/generated-sources/aapt and target/resources.ap_
     (resources.arsc + binary XML + assets); then writes an R.java for every library package with
     just the symbols of its R.txt, ids taken from the app's R (what AGP does);
  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric;
  5. copies src/main/java, less the pom's exclude list, to target/app-src, which the compilers read.

usage: android_res.py <basedir> <builddir> <platform.jar|apk for aapt -I> [excluded sources]
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

AAPT_NS = "http://schemas.android.com/aapt"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
MIN_SDK, TARGET_SDK = "24", "34"
# Debian's framework-res.apk is Android 10 (API 29): resource variants for newer APIs (-v30 ...)
# reference framework attrs/colors it does not have (android:lStar, @android:color/system_*), so
# they are dropped; Robolectric then serves the base variants.
PLATFORM_API = 29
VERSION_QUAL_RE = re.compile(r"-v(\d+)$")
# framework attrs newer than API 29 that library styleables list; aapt1 cannot resolve them, so they
# are taken out of the styleable and put back into the generated R.java with their real id
# (javap -constants -classpath android-all.jar 'android.R$attr' | grep NAME)
NEWER_FRAMEWORK_ATTRS = {"lStar": 0x01010647}


def newer(src, dst):
    return not os.path.exists(dst) or os.path.getmtime(src) > os.path.getmtime(dst)


def extract_jar(jar_bytes_or_path, dest):
    with zipfile.ZipFile(jar_bytes_or_path) as z:
        for n in z.namelist():
            if n.endswith("/") or n == "module-info.class" or n.startswith("META-INF/versions/") \
                    or n == "META-INF/MANIFEST.MF":
                continue
            z.extract(n, dest)


def unpack_aars(aar_root, out):
    """-> list of (scope, unpacked dir)"""
    result = []
    for scope in sorted(os.listdir(aar_root)) if os.path.isdir(aar_root) else []:
        sdir = os.path.join(aar_root, scope)
        for f in sorted(os.listdir(sdir)):
            if not f.endswith(".aar"):
                continue
            aar = os.path.join(sdir, f)
            d = aar[:-4]
            if newer(aar, d):
                shutil.rmtree(d, ignore_errors=True)
                with zipfile.ZipFile(aar) as z:
                    z.extractall(d)
                dest = os.path.join(out, "test-classes" if scope == "test" else "classes")
                os.makedirs(dest, exist_ok=True)
                jars = [os.path.join(d, "classes.jar")]
                libs = os.path.join(d, "libs")
                if os.path.isdir(libs):
                    jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
                for j in jars:
                    if os.path.isfile(j):
                        extract_jar(j, dest)
                os.utime(d)
            result.append((scope, d))
    return result


def manifest_package(path):
    m = re.search(r'package="([^"]+)"', open(path, encoding="utf-8").read())
    return m.group(1) if m else None


# ---------------------------------------------------------------- aapt2 -> aapt1 rewriting
MACRO_RE = re.compile(r'^[ \t]*<macro name="([^"]+)">(.*?)</macro>[ \t]*\n?', re.M)
ID_RE = re.compile(r'<id name="([^"]+)"\s*/>')
STYLEABLE_RE = re.compile(r"(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", re.S)
STYLEABLE_ATTR_RE = re.compile(r'[ \t]*<attr name="([^"]+)"[^>]*?(/>|>.*?</attr>)[ \t]*\n?', re.S)
ID_REF_RE = re.compile(r"@\+?id/([A-Za-z0-9_.]+)")
ID_DECL_RE = re.compile(r'<item[^>]*type="id"[^>]*name="([^"]+)"|<item[^>]*name="([^"]+)"[^>]*type="id"')


STRIPPED_STYLEABLE_ATTRS = set()


def dedupe_styleables(text):
    """aapt2 tolerates an attr listed twice in one declare-styleable; aapt1 does not."""
    def fix(m):
        seen = set()
        def keep(a):
            if a.group(1) in seen:
                return ""
            seen.add(a.group(1))
            return a.group(0)
        body = STYLEABLE_ATTR_RE.sub(keep, m.group(2))
        for a in NEWER_FRAMEWORK_ATTRS:
            body, n = re.subn(r'[ \t]*<attr name="android:%s"\s*/>[ \t]*\n?' % a, "", body)
            if n:
                sname = re.search(r'name="([^"]+)"', m.group(1)).group(1)
                STRIPPED_STYLEABLE_ATTRS.add((sname, a))
        return m.group(1) + body + m.group(3)
    return STYLEABLE_RE.sub(fix, text)


def collect_macros(res_dir):
    macros = {}
    for root, _, files in os.walk(res_dir):
        if os.path.basename(root).startswith("values"):
            for f in files:
                if f.endswith(".xml"):
                    for name, value in MACRO_RE.findall(open(os.path.join(root, f), encoding="utf-8").read()):
                        macros[name] = value
    return macros


def split_inline_aapt_attr(text, res_type, base_name, out_res):
    """Move every <aapt:attr name="android:x"> child into its own file, like aapt2 does."""
    if "aapt:attr" not in text:
        return text
    ET.register_namespace("android", ANDROID_NS)
    ET.register_namespace("aapt", AAPT_NS)
    ET.register_namespace("app", "http://schemas.android.com/apk/res-auto")
    root = ET.fromstring(text)
    counter = [0]

    def walk(el):
        for child in list(el):
            if child.tag == "{%s}attr" % AAPT_NS:
                attr = child.get("name")
                inner = list(child)[0]
                walk(inner)
                # the extracted resource's type follows its root tag
                tag = inner.tag.split("}")[-1]
                typ = {"objectAnimator": "animator", "animator": "animator", "set": "animator",
                       "propertyValuesHolder": "animator", "gradient": "color"}.get(tag, "drawable")
                if typ == "color":   # inline gradients are drawables in aapt2 output as well
                    typ = "drawable"
                name = "%s__%d" % (base_name, counter[0])
                counter[0] += 1
                d = os.path.join(out_res, typ)
                os.makedirs(d, exist_ok=True)
                ET.ElementTree(inner).write(os.path.join(d, name + ".xml"), encoding="utf-8", xml_declaration=True)
                prefix, _, local = attr.partition(":")
                key = "{%s}%s" % (ANDROID_NS, local) if prefix == "android" else local
                el.set(key, "@%s/%s" % (typ, name))
                el.remove(child)
            else:
                walk(child)

    walk(root)
    return ET.tostring(root, encoding="unicode")


def convert_res(src_res, dst_res, stamp_src):
    """Copy src_res to dst_res with the aapt1 rewrites; skipped when up to date."""
    stamp = dst_res + ".stamp"
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= stamp_src:
        for line in open(stamp):
            STRIPPED_STYLEABLE_ATTRS.add(tuple(line.split()))
        return
    before = set(STRIPPED_STYLEABLE_ATTRS)
    shutil.rmtree(dst_res, ignore_errors=True)
    macros = collect_macros(src_res)
    macro_re = re.compile(r"@macro/([A-Za-z0-9_.]+)") if macros else None
    declared_ids, used_ids = set(), set()
    for root, _, files in os.walk(src_res):
        rel = os.path.relpath(root, src_res)
        folder = rel.split(os.sep)[0]
        vq = VERSION_QUAL_RE.search(folder)
        if vq and int(vq.group(1)) > PLATFORM_API:
            continue
        if folder.startswith("navigation"):
            folder = "xml" + folder[len("navigation"):]
        out_dir = os.path.join(dst_res, folder)
        os.makedirs(out_dir, exist_ok=True)
        for f in files:
            src, dst = os.path.join(root, f), os.path.join(out_dir, f)
            if not f.endswith(".xml"):
                shutil.copy2(src, dst)
                continue
            text = open(src, encoding="utf-8").read()
            if folder.startswith("values"):
                text = MACRO_RE.sub("", text)
                text = ID_RE.sub(r'<item type="id" name="\1"/>', text)
                text = dedupe_styleables(text)
                # a framework attr cannot be given a format again (aapt1: "already been defined")
                text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
                text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
                # aapt1 only takes a fraction in a dimen through an explicit format
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
                declared_ids.update(a or b for a, b in ID_DECL_RE.findall(text))
            else:
                used_ids.update(ID_REF_RE.findall(text))
            if macro_re:
                text = macro_re.sub(lambda m: macros[m.group(1)], text)
            text = text.replace("@navigation/", "@xml/")
            text = split_inline_aapt_attr(text, folder.split("-")[0], f[:-4], dst_res)
            open(dst, "w", encoding="utf-8").write(text)
    # aapt1 rejects @id/x when x's @+id/x comes later (another file, or later in the same file)
    ids = sorted(used_ids - declared_ids)
    if ids:
        os.makedirs(os.path.join(dst_res, "values"), exist_ok=True)
        with open(os.path.join(dst_res, "values", "zz_aapt1_ids.xml"), "w", encoding="utf-8") as f:
            f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % i for i in ids))
    with open(stamp, "w") as f:      # remembers what was stripped, for the R.java fix-up
        f.writelines("%s %s\n" % p for p in sorted(STRIPPED_STYLEABLE_ATTRS - before))


def tree_mtime(d):
    m = os.path.getmtime(d)
    for root, dirs, files in os.walk(d):
        for x in dirs + files:
            m = max(m, os.path.getmtime(os.path.join(root, x)))
    return m


def restore_newer_framework_attrs(gen_dir, stripped):
    """Put e.g. android:lStar back into R.styleable.ColorStateListItem (ids sorted, indices redone)."""
    if not stripped:
        return
    for root, _, files in os.walk(gen_dir):
        if "R.java" not in files:
            continue
        path = os.path.join(root, "R.java")
        src = open(path, encoding="utf-8").read()
        for sname, attr in sorted(stripped):
            arr = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % re.escape(sname), src)
            if not arr:
                continue
            ids = [int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", arr.group(1))]
            field_re = re.compile(r"public static final int %s_(\w+)\s*=\s*(\d+);" % re.escape(sname))
            names = {int(i): n for n, i in field_re.findall(src)}
            pairs = [(ids[i], names[i]) for i in range(len(ids))] + [(NEWER_FRAMEWORK_ATTRS[attr], "android_" + attr)]
            pairs.sort()
            new_arr = "public static final int[] %s = {\n            %s\n        };" % (
                sname, ", ".join("0x%08x" % p[0] for p in pairs))
            src = src.replace(arr.group(0), new_arr)
            index = {n: i for i, (_, n) in enumerate(pairs)}
            src = field_re.sub(lambda m: "public static final int %s_%s = %d;" % (sname, m.group(1), index[m.group(1)]), src)
            last = list(field_re.finditer(src))[-1]
            src = src[:last.end()] + "\n        public static final int %s_android_%s = %d;" % (
                sname, attr, index["android_" + attr]) + src[last.end():]
        open(path, "w", encoding="utf-8").write(src)


R_CLASS_RE = re.compile(r"    public static final class (\w+) \{\n(.*?)\n    \}", re.S)
R_FIELD_RE = re.compile(r"public static final int (\w+)\s*=\s*([^;]+);")
R_ARRAY_RE = re.compile(r"public static final int\[\] (\w+)\s*=\s*\{([^}]*)\};")


def write_library_r(gen_dir, app_pkg, libs):
    """Per-library R classes holding only that library's symbols (its R.txt), with the app's ids,
    instead of aapt --extra-packages, which copies the whole app R into every package (~120 MB of
    Java for this dependency set, ~25 s of javac)."""
    app_r = open(os.path.join(gen_dir, *app_pkg.split("."), "R.java"), encoding="utf-8").read()
    table = {}
    for cls, body in R_CLASS_RE.findall(app_r):
        t = table.setdefault(cls, {})
        for name, value in R_FIELD_RE.findall(body):
            t[name] = "public static final int %s=%s;" % (name, value.strip())
        for name, values in R_ARRAY_RE.findall(body):
            t[name] = "public static final int[] %s={%s};" % (name, " ".join(values.split()))
    done = set()
    for pkg, rtxt in libs:
        if pkg == app_pkg or pkg in done:
            continue
        done.add(pkg)
        wanted = {}
        for line in open(rtxt, encoding="utf-8"):
            parts = line.split()
            if len(parts) >= 3:
                wanted.setdefault(parts[1], []).append(parts[2])
        out = ["package %s;\n\npublic final class R {" % pkg]
        for cls in sorted(wanted):
            decls = [table.get(cls, {}).get(n) for n in wanted[cls]]
            decls = [d for d in decls if d]
            out.append("    public static final class %s {\n%s\n    }" % (
                cls, "\n".join("        " + d for d in decls)))
        out.append("}\n")
        d = os.path.join(gen_dir, *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        open(os.path.join(d, "R.java"), "w", encoding="utf-8").write("\n".join(out))


def add_navigation_alias(gen_dir, app_pkg, app_res):
    """aapt1 compiled res/navigation as res/xml; give the app R a 'navigation' class again."""
    nav_names = set()
    for d in os.listdir(app_res) if os.path.isdir(app_res) else []:
        if d.startswith("navigation"):
            nav_names |= {f[:-4] for f in os.listdir(os.path.join(app_res, d)) if f.endswith(".xml")}
    if not nav_names:
        return
    r_java = os.path.join(gen_dir, *app_pkg.split("."), "R.java")
    src = open(r_java, encoding="utf-8").read()
    m = re.search(r"public static final class xml \{(.*?)\n    \}", src, re.S)
    fields = [l for l in m.group(1).splitlines() if re.search(r"\b(%s)=" % "|".join(nav_names), l)]
    alias = "    public static final class navigation {\n%s\n    }\n" % "\n".join(fields)
    src = src.replace("    public static final class xml {", alias + "    public static final class xml {", 1)
    open(r_java, "w", encoding="utf-8").write(src)


def copy_sources(base, out, excludes):
    """src/main/java less the excluded files -> target/app-src (laid anew each build)."""
    src, dst = os.path.join(base, "src", "main", "java"), os.path.join(out, "app-src")
    skip = {e.strip() for e in re.split(r"[,\s]+", excludes) if e.strip()}
    shutil.rmtree(dst, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if rel not in skip:
                os.makedirs(os.path.dirname(os.path.join(dst, rel)), exist_ok=True)
                shutil.copy2(os.path.join(root, f), os.path.join(dst, rel))
    missing = skip - {os.path.relpath(os.path.join(r, f), src) for r, _, fs in os.walk(src) for f in fs}
    if missing:
        sys.exit("excluded sources that do not exist: %s" % ", ".join(sorted(missing)))


def main():
    base, out, platform = sys.argv[1], sys.argv[2], sys.argv[3]
    copy_sources(base, out, sys.argv[4] if len(sys.argv) > 4 else "")
    aapt = os.environ.get("AAPT", "aapt")
    if not os.path.isfile(platform):
        sys.exit("platform jar for aapt -I not found: %r" % platform)
    if shutil.which(aapt) is None:
        sys.exit("aapt not found: apt-get install aapt")

    libs = unpack_aars(os.path.join(out, "aar"), out)

    app_res = os.path.join(base, "src", "main", "res")
    work = os.path.join(out, "aapt-res")
    res_args, pkgs = [], []
    if os.path.isdir(app_res):
        convert_res(app_res, os.path.join(work, "_app"), tree_mtime(app_res))
        res_args += ["-S", os.path.join(work, "_app")]
    for scope, d in libs:
        if scope == "test":          # test-only AARs (androidx.test ...): classes only
            continue
        res = os.path.join(d, "res")
        if os.path.isdir(res) and os.listdir(res):
            dst = os.path.join(work, os.path.basename(d))
            convert_res(res, dst, os.path.getmtime(d))
            res_args += ["-S", dst]
        rtxt = os.path.join(d, "R.txt")
        pkg = manifest_package(os.path.join(d, "AndroidManifest.xml"))
        if pkg and os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
            pkgs.append((pkg, rtxt))

    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    app_pkg = manifest_package(manifest)
    gen = os.path.join(out, "generated-sources", "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    assets = os.path.join(base, "src", "main", "assets")
    cmd = [aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, *res_args,
           *(["-A", assets] if os.path.isdir(assets) else []),
           "-I", platform, "-J", gen,
           "--min-sdk-version", MIN_SDK, "--target-sdk-version", TARGET_SDK,
           "-F", os.path.join(out, "resources.ap_")]
    r = subprocess.run(cmd)
    if r.returncode != 0:
        sys.exit("aapt failed (%d)" % r.returncode)
    add_navigation_alias(gen, app_pkg, app_res)
    restore_newer_framework_attrs(gen, STRIPPED_STYLEABLE_ATTRS)
    write_library_r(gen, app_pkg, pkgs)

    cfg_dir = os.path.join(out, "test-classes", "com", "android", "tools")
    os.makedirs(cfg_dir, exist_ok=True)
    with open(os.path.join(cfg_dir, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % os.path.join(out, "resources.ap_"))
        f.write("android_custom_package=%s\n" % app_pkg)
    print("aapt: %d res dirs, %d library R packages -> %s" % (len(res_args) // 2, len(set(p for p, _ in pkgs)),
                                                           os.path.join(out, "resources.ap_")))


if __name__ == "__main__":
    main()
