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
# the pull-to-refresh library, served as sources and res; its two WebView classes need android.util.FloatMath,
# gone since API 23, and the app does not use them
if [ ! -d "$target/pulltorefresh" ] || [ "$target/pulltorefresh.apklib" -nt "$target/pulltorefresh" ]; then
  rm -rf "$target/pulltorefresh"
  unzip -q -o "$target/pulltorefresh.apklib" -d "$target/pulltorefresh" -x '*/PullToRefreshWebView.java' '*/PullToRefreshWebView2.java'
fi
res_args+=(-S "$target/pulltorefresh/res")
packages+=(com.handmark.pulltorefresh.library)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" \
  -A src/main/assets \
  -J "$target/generated-sources/r" -F "$target/app.ap_" \
  --extra-packages "$extra"
