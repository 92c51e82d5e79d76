#!/usr/bin/env bash
# Android build step for a plain Maven project; the pom runs it in generate-sources, right after
# maven-dependency-plugin copied the AARs to target/aar/{main,test}/. It can be run by hand too.
#  1. unpacks each AAR to target/aar/{main,test}/<groupId.artifactId>/
#  2. unzips AAR classes (classes.jar, libs/*.jar) into target/classes (main) or
#     target/test-classes (test-only AARs such as androidx.test:monitor): Maven never puts an
#     .aar on a class path, but its output directories are always on it
#  3. runs Debian's aapt (v1) over the app's res plus every AAR's res: R.java for the app, for
#     EXTRA_PACKAGES and for every library package (AAR classes.jar files hold no R classes),
#     and target/android/resources.ap_ (the binary resources Robolectric loads)
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# Extra R packages built from the app's own res (colon-separated), e.g. an SDK package inside the
# app; the pom passes its <android.extraPackages> property.
EXTRA_PACKAGES=${EXTRA_PACKAGES:-}

for tool in unzip "$AAPT"; do
    command -v "$tool" >/dev/null || { echo "$tool missing: apt-get install unzip aapt android-framework-res" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# Up to date? Nothing newer than the last resources.ap_ -> leave R.java alone, so javac has nothing to redo.
# (After removing a dependency run `mvn clean`: copy-dependencies never deletes a stale AAR.)
if [ -f $T/android/resources.ap_ ] && [ -z "$(find pom.xml tools src/main/AndroidManifest.xml src/main/res \
        src/main/assets $T/aar -maxdepth 2 -newer $T/android/resources.ap_ 2>/dev/null | head -1)" ]; then
    echo "android-prep: up to date"; exit 0
fi

unzip_some() { # unzip exits 11 when a requested name is absent from the archive: not an error here
    unzip -qo "$@" 2>/dev/null || [ $? -eq 11 ]
}

unpack() { # <dir of .aar files> <class output dir>
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=${aar%.aar}
        rm -rf "$d" && mkdir -p "$d"
        unzip_some "$aar" -d "$d" classes.jar 'libs/*.jar' 'res/*' 'assets/*' AndroidManifest.xml R.txt
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$j" ]; then unzip_some "$j" -d "$2" -x META-INF/MANIFEST.MF; fi
        done
    done
}

# aapt1 rejects three aapt2-era constructs found in AAR res: the <id name=".."/> shorthand, a format=
# on a framework attr inside a declare-styleable (<attr format="float" name="android:alpha"/>), and
# (below) a layout using @id/x before the @+id/x that declares it.
sanitize_res() { # <res dir>
    find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
}

unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes

res_args=(-S src/main/res)          # the first -S wins a clash: app res overrides library res
asset_args=(); if [ -d src/main/assets ]; then asset_args+=(-A src/main/assets); fi
packages=$EXTRA_PACKAGES
for lib in $T/aar/main/*/; do
    lib=${lib%/}
    if [ -d "$lib/res" ]; then sanitize_res "$lib/res"; res_args+=(-S "$lib/res"); fi
    if [ -d "$lib/assets" ]; then asset_args+=(-A "$lib/assets"); fi
    # library bytecode reads <its package>.R whenever its R.txt lists symbols: generate that R too
    if [ -s "$lib/R.txt" ]; then
        pkg=$(tr -s ' \n\t\r' ' ' < "$lib/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]* package="\([^"]*\)".*/\1/p')
        if [ -n "$pkg" ]; then packages="${packages:+$packages:}$pkg"; fi
    fi
done

rm -rf $T/android && mkdir -p $T/android/r $T/android/ids/values
{   # every @+id, declared up front (aapt1 resolves @id/x only once x is known)
    echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res $T/aar/main/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
        sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > $T/android/ids/values/ids.xml
res_args+=(-S $T/android/ids)

"$AAPT" package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
    -I "$FRAMEWORK_RES" \
    -J $T/android/r --extra-packages "$packages" \
    -F $T/android/resources.ap_
echo "android-prep: $(( ${#res_args[@]} / 2 )) res dirs, $(find $T/android/r -name R.java | wc -l) R classes, $T/android/resources.ap_"
