#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies put in target/aars, puts its classes on the class path
# (target/classes) and runs Debian's aapt to make R for the app, com.custom.lib and every AAR with res.
set -euo pipefail
target=target
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=()
packages=com.custom.lib
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -f "$dir/.done" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit code 11: the jar holds no classes (support-v4 is an empty umbrella)
      [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/bizim.ap_"
