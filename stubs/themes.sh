#!/bin/sh
# Builds the market stand-in's theme packages, one per line of stubs/data/catalog.tsv, into
# target/stubs/themes/<package>.apk: the built-in theme's images, with its own label and tag.
set -e
out=target/stubs/themes
mkdir -p "$out"
grep -v '^#' stubs/data/catalog.tsv | while IFS="$(printf '\t')" read -r resid pkg title tag rest; do
  dir="$out/$pkg"
  mkdir -p "$dir/res/values" "$dir/res/drawable"
  cp src/main/theme/res/drawable/*.png "$dir/res/drawable/"
  sed "s/aimoxiu.theme.classic/$pkg/" src/main/theme/AndroidManifest.xml > "$dir/AndroidManifest.xml"
  sed -e "s|<string name=\"theme_name\">.*</string>|<string name=\"theme_name\">$title</string>|" \
      -e "s|<string name=\"jalmelio_channel\">.*</string>|<string name=\"jalmelio_channel\">$tag</string>|" \
      src/main/theme/res/values/strings.xml > "$dir/res/values/strings.xml"
  aapt package -f -M "$dir/AndroidManifest.xml" -S "$dir/res" -I "$1" -F "$out/$pkg.apk"
done
