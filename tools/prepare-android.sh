#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars-main and target/aars-test, puts their classes on the main and test class paths,
# and runs Debian's aapt over the app's and the AARs' resources to make R and the resource
# package (target/app.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r" && mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes" "$t/assets"
res=() pkgs=()
unpack() { # $1: folder of AARs, $2: where their classes go
    [ -d "$1" ] || return 0
    for f in $(find "$1" -name '*.aar' | sort); do
        d="$t/aar/$(basename "$f" .aar)"
        mkdir -p "$d" && unzip -qo "$f" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$2"
        done
        rm -rf "$2/META-INF"
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    done
}
unpack "$t/aars-main" "$t/classes"
unpack "$t/aars-test" "$t/test-classes"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/app.ap_"
