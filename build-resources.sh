#!/usr/bin/env bash
# Unzips each AAR that Maven copied to target/aar: its classes go where javac and the tests find
# them, its res folder to aapt, which makes R and the resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")/target"
res=(-S ../src/main/res)
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  case $aar in aar/androidx.test.*) out=test-classes ;; *) out=classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat:android.support.compat \
  -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -J generated-sources/r -F resources.apk
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=target/resources.apk
android_merged_manifest=src/main/AndroidManifest.xml
android_custom_package=fr.garlanix.ledlamptorch
END
