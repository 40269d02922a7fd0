#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts each AAR's classes.jar on the class path and
# makes R with Debian's aapt from src/main/res and the AARs' res/, then writes the file through
# which Robolectric finds the app's manifest and resources.
set -euo pipefail
target=$(cd "$1" && pwd)
top=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=() pkgs=()
for a in "$target"/aar/*.aar; do
  d=${a%.aar}
  [[ -d $d ]] || unzip -qo "$a" -d "$d"
  case $(basename "$d") in
    monitor|espresso-idling-resource) dest=$target/test-aar-classes ;;
    *) dest=$target/classes ;;
  esac
  if [[ -f $d/classes.jar && ! -f $d/.unpacked ]]; then
    unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*'
    touch "$d/.unpacked"
  fi
  [[ $dest == "$target/classes" && -d $d/res && -n $(ls -A "$d/res") ]] || continue
  res_args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
assets=$top/src/main/assets
asset_args=()
[[ -d $assets ]] && asset_args=(-A "$assets")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$fw" "${asset_args[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=com.ksyun.android.ddlive
PROPS
