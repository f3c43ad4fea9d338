#!/bin/bash
# Run by Maven in generate-sources (argument: the JDK's home). Puts the AARs' classes on the class
# path, makes R and the resource apk with Debian's aapt, writes Robolectric's test config and
# compiles the engine's stand-in (stubs/native) into target/native/libiron.so. The resource apk
# is Robolectric's alone, so it carries the tests' assets (src/test/assets).
set -euo pipefail
java_home=$1
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-classes/com/android/tools $t/native
res=()
pkgs=com.huawei.hms.apptouch
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -A src/test/assets -J $t/generated-sources/r -F $t/app.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=com.lanmerix.iron.huawei
PROPS
# A throwaway certificate for the names in stubs/hosts: the key store of the HTTPS stand-in
# (stubs/java/standin) and the trust store of the test JVM.
if [ ! -f $t/tls/trust.p12 ]; then
  mkdir -p $t/tls
  "$java_home/bin/keytool" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=localhost -ext SAN=dns:localhost,dns:api.gamestudio.example,dns:www.baidu.com \
    -keystore $t/tls/server.p12 -storetype PKCS12 -storepass standin
  "$java_home/bin/keytool" -exportcert -alias standin -keystore $t/tls/server.p12 -storepass standin -file $t/tls/standin.crt
  "$java_home/bin/keytool" -importcert -noprompt -alias standin -file $t/tls/standin.crt \
    -keystore $t/tls/trust.p12 -storetype PKCS12 -storepass standin
fi
gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  -o $t/native/libiron.so stubs/native/*.c
