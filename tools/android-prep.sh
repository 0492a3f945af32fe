#!/bin/bash
# Android steps for a plain Maven build, run by exec-maven-plugin.
#
#  android-prep.sh unpack-aars <android-libs target dir> [<android-all jar> <asm jar>]
#     unzips every AAR copied to <target>/aar-files (then deletes that folder) into <target>/aars/<name>/ and merges each AAR's
#     classes.jar (+ libs/*.jar) into <target>/classes, i.e. the android-libs module's own output
#     (NOT the app's output dir: kotlinc cannot resolve nested library classes found in its own -d dir).
#     With <android-all jar> <asm jar> after <target>, it also puts there the framework classes less the hidden
#     methods that the code's own functions go by (tools/HideFrameworkMethods.java).
#
#  android-prep.sh sources <src/main/java> <excluded-sources.txt> <out dir>
#     copies the sources into <out dir>, less the files that the list names (paths relative to src/main/java;
#     blank lines and lines starting with # are skipped): the first-commit files that don't compile yet.
#
#  android-prep.sh aapt <app target dir> <src/main dir> <aars dir> <app package> [<more packages, colon-separated>]
#     runs Debian's aapt over <src/main>/res + every AAR's res/ ->
#       <target>/generated-sources/r/**/R.java   (app package + every AAR package, --extra-packages)
#       <target>/resources.ap_                    (binary resources + compiled manifest, for Robolectric)
#     and writes <target>/test-classes/com/android/tools/test_config.properties, which Robolectric reads.
set -euo pipefail
shopt -s nullglob
cmd=$1; shift
case "$cmd" in
unpack-aars)
  T=$1
  rm -rf "$T/aars"; mkdir -p "$T/aars" "$T/classes"
  for f in "$T"/aar-files/*.aar; do
    d=$T/aars/$(basename "$f" .aar)
    mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
    done
  done
  if [ $# -ge 3 ]; then
    java -cp "$3" "$(dirname "$0")/HideFrameworkMethods.java" "$2" "$T/classes" \
      'android/content/Context#getUserId()I' 'android/content/ContextWrapper#getUserId()I'
  fi
  rm -f "$T/classes/META-INF/MANIFEST.MF"
  rm -rf "$T/aar-files"   # so that the next build's copy-dependencies leaves no stale AARs here
  echo "android-prep: unpacked $(ls "$T/aars" | wc -l) AARs"
  ;;
sources)
  SRC=$1; LIST=$2; OUT=$3
  rm -rf "$OUT"; mkdir -p "$OUT"; cp -r "$SRC"/. "$OUT"/
  n=0
  while IFS= read -r f || [ -n "$f" ]; do
    case "$f" in ''|'#'*) continue ;; esac
    rm -f "$OUT/$f"; n=$((n + 1))
  done < "$LIST"
  echo "android-prep: $(find "$OUT" -name '*.kt' | wc -l) source files, $n left out (see $LIST)"
  ;;
aapt)
  T=$1; MAIN=$2; AARS=$3; PKG=$4; MORE=${5:-}
  FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
  command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
  [ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
  S_ARGS=(); PKGS=()
  for d in "$AARS"/*/; do
    d=${d%/}
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      S_ARGS+=(-S "$d/res")
      p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      [ -n "$p" ] && PKGS+=("$p")
    fi
  done
  [ -n "$MORE" ] && PKGS+=("$MORE")
  EXTRA=$(IFS=:; echo "${PKGS[*]}")
  ASSETS=""; [ -d "$MAIN/assets" ] && ASSETS=$MAIN/assets
  rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
  aapt package -f -m --auto-add-overlay \
    -M "$MAIN/AndroidManifest.xml" -S "$MAIN/res" "${S_ARGS[@]}" ${ASSETS:+-A "$ASSETS"} \
    -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --custom-package "$PKG" ${EXTRA:+--extra-packages "$EXTRA"}
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MAIN/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
  echo "android-prep: aapt over $(( ${#S_ARGS[@]} / 2 )) AAR res dirs; extra packages: $EXTRA"
  ;;
*) echo "usage: $0 unpack-aars|sources|aapt ..." >&2; exit 2 ;;
esac
