#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the AARs, lays out the sources that compile
# (src/main/java and stubs/, less build/excluded.txt), makes R with aapt and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: classes into target/classes, resources kept for aapt
mkdir -p $T/classes $T/aar-x
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      case "$name" in
        refresh-*)  # published against the support library: rewritten to AndroidX names first
          rm -rf "$dir/jetified"; unzip -qo "$dir/classes.jar" -d "$dir/jetified"
          java -cp $T/build-tools/asm.jar:$T/build-tools/asm-commons.jar build/Jetify.java "$dir/jetified"
          cp -r "$dir/jetified/." $T/classes/;;
        *) unzip -qo "$dir/classes.jar" -d $T/classes;;
      esac
    fi
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
    touch "$dir"
  fi
done

# 1b. The native stand-ins of stubs/native, built for this machine
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p $T/native
for c in stubs/native/*.c; do
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/lib$(basename "$c" .c).so" "$c"
done

# 2. The sources that compile: every file of src/main/java and stubs/ less the exclusion list
SRC=$T/android-src
rm -rf $SRC; mkdir -p $SRC
excluded=$(mktemp)
grep -v '^\s*#' build/excluded.txt | sed '/^\s*$/d' > "$excluded" || true
for root in src/main/java stubs; do
  [ -d $root ] || continue
  (cd $root && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while read -r f; do
    if ! grep -qxF "$root/$f" "$excluded" && ! grep -qE "^$root/${f%/*}/\*\$" "$excluded"; then
      mkdir -p "$SRC/$(dirname "$f")"; ln -s "$PWD/$root/$f" "$SRC/$f"
    fi
  done
done
rm -f "$excluded"

# 3. R from the app's resources and the AARs' resources
packages=()
resdirs=()
for dir in $T/aar-x/*; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case "$p" in ""|androidx.cardview) ;; *) packages+=("$p");; esac
done
packages+=(com.prisalin.hybrid com.prisalin.android.nav com.prisalin.appstore com.prisalin.feedback com.prisalin.fileoperation com.prisalin.tinyappsdk com.prisalin.uni.extension.tbs)
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p src/main/res src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -A src/main/assets -I $FRAMEWORK -J $SRC -F $T/resources.ap_ --extra-packages "$extra"

# 4. Where Robolectric finds the manifest, resources and assets
mkdir -p $T/test-config/com/android/tools
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.prisalin.ydbox
PROPS
