#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar/{main,test}, puts their classes on the class path
# (target/classes, target/test-classes) and runs Debian's aapt once for the app and every library,
# writing R.java for each package and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r && mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/test-classes $T/assets
res_args=(); pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt 1 (API 29) reads neither folders qualified -v30 and up, aapt2's short <id/> form nor android:lStar.
      find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
      find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' -e 's/ *android:lStar="[^"]*"//g' -e '/android:lStar/d' {} +
      res_args+=(-S "$d/res"); [ -n "$pkg" ] && pkgs+=("$pkg")
    elif [ $scope = main ] && [ -n "$pkg" ]; then pkgs+=("$pkg")
    fi
  done
done
# The merged manifest Robolectric reads: the app's, plus the activity ui-test-manifest contributes.
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  src/main/AndroidManifest.xml > $T/AndroidManifest.xml
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.telrenor.app$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M $T/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
