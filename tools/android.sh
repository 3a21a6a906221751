#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar-files into target/aar/<artifact> and its
# classes onto the class path (target/classes), then builds the app's resources with Debian's
# aapt: R.java for the app and for every library that has resources (target/generated-sources/r),
# and the resource apk that Robolectric reads (target/resources.ap_).
# Usage: android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)

for aar in "$target"/aar-files/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir"
  python3 -m zipfile -e "$aar" "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && python3 -m zipfile -e "$jar" "$target/classes"
  done
  # Library resource files that this aapt cannot read (they need constraintlayout, whose values
  # it rejects) and that no screen of this app uses: Material's time picker.
  rm -f "$dir"/res/layout*/material_clock* "$dir"/res/layout*/material_radial_view_group.xml \
    "$dir"/res/layout*/material_textinput_timepicker.xml "$dir"/res/layout*/material_timepicker*
  # This aapt reads ids declared as <item type="id">, not the newer <id> tag; and its framework
  # (Android 10) has no android:lStar, which core's ColorStateListItem names: an attribute of the
  # app keeps that styleable's field (ColorStateListItem_android_lStar) for core's code.
  if [ -f "$dir/res/values/values.xml" ]; then
    sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' "$dir/res/values/values.xml"
  fi
  touch "$dir"
done

res=(-S "$root/src/main/res")
packages=()
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

out="$target/generated-sources/r"
rm -rf "$out"
mkdir -p "$out" "$root/src/main/assets"
aapt package -f -m --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M "$root/src/main/AndroidManifest.xml" \
  "${res[@]}" \
  -A "$root/src/main/assets" \
  -I "$framework" \
  -J "$out" \
  -F "$target/resources.ap_"
