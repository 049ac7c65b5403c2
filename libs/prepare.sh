#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aars: their classes go to $1/classes, their res/ to $1/aar-res.
# Then links the app's resources (src/main/res, src/main/AndroidManifest.xml) with them, in one table,
# against Debian's framework-res.apk: R.java for every package goes to $1/generated-sources/r, the
# linked resources to $1/resources.ap_, and Robolectric's test_config.properties names them.
set -euo pipefail
target=$1; main=$2
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/aar-res" "$target/generated-sources/r"
res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar-res/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes"
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ]; then
    # Debian's aapt (v1) does not read <id name="x"/> in values; it reads the same as an item.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
done
own="com.ss.android.article.base:com.ss.android.article.pagenewark.business:com.bytedance.i18n.flutter.business"
extra=$(printf '%s:' "${packages[@]}")$own
# The app's assets (src/main/assets) go into the same table, where Robolectric's AssetManager reads them.
asset_args=(); [ -d "$main/assets" ] && asset_args=(-A "$main/assets")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$main/AndroidManifest.xml" -S "$main/res" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.ss.android.article.master
PROPS
