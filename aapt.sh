#!/usr/bin/env bash
# Links the app's resources with those of the AndroidX AARs by Debian's aapt (R classes in
# target/gen, resource apk target/app.ap_) and puts the AARs' classes into target/classes.
set -euo pipefail
cd target
rm -rf aar gen && mkdir -p aar gen classes
res=() packages=()
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -J gen -F app.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
