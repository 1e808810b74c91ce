#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unpacks the AARs that copy-dependencies put in aars/,
# puts their classes on the classpath, makes R and the resource package with Debian's aapt,
# and tells Robolectric where the manifest and the resources are.
set -e
for a in aars/*/*.aar; do d="${a%.aar}"; rm -rf "$d"; unzip -qo "$a" -d "$d"; done
# three edits before aapt v1 accepts the AARs' resources
find aars -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]+") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
find aars \( -path '*/res/layout*' -o -path '*/res/menu*' -o -path '*/res/xml*' \) -name '*.xml' \
    -exec sed -i 's#"@id/#"@+id/#g' {} +
mkdir -p classes test-classes/com/android/tools generated-sources/r
for j in aars/*/*/classes.jar aars/*/*/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d classes; fi
done
# Robolectric's own test-only AARs
for j in aars/monitor-*/*/classes.jar aars/espresso-idling-resource-*/*/classes.jar; do unzip -qo "$j" -d test-classes; done
res=""
for r in aars/*/*/res; do res="$res -S $r"; done
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' aars/*/*/AndroidManifest.xml | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 29 \
    -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res $res --extra-packages "$pkgs" -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.pelsalix.dailyreportgroup\n' \
    "$(cd .. && pwd)/src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
