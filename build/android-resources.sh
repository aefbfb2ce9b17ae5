#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aars at initialize), puts their classes into target/classes,
# puts the test-only AARs' classes into target/test-classes,
# and runs aapt: R for com.elvafen.rh and every AAR package, and target/app.ap_ for Robolectric.
set -euo pipefail
framework=$1
target=target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-unpacked"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    touch "$dir"
  fi
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# AARs that only the tests use (androidx.test for Robolectric) go to the tests' class path
mkdir -p "$target/test-classes"
for aar in "$target"/test-aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$target/aars/$name.aar" ] && continue
  dir="$target/aar-unpacked/test-$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/test-classes"
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -J "$target/generated-sources/r" -F "$target/app.ap_" \
  --extra-packages "$extra"
