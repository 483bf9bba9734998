#!/bin/sh
# Unpacks the AARs that Maven copied into target/aars-*, puts their classes on the class path
# (target/classes, or target/test-classes for test-scope ones), and runs Debian's aapt over the
# app's and every AAR's resources: R.java for the app and each library, and the compiled
# resources (app.ap_) that Robolectric finds through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res="-S src/main/res"
packages=""
for aar in $t/aars-main/*.aar $t/aars-test/*.aar; do
    name=$(basename "$aar" .aar)
    classes=$t/classes
    case "$aar" in
        $t/aars-test/*) [ -e "$t/aars-main/$name.aar" ] && continue; classes=$t/test-classes ;;
    esac
    dir=$t/aar/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    [ -s "$dir/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/app.ap_ --extra-packages "${packages#:}"
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.priraren.braille
END
