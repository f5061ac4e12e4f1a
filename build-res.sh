#!/bin/bash
# Part of the Maven build (generate-sources): Debian's aapt links src/main/res with the resources of the
# AARs that Maven unpacked into target/aar, writes R for the app and for every library package, and the
# linked resources that Robolectric reads; the AARs' classes go onto the class paths.
set -e
T=$(realpath -m "${1:-target}")
res=(); pkgs=()
for f in $T/aar/*.aar $T/aar-test/*.aar; do unzip -qo "$f" -d "${f%.aar}"; done
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    # aapt 1 does not know the <id name="x"/> tag; <item type="id" name="x"/> is the same resource
    grep -rl '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${A[@]}" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
for d in $T/aar-test/*/; do unzip -qo "$d/classes.jar" -d $T/test-classes -x 'META-INF/*'; done
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=net.zalravo.app\n' \
  "$T/app.ap_" "$(pwd)/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
