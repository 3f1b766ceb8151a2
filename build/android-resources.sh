#!/usr/bin/env bash
# Joins the support-library AARs to the build: their classes go to target/classes (test-only ones to
# target/test-classes), and Debian's aapt makes R from src/main/res with every AAR's res beside it.
set -euo pipefail
framework_res="$1"
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar-unpacked"
unpack() { # aar, classes dir
  local aar="$1" out="$target/aar-unpacked/$(basename "$1" .aar)"
  rm -rf "$out"; mkdir -p "$out"; unzip -q -o "$aar" -d "$out"
  for jar in "$out/classes.jar" "$out"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
}
res_args=(); packages=()
for aar in "$target"/aars/main/*.aar; do
  unpack "$aar" "$target/classes"
  out="$target/aar-unpacked/$(basename "$aar" .aar)"
  [ -d "$out/res" ] && res_args+=(-S "$out/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
done
for aar in "$target"/aars/test/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$target/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
