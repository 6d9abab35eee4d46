#!/bin/bash
# Run by exec-maven-plugin at generate-sources (after maven-dependency-plugin copied the .aar files
# to target/aar-files/{main,test} at initialize):
#  1. unpacks each .aar into target/aar/NAME (main) or target/test-aar/NAME (test-only)
#     and extracts its classes.jar + libs/*.jar into target/classes or target/test-classes;
#  2. runs aapt: R.java for the app and for every library package (read from each aar's AndroidManifest.xml,
#     plus the library R packages the code imports), and the resource apk target/resources.ap_;
#  3. writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
APP_PKG=se.zaltero.android.nativemint.jmg18
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
rm -rf target/aar target/test-aar target/generated-sources/r
mkdir -p target/classes/com/android/tools target/test-classes target/generated-sources/r
unpack() { # $1 = main|test   $2 = unpack root   $3 = classes dir
  for f in target/aar-files/$1/*.aar; do
    d=$2/$(basename "$f" .aar); mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -q -o "$j" -d "$3"; done
  done
}
unpack main target/aar target/classes
unpack test target/test-aar target/test-classes
RES_ARGS=(-S src/main/res -S src/test/res) # src/test/res: the other flows' flags, under test-only qualifiers
PKGS=(org.altbeacon.beacon com.onesignal com.lorentzos.flingswipe)
for d in target/aar/*; do
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && [[ " ${PKGS[*]} " != *" $p "* ]] && PKGS+=("$p")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -I "$FRAMEWORK_RES" -J target/generated-sources/r -F target/resources.ap_ $( [ -d src/main/assets ] && echo -A src/main/assets )
printf 'android_resource_apk=%s/target/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_custom_package=%s\n' \
  "$PWD" "$PWD" "$APP_PKG" > target/classes/com/android/tools/test_config.properties
