#!/usr/bin/env bash
# Run by the pom before compiling: puts the classes of each AAR dependency on the class path
# (test-scope ones on the test class path), makes R with Debian's aapt from src/main/res and the
# AARs' res, and writes the config that points Robolectric at the linked resources.
set -euo pipefail
t=target
rm -rf $t/aar/unpacked $t/generated-sources/r
mkdir -p $t/aar/unpacked $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res=(-S src/main/res) packages=()
for aar in $t/aar/all/*.aar; do
  name=$(basename "$aar" .aar) dir=$t/aar/unpacked/$name
  unzip -qo "$aar" -d "$dir"
  if [ -f $t/aar/main/$name.aar ]; then out=$t/classes; else out=$t/test-classes; fi
  unzip -qo "$dir/classes.jar" -d $out
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=($(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.bradarel.failhilarious \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bradarel.failhilarious
END
