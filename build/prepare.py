#!/usr/bin/env python3
"""Build step run by Maven in generate-sources.

Maven puts no AAR on a class path, so this unpacks each AAR that maven-dependency-plugin copied
into target/aars: its classes.jar and libs/*.jar go into target/classes, its res/ is merged by
one aapt (v1) run with the app's own res/. aapt writes R for the app package (and the same R for
com.rennelia.memo.app); every library package gets an R whose inner classes extend the app's, so
library code reads the ids of the merged table.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")
aars = sorted(glob.glob(os.path.join(target, "aars", "*.aar")))
classes = os.path.join(target, "classes")
res_root = os.path.join(target, "aar-res")
gen = os.path.join(target, "generated-sources", "r")
APP_PACKAGE = "com.jj.memo.rennelia"
EXTRA_PACKAGES = ["com.rennelia.memo.app"]

stamp = os.path.join(target, "aars.stamp")
listing = "\n".join(os.path.basename(a) for a in aars) + "\n" + str(os.path.getsize(__file__))
if not os.path.exists(stamp) or open(stamp).read() != listing:
    shutil.rmtree(classes, ignore_errors=True)
    shutil.rmtree(res_root, ignore_errors=True)
os.makedirs(classes, exist_ok=True)

def unpack_jar(data):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name.startswith("META-INF/") and not (name.startswith("META-INF/services/") or name.endswith(".kotlin_module")):
                continue
            out = os.path.join(classes, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(name))

def fix_values(text):
    # aapt v1 rejects two aapt2-only forms
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
    return text

lib_packages = []
res_dirs = []
fresh = not os.path.exists(stamp) or open(stamp).read() != listing
for aar in aars:
    name = os.path.splitext(os.path.basename(aar))[0]
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        pkg = re.search(r'package="([^"]+)"', manifest).group(1)
        lib_packages.append(pkg)
        if fresh:
            for n in names:
                if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                    unpack_jar(z.read(n))
        if any(n.startswith("res/") and not n.endswith("/") for n in names):
            out = os.path.join(res_root, name)
            res_dirs.append(os.path.join(out, "res"))
            if fresh:
                for n in names:
                    if n.startswith("res/") and not n.endswith("/"):
                        p = os.path.join(out, n)
                        os.makedirs(os.path.dirname(p), exist_ok=True)
                        data = z.read(n)
                        if n.startswith("res/values") and n.endswith(".xml"):
                            data = fix_values(data.decode("utf-8")).encode("utf-8")
                        with open(p, "wb") as f:
                            f.write(data)
with open(stamp, "w") as f:
    f.write(listing)

# The framework that aapt links against.
framework = os.environ.get("FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk")

shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
       "-S", os.path.join(base, "src/main/res")]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["-I", framework, "--min-sdk-version", "21",
        "--extra-packages", ":".join(EXTRA_PACKAGES), "-J", gen,
        "-F", os.path.join(target, "resources.ap_")]
r = subprocess.run(cmd)
if r.returncode:
    sys.exit(r.returncode)

# The app's R inner classes become extensible; each library package gets R classes that extend them.
inner = []
for pkg in [APP_PACKAGE] + EXTRA_PACKAGES:
    path = os.path.join(gen, *pkg.split("."), "R.java")
    text = open(path).read()
    text = text.replace("public static final class", "public static class")
    open(path, "w").write(text)
    inner = re.findall(r"public static class (\w+) \{", text)
for pkg in sorted(set(lib_packages) - {APP_PACKAGE} - set(EXTRA_PACKAGES)):
    d = os.path.join(gen, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    body = "".join(f"    public static final class {c} extends {APP_PACKAGE}.R.{c} {{}}\n" for c in inner)
    with open(os.path.join(d, "R.java"), "w") as f:
        f.write(f"package {pkg};\n\npublic final class R {{\n{body}}}\n")
