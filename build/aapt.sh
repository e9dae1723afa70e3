#!/usr/bin/env bash
# Resources for the Maven build: unpacks the Android libraries (AARs), runs Debian's aapt over the
# app's, the stand-ins' and the libraries' resources, and writes R for the app and each library.
# Usage: aapt.sh TARGET_DIR FRAMEWORK_RES_APK APP_PACKAGE
set -euo pipefail
target=$1 framework=$2 app=$3
root=$(cd "$(dirname "$0")/.." && pwd)
aar_dir=$target/aar gen=$target/generated-sources/r classes=$target/classes
mkdir -p "$aar_dir" "$gen" "$classes"

res_args=(-S "$root/src/main/res" -S "$root/stubs/res")
lib_packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar) dir=$aar_dir/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # aapt v1 can't read some of the libraries' XML: fix the unpacked copies
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*' >/dev/null
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' >/dev/null; done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    lib_packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -1):$dir/R.txt")
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.apk"

# The app's R: nested classes left open, so that each library's R can extend them
app_r=$gen/${app//.//}/R.java
sed -i -e 's/public static final class /public static class /' "$app_r"
types=$(sed -n -E 's/^ *public static class ([a-z]+) \{.*/\1/p' "$app_r")

write_r() { # package, the types it reads
  local pkg=$1 file=$gen/${1//.//}/R.java
  mkdir -p "$(dirname "$file")"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $2; do
      grep -qx "$t" <<<"$types" && echo "    public static final class $t extends $app.R.$t {}"
    done
    echo "}"; } > "$file"
}
for entry in "${lib_packages[@]}"; do
  pkg=${entry%%:*}
  # the first commit keeps its own R for this package
  [ "$pkg" = androidx.lifecycle.viewmodel.savedstate ] && continue
  write_r "$pkg" "$(awk '{print $2}' "${entry#*:}" | sort -u)"
done
write_r com.marvhong.videoeffect "$types"

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=$app
EOF
