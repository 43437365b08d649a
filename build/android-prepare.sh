#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources). Does what AGP would do:
#  1. unpack every AAR listed by maven-dependency-plugin:build-classpath
#     - main AARs: classes.jar (+ libs/*.jar) unzipped into target/classes
#     - test-only AARs (e.g. androidx.test:monitor from Robolectric): into target/test-classes
#  2. aapt (v1, Debian package "aapt") compiles app res + every AAR's res/ against
#     framework-res.apk (API 29): R.java for the app and every library package,
#     and target/android/resources.ap_ (binary resources for Robolectric)
#  3. writes com/android/tools/test_config.properties for Robolectric.
# Usage: android-prepare.sh <project basedir>
set -euo pipefail

BASE=$(cd "${1:?usage: $0 <basedir>}" && pwd)
T="$BASE/target"
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_RES="$BASE/src/main/res"
UNPACKED="$T/android/aars"
GEN_R="$T/generated-sources/r"
APK="$T/android/resources.ap_"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# package="..." of a manifest, ignoring <!-- comments -->
manifest_package() { perl -0ne 's/<!--.*?-->//gs; print $1 if /<manifest\b[^>]*?\bpackage\s*=\s*"([^"]+)"/s' "$1"; }

# Lists written by maven-dependency-plugin (':'-separated, Maven resolution order:
# direct dependencies before their transitive ones, so dependents override dependencies)
IFS=: read -r -a MAIN_AARS <<<"$(tr -d '\n' <"$T/android/aars-main.txt")"
IFS=: read -r -a ALL_AARS <<<"$(tr -d '\n' <"$T/android/aars-all.txt")"

rm -rf "$UNPACKED" "$GEN_R"
mkdir -p "$UNPACKED" "$GEN_R" "$T/classes" "$T/test-classes"

RES_ARGS=(-S "$APP_RES")
ASSETS="$BASE/src/main/assets"
PACKAGES=()
i=0
for aar in "${ALL_AARS[@]}"; do
  [ -n "$aar" ] || continue
  i=$((i + 1))
  dir="$UNPACKED/$(printf '%02d' $i)-$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  dest="$T/test-classes"
  for m in "${MAIN_AARS[@]}"; do [ "$m" = "$aar" ] && dest="$T/classes" && break; done
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  if [ "$dest" = "$T/classes" ]; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
    # libraries that reference resources (non-empty R.txt) need their own R class
    if [ -s "$dir/R.txt" ]; then PACKAGES+=("$(manifest_package "$dir/AndroidManifest.xml")"); fi
  fi
done
# the app's other R package: the ad SDK beside it
PACKAGES+=(com.zenvovel.ads)
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")

# several libraries defining the same attr (androidx + old support library): keep the first
DEDUPE_DIRS=()
for ((k = 1; k < ${#RES_ARGS[@]}; k += 2)); do
  case "${RES_ARGS[k]}" in "$UNPACKED"/*) DEDUPE_DIRS+=("${RES_ARGS[k]}");; esac
done
python3 "$BASE/build/dedupe-attrs.py" "ro:$APP_RES" "${DEDUPE_DIRS[@]}" >"$T/android/dedupe.log"

mkdir -p "$(dirname "$APK")"
CMD=("$AAPT" package -f -m --auto-add-overlay
     -M "$MANIFEST" -I "$FRAMEWORK_RES" -A "$ASSETS" -0 webp -0 json
     "${RES_ARGS[@]}"
     --extra-packages "$EXTRA"
     -J "$GEN_R" -F "$APK")
printf '%q ' "${CMD[@]}" >"$T/android/aapt-command.txt"; echo >>"$T/android/aapt-command.txt"
"${CMD[@]}" >"$T/android/aapt.log" 2>&1 || { cat "$T/android/aapt.log" >&2; exit 1; }

# Robolectric's "build system API": read from the test class path
CFG="$T/test-classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$CFG")"
cat >"$CFG" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$(manifest_package "$MANIFEST")
EOF
echo "android-prepare: ${#ALL_AARS[@]} AARs unpacked, R for ${#PACKAGES[@]} library packages, $APK"
