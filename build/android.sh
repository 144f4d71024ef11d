#!/usr/bin/env bash
# Build step for Maven (initialize phase): unpacks the AARs that Maven copied into target/aars and
# puts their classes on the class path, runs Debian's aapt for R and the resources APK, writes
# Robolectric's test_config.properties, and makes the hosts file and trust store that send the
# app's https hosts to stubs/' replacement server.
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools

res=()
packages=()
while IFS= read -r aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  out=$t/classes
  case "$aar" in $t/aars/androidx/test/*) out=$t/test-classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
  manifest=$dir/AndroidManifest.xml
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
  fi
done < <(find $t/aars -name '*.aar' | sort)

extra=$(IFS=:; echo "${packages[*]}:com.nearme.appik")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.syrilio.map
PROPS

echo "127.0.0.1 maps.googleapis.com query.yahooapis.com" > $t/hosts
[ -f $t/server.p12 ] || keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=maps.googleapis.com -ext SAN=dns:maps.googleapis.com,dns:query.yahooapis.com \
  -storetype PKCS12 -keystore $t/server.p12 -storepass changeit -keypass changeit >/dev/null 2>&1
