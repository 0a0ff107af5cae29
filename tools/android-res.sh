#!/usr/bin/env bash
# Puts the AAR dependencies (copied to target/deps by Maven) onto the class path and builds the
# app's R classes and resource file with aapt, plus the config Robolectric reads to find them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/aar-test-classes $T/generated-sources/r $T/assets \
	$T/generated-test-resources/android/com/android/tools
res=() pkgs=()
for aar in $T/deps/*.aar; do
	d=$T/aar/$(basename "$aar" .aar)
	[ -d "$d" ] || unzip -qo "$aar" -d "$d"
	case "$aar" in */androidx.test*) dest=$T/aar-test-classes ;; *) dest=$T/classes ;; esac
	for jar in "$d"/classes.jar "$d"/libs/*.jar; do
		[ -f "$jar" ] && unzip -qn "$jar" -d "$dest" -x "META-INF/*"
	done
	[ -d "$d/assets" ] && cp -rn "$d/assets/." $T/assets/
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		res+=(-S "$d/res")
		pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
	fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-A $T/assets -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
	--extra-packages "$extra" --no-version-vectors
cat > $T/generated-test-resources/android/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $T/resources.ap_)
android_merged_assets=$(realpath $T/assets)
android_custom_package=com.solrara.printerlab
PROPS
