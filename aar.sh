#!/bin/sh
# Called by Maven (generate-sources). Fetches the AARs that aars.txt lists into target/aar/, puts their
# classes on the class path (target/classes), builds R classes for the app and every library package
# plus a resource APK with Debian's aapt, and tells Robolectric where they are.
set -e
T=target; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "aar.sh: needs: apt-get install aapt android-framework-res" >&2; exit 1; }
# aars.txt lists every Android library (AAR) the app and its tests need, closure included: their POMs name
# sibling AARs as jars, so each is fetched alone, through a throwaway POM, with its own dependencies cut.
mkdir -p $T && { echo '<project><modelVersion>4.0.0</modelVersion><groupId>a</groupId><artifactId>a</artifactId><version>1</version><dependencies>'
  sed 's#\([^:]*\):\([^:]*\):\(.*\)#<dependency><groupId>\1</groupId><artifactId>\2</artifactId><version>\3</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>#' aars.txt
  echo '</dependencies></project>'; } > $T/aars.xml
mvn -q -f $T/aars.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -Dmdep.prependGroupId=true -DoutputDirectory="$PWD/$T/aar"
S=""; P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}/; rm -rf $d; unzip -q $a -d $d
  for j in ${d}classes.jar ${d}libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -n "$(find ${d}res -type f 2>/dev/null | head -n1)" ]; then
    S="$S -S ${d}res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' ${d}AndroidManifest.xml)"
  fi
done
# aapt v1 (API 29) reads neither aapt2's <id name=".."/> nor the API 31 attribute android:lStar (androidx.core):
# rewrite the first, turn the second into a local attr whose R.styleable field keeps the same name.
sed -i -e 's#<id name="\([^"]*\)"[ ]*/>#<item name="\1" type="id"/>#g' \
       -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' $T/aar/*/res/values/values.xml
rm -rf $T/r && mkdir -p $T/r $T/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I $FW -J $T/r -F $T/resources.ap_ --extra-packages "${P#:}"
"${JAVA_HOME:+$JAVA_HOME/bin/}javac" -nowarn -encoding UTF-8 -d $T/classes $(find $T/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.locationsharer\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/classes/com/android/tools/test_config.properties
