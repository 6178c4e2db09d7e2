#!/usr/bin/env bash
# generate-sources: unpack the AARs listed in target/aars-{main,test}.txt, put their classes.jar (+libs/*.jar)
# into target/classes (main) or target/test-classes (test-only), run aapt v1 over the app's res + every main AAR's
# res -> R.java for every R package the code imports, and one resource table per program (the same ids, each with
# its own manifest), and write Robolectric's com/android/tools/test_config.properties for each program under
# target/program-a and target/program-b (surefire puts one of them on the class path per execution).
set -euo pipefail

BASEDIR=$1          # ${project.basedir}
OUT=$2              # ${project.build.directory}
APP_PKG=$3          # package of the R that Kotlin Android Extensions uses
EXTRA_APP_PKGS=$4   # colon-separated
FRAMEWORK=$5        # framework-res.apk given to aapt -I

declare -A MANIFESTS=([program-a]=$BASEDIR/src/main/AndroidManifest.xml [program-b]=$BASEDIR/src/main/program-b/AndroidManifest.xml)
APP_RES=$BASEDIR/src/main/res
APP_RES_A=$BASEDIR/src/main/res-program-a   # Program A only, see below
APP_ASSETS=$BASEDIR/src/main/assets
GEN=$OUT/generated-sources/r

N=0
unpack() { # $1 = aar file, $2 = classes destination, $3 = unpack dir
  local aar=$1 dest=$2 dir=$3
  rm -rf "$dir"; mkdir -p "$dir" "$dest"
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
  # aapt v1 rejects aapt2-era forms in AAR res: <id name="x"/>, <attr format=".." name="android:x"/> in a
  # declare-styleable, and layouts that refer to an id before creating it (material 1.3.0)
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
  fi
}

split() { if [ -s "$1" ]; then { tr ':' '\n' < "$1"; echo; } | sed '/^$/d'; fi; }  # file has no final newline

RES_ARGS=(-S "$APP_RES")
PKGS=("$EXTRA_APP_PKGS")
while read -r aar; do
  N=$((N+1)); dir=$OUT/aars/$(printf %03d $N)-$(basename "$aar" .aar)
  unpack "$aar" "$OUT/classes" "$dir"
  if [ -d "$dir/res" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" 2>/dev/null | head -n1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then PKGS+=("$pkg"); fi
done < <(split "$OUT/aars-main.txt")

while read -r aar; do
  N=$((N+1)); unpack "$aar" "$OUT/test-classes" "$OUT/aars/$(printf %03d $N)-$(basename "$aar" .aar)"
done < <(split "$OUT/aars-test.txt")

ASSET_ARGS=()
if [ -d "$APP_ASSETS" ]; then ASSET_ARGS=(-A "$APP_ASSETS"); fi

rm -rf "$GEN"; mkdir -p "$GEN"
EXTRA=$(IFS=:; echo "${PKGS[*]}" | tr ':' '\n' | sort -u | grep -vx "$APP_PKG" | paste -sd:)
for program in program-a program-b; do
  manifest=${MANIFESTS[$program]}
  apk=$OUT/$program/resources.ap_
  mkdir -p "$OUT/$program/com/android/tools"
  R_ARGS=()   # R.java once: ids depend on the resources alone, not on the manifest
  OVERLAY_ARGS=()
  if [ "$program" = program-a ]; then
    R_ARGS=(-m -J "$GEN" --custom-package "$APP_PKG" --extra-packages "$EXTRA")
    # Program A's own versions of layouts that both programs name (the first -S wins); they hold the same ids
    # as res/, so both tables keep the same ids
    if [ -d "$APP_RES_A" ]; then OVERLAY_ARGS=(-S "$APP_RES_A"); fi
  fi
  aapt package -f --auto-add-overlay -M "$manifest" -I "$FRAMEWORK" \
    "${OVERLAY_ARGS[@]}" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" "${R_ARGS[@]}" -F "$apk"
  cat > "$OUT/$program/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
CFG
done
echo "android-res: $(( ${#RES_ARGS[@]} / 2 )) res dirs, $(find "$GEN" -name R.java | wc -l) R.java files"
