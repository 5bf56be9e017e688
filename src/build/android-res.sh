#!/bin/bash
# Build step (run by maven-antrun in generate-sources):
#  1. unzips every AAR; its classes.jar (+ libs/*.jar) go to target/classes (main) or target/test-classes (test-only AAR)
#  2. aapt (Debian, v1) compiles src/main/res + every AAR's res into target/resources.ap_ and R.java for the app
#     and each AAR package
#  3. writes com/android/tools/test_config.properties so that Robolectric loads that apk and the manifest
# usage: android-res.sh <target dir> <basedir> <framework-res.apk>
set -euo pipefail
T=$1; BASE=$2; FW=$3
AAR=$T/aar
GEN=$T/generated-sources/r
STAMP=$T/aar/.done
mkdir -p "$T/classes" "$T/test-classes"
if [ ! -f "$STAMP" ]; then
  rm -rf "$AAR"; mkdir -p "$AAR"
  for f in "$T"/aar-files/all/*.aar; do
    n=$(basename "$f" .aar); unzip -q -o "$f" -d "$AAR/$n"
    if [ -f "$T/aar-files/main/$n.aar" ]; then out=$T/classes; else out=$T/test-classes; fi
    for j in "$AAR/$n/classes.jar" "$AAR/$n"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/MANIFEST.MF' -d "$out"
    done
  done
  # aapt v1 does not know aapt2's shorthand <id name="x"/>: write it as <item name="x" type="id"/>
  find "$AAR" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g'
  # aapt v1 also lacks <macro> (material): substitute each macro's value where @macro/name is used
  find "$AAR" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r perl -0 -i -e '
    my %m; my @f;
    for my $f (@ARGV) { local $/; open my $h, "<", $f; my $t = <$h>; push @f, [$f, $t];
      while ($t =~ m#<macro name="([^"]+)">([^<]*)</macro>#g) { $m{$1} = $2 } }
    for (@f) { my ($f, $t) = @$_; my $o = $t;
      $t =~ s#[ \t]*<macro name="[^"]+">[^<]*</macro>\r?\n?##g; $t =~ s#\@macro/([A-Za-z0-9_]+)#$m{$1}#g;
      if ($t ne $o) { open my $h, ">", $f; print $h $t } }'
  # resources for API 30+ name framework resources that the API-29 framework-res lacks: drop those folders
  find "$AAR" -mindepth 3 -maxdepth 3 -type d -path '*/res/*' -regex '.*-v\(3[0-9]\)\(-.*\)?$' -exec rm -rf {} +
  # aapt2 creates ids on first use, aapt v1 only from @+id
  find "$AAR" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i 's#="@id/#="@+id/#g'
  # aapt v1 takes a fraction only as <item type="dimen">
  find "$AAR" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g'
  # and a format on a framework attr inside a declare-styleable (constraintlayout)
  find "$AAR" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E 's#<attr format="[a-z|]+" name="(android:[A-Za-z]+)"#<attr name="\1"#g'
  # -I is an API-29 framework-res.apk: drop the styleable attrs it lacks (android:lStar), put them back into R.java after
  aapt dump resources "$FW" | sed -n 's#.*spec resource 0x0101[0-9a-f]* android:attr/\([A-Za-z_]*\).*#\1#p' | sort -u > "$T/framework-attrs.txt"
  java "$BASE/src/build/FixStyleables.java" strip "$AAR" "$T/framework-attrs.txt" "$T/stripped-attrs.txt"
  touch "$STAMP"
fi
rm -rf "$GEN"; mkdir -p "$GEN"
S=(-S "$BASE/src/main/res")
PKGS=()
for d in "$AAR"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then S+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ]; then PKGS+=("$pkg"); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${S[@]}" -I "$FW" \
  -J "$GEN" --extra-packages "$EXTRA" -F "$T/resources.ap_"
java "$BASE/src/build/FixStyleables.java" patch "$GEN" "$T/stripped-attrs.txt"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.bralerix.patientapp
P
