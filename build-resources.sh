#!/usr/bin/env bash
# Build step run by pom.xml: puts the AARs' classes on the class path (target/classes) and makes R
# and the resource APK with Debian's aapt from the app's res and the AARs' res.
set -euo pipefail
cd "$(dirname "$0")"
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res)
packages=()
for file in "$out"/aar/*.aar; do
  aar="${file%.aar}/"
  if [ ! -d "$aar" ]; then
    unzip -qo "$file" -d "$aar"
    # Debian's aapt knows <item type="id">, not the newer <id> tag.
    [ -d "$aar"res ] && find "$aar"res -name '*.xml' -path '*values*' \
      -exec sed -i -E 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' {} +
  fi
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] || continue
    if unzip -Z1 "$jar" | grep -c '^androidx/' >/dev/null || ! unzip -p "$jar" | grep -c 'android/support/' >/dev/null; then
      unzip -qo "$jar" -d "$out/classes"
    else
      # Built before AndroidX: its classes are pointed at AndroidX first.
      rm -rf "$out/jetified" && unzip -qo "$jar" -d "$out/jetified"
      python3 jetify.py "$out/jetified" && cp -r "$out/jetified/." "$out/classes/"
    fi
  done
  if [ -d "$aar"res ]; then
    res+=(-S "$aar"res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} -F "$out/resources.ap_"
