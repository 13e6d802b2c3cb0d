#!/usr/bin/env bash
# Build step, run by Maven (exec-maven-plugin) in generate-sources, after the AARs are copied to
# target/aar. Maven puts no AAR on a class path, and Debian's aapt 1 links resources against
# Android 10's framework-res.apk, so this script:
#  1. unpacks each AAR's classes (and libs/*.jar) into target/classes, test-only AARs into
#     target/test-classes;
#  2. copies each AAR's res/, leaving out what aapt 1 or API 29 can't read (qualifiers v30 and
#     up, large screens, translations) and rewriting newer syntax (<id>, <macro>, percent
#     <dimen>, format on android: attrs, forward @id in layouts) into its older form;
#  3. links the app's res/ over them into target/resources.ap_, and writes the R classes of the
#     libraries to target/generated-sources/r (the app's own R.java is kept as given);
#  4. points Robolectric at the manifest and the linked resources (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
app_package=nl.solvavex.simpleshoppinglist
framework=/usr/share/android-framework-res/framework-res.apk
test_only=" monitor espresso-idling-resource "

rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/aar-res" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
resource_dirs=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  lib=${name%-*}
  unpacked="$target/aar-res/$name"
  mkdir -p "$unpacked"
  unzip -qo "$aar" -d "$unpacked"
  classes="$target/classes"
  is_test_only=false
  [[ "$test_only" == *" $lib "* ]] && is_test_only=true && classes="$target/test-classes"
  for jar in "$unpacked"/classes.jar "$unpacked"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  $is_test_only && continue
  [ -n "$(ls -A "$unpacked/res" 2>/dev/null)" ] || continue
  find "$unpacked/res" -mindepth 1 -maxdepth 1 -type d \
    -regextype posix-extended -regex '.*-(v3[0-9]|large|xlarge|[a-z]{2}(-r[A-Z]{2})?|b\+.*)(-.*)?$' \
    -exec rm -rf {} +
  find "$unpacked/res" -name '*.xml' -exec perl -0pi -e '
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<dimen name="([^"]+)">([\d.]+%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;
      s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
      s/\s*<attr name="android:lStar"\/>//g;' {} +
  find "$unpacked/res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
  packages+=("$(grep -o 'package="[^"]*"' "$unpacked/AndroidManifest.xml" | cut -d'"' -f2)")
  resource_dirs+=(-S "$unpacked/res")
done

# Material's <macro>s: each @macro/NAME becomes the macro's value.
macros=$(grep -rhoP '<macro name="\K[^"]+">[^<]*' "$target"/aar-res/*/res/values*/ || true)
if [ -n "$macros" ]; then
  printf '%s\n' "$macros" > "$target/aar-res/macros.txt"
  find "$target"/aar-res/*/res -name '*.xml' -exec perl -0pi -e '
      BEGIN { local $/ = "\n"; open my $m, "<", "'"$target"'/aar-res/macros.txt"; while (<$m>) { chomp; my ($k, $v) = split /">/, $_, 2; $macro{$k} = $v } }
      s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
      s/\@macro\/([\w.]+)/$macro{$1}/g;' {} +
fi

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resource_dirs[@]}" -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
rm -f "$target/generated-sources/r/${app_package//.//}/R.java"
# core reads android:lStar (API 31), which API 29 lacks and which was taken out above: it reads
# the library's own lStar attribute in its place.
find "$target/generated-sources/r" -name R.java -exec perl -pi -e \
  's/^(\s*)public static final int ColorStateListItem_lStar\b.*$/$&\n$1public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;/' {} +

config="$target/test-classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$config")"
cat > "$config" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=$app_package
PROPERTIES
