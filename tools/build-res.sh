#!/bin/bash
# Packages the app's res (and assets) with every AAR's res using Debian's aapt into resources.ap_,
# and writes R.java for com.obnevia.ymi, com.easemob.redpacketui and each AAR package with resources.
# usage: build-res.sh AARDIR APPDIR OUTDIR
#   AARDIR: folder with the *.aar files; APPDIR: folder with AndroidManifest.xml, res/ and assets/; OUTDIR: gen/ and resources.ap_
set -euo pipefail
AARDIR=$(cd "$1" && pwd); APP=$2; OUT=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$OUT"; mkdir -p "$OUT/gen" "$OUT/aarres"

RES_ARGS=(); PKGS=()
for aar in "$AARDIR"/*.aar; do
  n=$(basename "$aar" .aar); d="$OUT/aarres/$n"; mkdir -p "$d"
  (cd "$d" && unzip -qo "$aar" 'res/*' AndroidManifest.xml R.txt 2>/dev/null || true)
  pkg=$(grep -so 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then RES_ARGS+=(-S "$d/res"); fi
  # a library whose R.txt is non-empty has classes that read pkg.R
  if [ -s "$d/R.txt" ]; then PKGS+=("$pkg"); fi
done
PKGS+=(com.easemob.redpacketui)   # the red packet UI shares the app's res set
PKGS+=(com.hyphenate.easeui)   # the chat UI kit stand-in (stubs/java) shares it too
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

# the app's res first (it wins), then the AARs' res as overlays
aapt package -f -m --auto-add-overlay \
  -M "$APP/AndroidManifest.xml" \
  -S "$APP/res" "${RES_ARGS[@]}" \
  $( [ -d "$APP/assets" ] && echo "-A $APP/assets" ) \
  -I "$FRAMEWORK" \
  -J "$OUT/gen" \
  --extra-packages "$EXTRA" \
  -F "$OUT/resources.ap_"
