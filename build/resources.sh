#!/usr/bin/env bash
# Unzips each AAR that Maven copied to target/aars, puts its classes.jar into the class path
# (target/classes, or target/test-classes for test-only AARs), and runs Debian's aapt v1 over the
# app's res/ and every AAR's res/: it writes R for the app and each AAR package, and target/resources.ap_.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res_args=() ; pkgs=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then
      case "$n" in monitor-*|espresso-*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
      unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$dest"
    fi
    # aapt v1 does not know <id name=".."/>
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I "$FRAMEWORK" --auto-add-overlay --extra-packages "$extra" -F $T/resources.ap_
