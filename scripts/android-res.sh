#!/usr/bin/env bash
# The Android part of the Maven build, run by exec-maven-plugin before compiling (plain Maven has no
# Android plugin): unpacks the AARs that Maven copied, puts their classes on the class path (target/classes
# and, for test-scoped AARs, target/test-classes), builds the database asset from its SQL, and runs Debian's
# aapt for R.java of the app and of every library, and for the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/assets $T/generated-sources/r
mkdir -p $T/aar $T/assets $T/generated-sources/r $T/classes $T/test-classes/com/android/tools

unpack() { # aar-folder classes-destination
	for a in "$1"/*.aar; do
		d=$T/aar/$(basename "$a" .aar)
		mkdir -p "$d" && unzip -qo "$a" -d "$d"
		for j in "$d"/classes.jar "$d"/libs/*.jar; do
			if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
		done
	done
}
unpack $T/aars $T/classes
if [ -d $T/test-aars ]; then unpack $T/test-aars $T/test-classes; fi

# aapt2-only syntax in the libraries' resources, rewritten for aapt1
find $T/aar -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
	-e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
	-e 's#<attr format="[^"]+" (name="android:)#<attr \1#g'
find $T/aar -path '*/res/layout*/*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'

sqlite3 $T/assets/verbs_master.db < src/main/db/verbs_master.sql

res=(-S src/main/res)
packages=()
for d in $T/aar/*/; do
	[ -d "$d/res" ] && res+=(-S "$d/res")
	[ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A $T/assets -0 db \
	-I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=es.garlelor.verbosenespanyol
PROPS
