#!/usr/bin/env bash
# Joins the androidx (and other) AARs that Maven copied to target/aar: their classes go on the
# class path, their res are linked with the app's by Debian's aapt, which writes R and the
# resources .ap_ that Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
work=$target/aar/unpacked
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes"

res_args=(-S "$root/src/main/res")
packages=(tech.lansarex.kuril.theme)

unpack() { # $1 aar folder, $2 class output
  for aar in "$1"/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    [ -e "$aar" ] && [ ! -d "$dir" ] || continue
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ] && [ "$2" = "$target/classes" ]; then
      # aapt v1 reads ids only as <item type="id" .../>
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id -J "$gen" \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" --extra-packages "$extra" "${res_args[@]}"
