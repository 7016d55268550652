#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class paths, makes R and the resource apk with
# Debian's aapt (R for the app, the SDK and each AAR that reads its own R), and builds the native stand-ins.
set -eu
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native
res=(); pkgs=com.sydalix.sdk
for aar in $T/aar/test/*.aar; do
    name=$(basename "$aar" .aar); d=$T/aar/x/$name
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    out=$T/test-classes; [ -e "$T/aar/main/$name.aar" ] && out=$T/classes
    [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d $out -x 'META-INF/*' || [ $? = 11 ]; }
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        res+=(-S "$d/res"); pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages $pkgs \
    -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.sydalix.vrplayer
PROPS
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in stubs/native/*.c; do
    gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o $T/native/lib"$(basename "$c" .c)".so "$c"
done
