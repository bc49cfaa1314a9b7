#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied every resolved AAR to target/aar-files.
#   1. unpack each AAR to target/aar/<name>/
#   2. put its classes.jar (and libs/*.jar) into target/classes  -> seen by javac and surefire
#   3. aapt: app res + every AAR res -> target/resources.ap_ (read by Robolectric)
#      and R.java for the app package and for every AAR package that has an R.txt
#   4. javac the R classes into target/classes
set -euo pipefail
base=$1 target=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$framework" ] ||
  { echo "android-res.sh: needs 'apt-get install -y aapt android-framework-res'" >&2; exit 1; }

rm -rf "$target/aar" "$target/r-src"
mkdir -p "$target/aar" "$target/r-src" "$target/classes"

res=(-S "$base/src/main/res")   # first -S wins on duplicates: the app overrides libraries
pkgs=()
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" \
  -J "$target/r-src" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$target/resources.ap_"

javac -nowarn -encoding UTF-8 -d "$target/classes" $(find "$target/r-src" -name R.java)
