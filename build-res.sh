#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/dependency: their classes go to target/classes
# (test-scope ones to target/test-classes). Then Debian's aapt compiles the app's resources with
# every library's into R (target/generated-sources/r) and target/app.apk, which Robolectric reads
# through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r && mkdir -p aar classes test-classes generated-sources/r
res=(-S ../src/main/res)
pkgs=()
for f in dependency/*/*.aar; do
  d=aar/$(basename "$f" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "../../$f")
  out=classes
  case "$f" in
    dependency/test/*) out=test-classes ;;
    *) [ -d "$d/res" ] && res+=(-S "$d/res")
       pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)") ;;
  esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && jar xf "../$j")
  done
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F app.apk
mkdir -p test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/app.apk" \
  "$(cd ../src/main && pwd)/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
