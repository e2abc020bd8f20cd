#!/bin/bash
# Puts the AARs' classes on the class paths, the pull-to-refresh apklib's sources beside the app's,
# and packages every resource with Debian's aapt so that each one keeps the id the committed R.java gives it.
# Called by the pom in generate-sources with the build folder; the AARs are in libs/ there.
set -euo pipefail
T=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$ROOT/src/main/AndroidManifest.xml
APP_R=$ROOT/src/main/java/com/zenmerix/cuiduoduo/R.java
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-sources/apklib"

RES=() PACKAGES=() RTXT=()
unpack() { # aar, classes folder
  local dir=$T/aar/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
  fi
  if [ "$2" = "$T/classes" ] && [ -d "$dir/res" ]; then
    RES+=(-S "$dir/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  [ -f "$dir/R.txt" ] && RTXT+=("$dir/R.txt")
  return 0
}
for aar in "$T"/libs/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/libs/test/*.aar; do
  [ -f "$T/libs/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done
for apklib in "$T"/libs/main/*.apklib; do
  dir=$T/apklib/$(basename "$apklib" .apklib)
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$apklib" -d "$dir" && cp -r "$dir/src/." "$T/generated-sources/apklib/"; }
  RES+=(-S "$dir/res")
  PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

# pass 1: what exists, with its real names
aapt package -f --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" -S "$ROOT/src/main/res" "${RES[@]}" -F "$T/pass1.ap_"
aapt dump resources "$T/pass1.ap_" > "$T/pass1.txt"
# pin each committed id whose resource exists
mkdir -p "$T/public-res/values"
java "$ROOT/scripts/ResourceIds.java" public "$APP_R" "$T/pass1.txt" > "$T/public-res/values/public.xml"
# pass 2: the package Robolectric reads, and the libraries' R classes
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" -S "$T/public-res" -S "$ROOT/src/main/res" "${RES[@]}" \
  -A "$ROOT/src/main/assets" -F "$T/resources.ap_" -m -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")"
# aapt's own R for the app must agree with the committed one, which is the one compiled
# (the libraries' attr enums and flags become ids that their R.txt leaves out)
for ((i = 1; i < ${#RES[@]}; i += 2)); do grep -rhoE '<(enum|flag) name="[^"]+"' "${RES[i]}" || true; done \
  | sed 's/.*name="\(.*\)"/int id \1 0/' > "$T/library-enum-ids.txt"
GENERATED_R=$T/generated-sources/r/com/zenmerix/cuiduoduo/R.java
java "$ROOT/scripts/ResourceIds.java" check "$APP_R" "$GENERATED_R" "${RTXT[@]}" "$T/library-enum-ids.txt"
rm "$GENERATED_R"
