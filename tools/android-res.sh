#!/usr/bin/env bash
# Android resource step of the Maven build (run by pom.xml in generate-sources, from the project root).
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes on the classpath,
# merges the manifests, links all resources with Debian's aapt v1 into R.java and target/resources.ap_,
# and writes the test_config.properties that Robolectric reads.
# $1: classpath of the manifest merger (antrun's plugin classpath).
set -euo pipefail
T=target
X=$T/aarx
R=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $R $X

# 1. unpack each AAR once, with the three fixes aapt v1 needs
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  [ -d "$X/$n" ] && continue
  unzip -qo "$a" -d "$X/$n"
  [ -f "$X/$n/classes.jar" ] && unzip -qo "$X/$n/classes.jar" -d $T/classes
  for j in "$X/$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$X/$n/res" ]; then
    find "$X/$n/res" -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
    find "$X/$n/res" -path '*/values*' -prune -o -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  fi
done

# AARs only the tests use (androidx.test): classes only, for the test classpath
for a in $T/aar-test/*.aar; do
  n=$(basename "$a" .aar)
  [ -f "$T/aar/$n.aar" ] || [ -d "$X-test/$n" ] && continue
  mkdir -p "$X-test/$n" $T/test-classes
  unzip -qo "$a" classes.jar -d "$X-test/$n" && unzip -qo "$X-test/$n/classes.jar" -d $T/test-classes
done

# 2. a tiny "android" package holding attr lStar (newer than Debian's framework-res)
if [ ! -f $T/lstar.apk ]; then
  mkdir -p $T/lstar/res/values
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > $T/lstar/AndroidManifest.xml
  echo '<resources><public type="attr" name="lStar" id="0x01010647"/><attr name="lStar" format="float"/></resources>' > $T/lstar/res/values/public.xml
  aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -I $FRAMEWORK -F $T/lstar.apk
fi

# 3. merged manifest
LIBS=$(ls $X/*/AndroidManifest.xml | paste -sd: -)
java -cp "$1" com.android.manifmerger.Merger --main src/main/AndroidManifest.xml --libs "$LIBS" \
  --placeholder applicationId=com.dorradex.chat --out $T/AndroidManifest.xml > $T/manifest-merger.log 2>&1 \
  || { cat $T/manifest-merger.log; exit 1; }

# 4. resources: the app's first, so they win over the libraries'
RES=(-S src/main/res)
for d in $X/*/res; do [ -d "$d" ] && RES+=(-S "$d"); done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml -I $T/lstar.apk -I $FRAMEWORK \
  "${RES[@]}" "${ASSETS[@]}" -J $R -F $T/resources.ap_ 2>&1 | grep -v -e 'ResTable_typeSpec' -e 'beyond type entryCount' || true
[ -f $R/com/dorradex/chat/R.java ] || { echo "aapt failed"; exit 1; }

# 5. an R class for each library package, inheriting the app's ids
APP_R=$R/com/dorradex/chat/R.java
sed -i 's/public static final class/public static class/' $APP_R
KINDS=$(grep -oE 'public static class [a-zA-Z_]+' $APP_R | awk '{print $4}')
for m in $X/*/AndroidManifest.xml; do
  p=$(grep -oE 'package="[^"]+"' "$m" | head -1 | cut -d'"' -f2)
  [ -z "$p" ] || [ "$p" = com.dorradex.chat ] && continue
  d=$R/${p//.//}
  mkdir -p "$d"
  { echo "package $p;"; echo "public final class R {"
    for k in $KINDS; do echo "  public static final class $k extends com.dorradex.chat.R.$k {}"; done
    echo "}"; } > "$d/R.java"
done

# 6. what Robolectric reads
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dorradex.chat
EOF
