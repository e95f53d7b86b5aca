#!/bin/bash
# Unpacks the AAR and apklib dependencies and generates R with Debian's aapt.
# Usage: aar-and-aapt.sh <basedir> <targetdir> <framework-res.apk>
set -euo pipefail
BASE=$1; T=$2; FW=$3
X=$T/aar-x; GEN=$T/generated-sources/r; OUT=$T/classes
mkdir -p "$X" "$GEN" "$OUT"
RES_ARGS=(); PKGS=()
for a in "$T"/aar/*.aar; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .aar); d=$X/$n
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$OUT" -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS+=("$p")
done
mkdir -p "$T/apklib-src"
for a in "$T"/aar/*.apklib; do
  [ -e "$a" ] || continue
  n=$(basename "$a" .apklib); d=$X/$n
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  cp -r "$d/src/." "$T/apklib-src/"
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
EXTRA=$(IFS=:; echo "${PKGS[*]:-}")
aapt package -f -m --auto-add-overlay \
  -J "$GEN" -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -I "$FW" -F "$T/resources.ap_" \
  ${EXTRA:+--extra-packages "$EXTRA"}
# com.brabenia.lyzbstore.Manifest is the project's own file: drop aapt's copy
rm -f "$GEN/com/brabenia/lyzbstore/Manifest.java"
