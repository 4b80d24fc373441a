#!/bin/bash
# Puts the AARs that copy-dependencies left in target/aar on the class path, links the app's and
# the AARs' resources with Debian's aapt 1, and writes Robolectric's test config.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar-unpacked" "$T/generated-sources/aapt"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/aapt" "$T/classes" "$T/test-classes/com/android/tools"
res=()
packages=()
for scope in main test; do
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    for aar in "$T"/aar/$scope/*.aar; do
        [ $scope = test ] && [ -f "$T/aar/main/$(basename "$aar")" ] && continue
        dir=$T/aar-unpacked/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        [ $scope = main ] && [ -d "$dir/res" ] && res+=(-S "$dir/res")
        [ $scope = main ] && [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$T/generated-sources/aapt" -F "$T/cbgo.ap_"
# The app keeps its own R.java; public.xml pins the ids that it names.
rm "$T/generated-sources/aapt/com/nordetia/cbgo/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$T/cbgo.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.nordetia.cbgo
PROPERTIES
