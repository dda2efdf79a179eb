#!/bin/sh
# Puts the AARs' classes on the class path (test-scope ones on the test class path) and makes R
# for the app and the support libraries with Debian's aapt. Run by Maven in generate-sources.
set -e
res=""
pkgs=""
for kind in main test; do
    out=target/classes
    [ $kind = test ] && out=target/test-classes
    mkdir -p $out
    for aar in target/aar/$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
        if [ $kind = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res="$res -S $dir/res"
            pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/app.ap_ --extra-packages "${pkgs#:}"
