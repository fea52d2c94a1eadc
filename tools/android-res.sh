#!/usr/bin/env bash
# Android resource + AAR step of the Maven build (run by exec-maven-plugin in generate-sources).
#
# Inputs (environment, set in pom.xml):
#   BASEDIR, BUILD_DIR, ANDROID_PACKAGE (R class package), APPLICATION_ID
#   MIN_SDK / TARGET_SDK (optional)
# It expects maven-dependency-plugin to have copied the AARs to
#   $BUILD_DIR/aar/main (compile+runtime scope) and $BUILD_DIR/aar/all (every scope).
# It produces:
#   $BUILD_DIR/classes          <- classes.jar (+ libs/*.jar) of every main AAR, unpacked
#   $BUILD_DIR/test-classes     <- the same for test-only AARs (androidx.test:monitor ...)
#   $BUILD_DIR/generated-sources/r   <- R.java for the app package and every library package
#   $BUILD_DIR/android/AndroidManifest.xml, resources.ap_  <- "merged" manifest, resource apk
#   $BUILD_DIR/generated-test-resources/android/com/android/tools/test_config.properties
set -euo pipefail

: "${BASEDIR:?}" "${BUILD_DIR:?}" "${ANDROID_PACKAGE:?}" "${APPLICATION_ID:?}"
MIN_SDK=${MIN_SDK:-21}
TARGET_SDK=${TARGET_SDK:-35}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
FRAMEWORK_API=${FRAMEWORK_API:-29}   # Debian's android-framework-res 10.0.0 = API 29
TOOLS=$(cd "$(dirname "$0")" && pwd)

if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-res.sh: Debian packages aapt and android-framework-res are needed" >&2
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    apt-get update -q >&2
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res >&2
  else
    exit 1
  fi
fi

AAR_MAIN=$BUILD_DIR/aar/main
AAR_ALL=$BUILD_DIR/aar/all
EXPLODED=$BUILD_DIR/aar/exploded
ANDROID_OUT=$BUILD_DIR/android
GEN_R=$BUILD_DIR/generated-sources/r            # app R (seen by kotlinc and javac)
GEN_R_LIBS=$BUILD_DIR/generated-sources/r-libs  # library R classes (javac only)
GEN_TEST_RES=$BUILD_DIR/generated-test-resources/android
CLASSES=$BUILD_DIR/classes
TEST_CLASSES=$BUILD_DIR/test-classes
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets

rm -rf "$EXPLODED" "$GEN_R" "$GEN_R_LIBS" "$ANDROID_OUT" "$GEN_TEST_RES"
mkdir -p "$EXPLODED" "$GEN_R" "$GEN_R_LIBS" "$ANDROID_OUT" "$GEN_TEST_RES/com/android/tools" "$CLASSES" "$TEST_CLASSES"

# Unpack one AAR into $EXPLODED/<name> and its classes into $2.
explode() {
  local aar=$1 dest=$2 d
  d=$EXPLODED/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  local jar
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # Keep META-INF/*.kotlin_module: kotlinc needs it to see top-level/extension functions.
    unzip -q -o "$jar" -d "$dest"
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}

res_args=()
packages=()
shopt -s nullglob
for aar in "$AAR_MAIN"/*.aar; do
  explode "$aar" "$CLASSES"
  d=$EXPLODED/$(basename "$aar" .aar)
  # The support library (for bga-banner) has the same attrs as androidx core: its classes only.
  case $(basename "$aar") in com.android.support.*|android.arch.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  # A library needs its own R class when it declares resources (non-empty R.txt).
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ] && [ "$pkg" != "$ANDROID_PACKAGE" ]; then
    packages+=("$pkg")
    cat "$d/R.txt" >> "$ANDROID_OUT/R-$pkg.txt"
  fi
done
for aar in "$AAR_ALL"/*.aar; do
  [ -f "$AAR_MAIN/$(basename "$aar")" ] && continue
  explode "$aar" "$TEST_CLASSES"
done

# "Merged" manifest: package = applicationId, relative class names made absolute, uses-sdk added.
sed -e "s/\(<manifest[^>]*\)package=\"$ANDROID_PACKAGE\"/\1package=\"$APPLICATION_ID\"/" \
    -e "s/android:name=\"\./android:name=\"$ANDROID_PACKAGE./g" \
    "$MANIFEST" > "$ANDROID_OUT/AndroidManifest.xml"
# the package attribute may sit on a line of its own
sed -i -e "s/^\(\s*\)package=\"$ANDROID_PACKAGE\"/\1package=\"$APPLICATION_ID\"/" "$ANDROID_OUT/AndroidManifest.xml"
if ! grep -q '<uses-sdk' "$ANDROID_OUT/AndroidManifest.xml"; then
  sed -i "0,/<application/s//<uses-sdk android:minSdkVersion=\"$MIN_SDK\" android:targetSdkVersion=\"$TARGET_SDK\" \/>\n    <application/" \
    "$ANDROID_OUT/AndroidManifest.xml"
fi

# aapt 1 + an API 29 framework cannot read some aapt2-era library resources: rewrite them.
aapt dump resources "$FRAMEWORK_RES" | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's|android:attr/||' \
  | sort -u > "$ANDROID_OUT/framework-attrs.txt"
lib_res=()
for ((i = 1; i < ${#res_args[@]}; i += 2)); do lib_res+=("${res_args[$i]}"); done
COMPAT_RES=$ANDROID_OUT/compat-res
perl "$TOOLS/aapt1-fixup.pl" "$FRAMEWORK_API" "$ANDROID_OUT/framework-attrs.txt" "$COMPAT_RES" "${lib_res[@]}"
res_args+=(-S "$COMPAT_RES")

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

# the app's R also as com.melsanor.kandian.R (the applicationId), which files import as well, and
# as the R of the app's own live SDK module
extra=$(printf '%s\n' "$APPLICATION_ID" com.melsanor.melsanor_live_sdk "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M "$ANDROID_OUT/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$GEN_R_LIBS" \
  --custom-package "$ANDROID_PACKAGE" \
  ${extra:+--extra-packages "$extra"} \
  -F "$ANDROID_OUT/resources.ap_"

# Keep library R classes away from kotlinc: with Java sources in androidx.core etc. kotlinc 1.7
# no longer resolves nested classes of those packages from the class path.
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  perl "$TOOLS/trim-r.pl" "$GEN_R_LIBS/${pkg//./\/}/R.java" "$ANDROID_OUT/R-$pkg.txt"
done
for app_pkg in "$ANDROID_PACKAGE" "$APPLICATION_ID"; do
  app_r=${app_pkg//./\/}/R.java
  mkdir -p "$GEN_R/$(dirname "$app_r")"
  mv "$GEN_R_LIBS/$app_r" "$GEN_R/$app_r"
done

cat > "$GEN_TEST_RES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ANDROID_OUT/AndroidManifest.xml
android_merged_resources=$APP_RES
android_merged_assets=$APP_ASSETS
android_resource_apk=$ANDROID_OUT/resources.ap_
android_custom_package=$ANDROID_PACKAGE
PROPS
echo "android-res.sh: ${#res_args[@]} res args, ${#packages[@]} library R packages"
