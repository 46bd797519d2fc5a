#!/bin/sh
# Run by maven-antrun-plugin in generate-sources, after maven-dependency-plugin copied the AARs to target/aar-files/.
# 1. unpacks each AAR to target/aar/<name>/ ; 2. aapt (v1): target/resources.ap_ + R.java for the app and
# every library package ; 3. puts the AARs' classes.jar (and libs/*.jar) contents into target/classes.
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
RES=""
PKGS=""
for f in target/aar-files/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || [ -f "$d/AndroidManifest.xml" ]
    # aapt v1 knows neither <id name=".."/> nor a format on an android: attr inside declare-styleable
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
        -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
      # aapt v1 wants an id created (@+id) before a plain @id/ reference to it
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then PKGS="$PKGS $p"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d target/classes -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' 2>/dev/null || [ $? -eq 11 ]; fi
  done
done
# one assets folder: the app's, then every AAR's (e.g. threetenabp's TZDB.dat)
rm -rf target/assets; mkdir -p target/assets
if [ -d src/main/assets ]; then cp -r src/main/assets/. target/assets/; fi
for a in target/aar/*/assets; do if [ -d "$a" ]; then cp -rn "$a"/. target/assets/; fi; done
EXTRA=$(printf '%s\n' $PKGS | sort -u | paste -sd: -)
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A target/assets -I "$FRAMEWORK_RES" \
  -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$EXTRA"
