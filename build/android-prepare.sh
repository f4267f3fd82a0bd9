#!/usr/bin/env bash
# Stands in for the Android Gradle plugin in this Maven build (generate-sources phase):
# unpacks the library AARs onto the class path, runs Debian's aapt over the app's and the
# libraries' resources to make R.java and the resource package, and writes the config that
# Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP_PKG=com.evlevo.jungguro
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
rm -rf $T/aar-x $T/res-staging "$GEN"
mkdir -p $T/aar-x $T/res-staging "$GEN" $T/classes $T/test-classes/com/android/tools

# 1. Each AAR's classes.jar and libs/*.jar go into the class output of its scope.
unpack() { # scope folder, class output
  for aar in $T/aar/$1/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$1/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$2" > /dev/null 2>&1
    done
  done
  return 0
}
unpack main $T/classes
unpack test $T/test-classes

# 2. Copies of each library's res, rewritten past aapt v1's limits.
RES_ARGS=(-S src/main/res)
for dir in $T/aar-x/main/*; do
  [ -d "$dir/res" ] || continue
  name=$(basename "$dir")
  cp -r "$dir/res" $T/res-staging/$name
  find $T/res-staging/$name -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name=("[^"]*")( */>|></id>)#<item type="id" name=\1/>#g' \
    -e 's#(<attr[^>]*) format="[^"]*"([^>]*name="android:)#\1\2#g' \
    -e 's#(<attr[^>]*name="android:[^"]*")[^>]*format="[^"]*"#\1#g' {} +
  find $T/res-staging/$name -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  RES_ARGS+=(-S $T/res-staging/$name)
done

# 3. aapt: R.java for the app and the resource package Robolectric loads.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK "${RES_ARGS[@]}" \
  -J "$GEN" --output-text-symbols $T -F $T/resources.ap_

# 4. The app's R classes open for extension; each library package gets a small R whose
#    nested classes extend the app's, so library code finds its ids.
APP_R=$GEN/${APP_PKG//.//}/R.java
sed -i -E 's/public static final class ([a-z]+) /public static class \1 /' "$APP_R"
TYPES=$(grep -oE 'public static class [a-z]+' "$APP_R" | awk '{print $4}' | sort -u)
for dir in $T/aar-x/main/*; do
  [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] || continue
  pkg=$(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] || continue
  out=$GEN/${pkg//.//}
  [ -f "$out/R.java" ] && continue
  mkdir -p "$out"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for t in $TYPES; do echo "  public static class $t extends $APP_PKG.R.$t {}"; done
    echo "}"
  } > "$out/R.java"
done

# 5. Robolectric's view of the build.
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
EOF

# copy-dependencies never removes old versions, so the copies go once unpacked.
rm -rf $T/aar
