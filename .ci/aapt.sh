#!/bin/bash
# Unpacks the AARs, links the app's and the AARs' resources with aapt (R classes + resource apk)
# and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
T="${1:-target}"; APP=001_com/src/main
args=(); pk=()
rm -rf $T/aar; mkdir -p $T/aar $T/classes
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); mkdir -p "$T/aar/$n"; unzip -qo "$a" -d "$T/aar/$n"
  [ -f "$T/aar/$n/classes.jar" ] && unzip -qo "$T/aar/$n/classes.jar" -d $T/classes -x 'META-INF/*'
done
for d in $T/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk+=("$p")
done
# the app's other R packages that its code imports
pk+=(com.melrador.account com.melrador.livecore com.melrador.reactnative com.melrador.android.live com.melrador.rn.imcore
     com.melrador.sdk.android.patch com.melrador.ui com.sylavia.imagepicker com.rnfs)
mkdir -p $T/generated-sources/r
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M $APP/AndroidManifest.xml -S $APP/res "${args[@]}" \
  $([ -d $APP/assets ] && echo -A $APP/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --extra-packages "$extra"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/$APP/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.melrador
P
