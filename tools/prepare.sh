#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes on the class path, generates every R class with one aapt run
# and builds the JNI library native-lib for this machine. $1 is the JDK home running the build.
set -euo pipefail
cd "$(dirname "$0")/.."
app=com.launcher.wallpaper.applocker.security.theme.lock.locker.screen.lovely.girly
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/native"

res_args=()
packages=com.obtetix.lib:com.smartcross.app:net.afpro.lockerbase
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true
        done
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && [ -d "$dir/res" ] && packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -F "$out/resources.ap_"

java_home=${1:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I "$java_home/include" -I "$java_home/include/linux" \
    -o "$out/native/libnative-lib.so" src/main/cpp/native-lib.c
