#!/usr/bin/env bash
# Run by Maven in generate-sources: unzips the AARs that target/aar holds (classes into target/classes,
# androidx.test's into target/test-classes), then Debian's aapt makes R.java and the resources apk from
# src/main and the AARs' res/, and Robolectric's test_config.properties points at them.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/aar-unzipped" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S src/main/res) packages=()
for aar in "$T"/aar/*.aar; do
    dir=$T/aar-unzipped/$(basename "$aar" .aar)
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    out=$T/classes
    [[ $(basename "$aar") == androidx.test.* ]] && out=$T/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        unzip -qo "$jar" -d "$out"
    done
    if [[ -d $dir/res && $out == "$T/classes" ]]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.pelravex.wakti.games
END
