#!/usr/bin/env bash
# Prepares the app module's sources: copies src/main/java less the folders and files that leftout.txt
# names into app/target/java, and has aapt compile src/main/res with the AARs' res into
# app/target/vira.ap_ and the R classes of the app's and the libraries' packages.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$root/app/target
aars=$root/aars/target/aars
mkdir -p "$out/java" "$out/test-classes/com/android/tools"

grep -vE '^\s*(#|$)' "$root/leftout.txt" | sed 's#^#/#' > "$out/leftout.rsync"
rsync -a --delete --delete-excluded --exclude-from="$out/leftout.rsync" --exclude='R.java' \
    "$root/src/main/java/" "$out/java/"

packages=$( {
    grep -rhoE '^import +[a-z][a-zA-Z0-9_.]*\.R;?\s*$' "$root/src/main/java" | sed -E 's/import +//; s/;?\s*$//; s/\.R$//'
    grep -rlE '(^|[^.A-Za-z0-9_])R\.(id|layout|string|drawable|color|style|dimen|anim|attr|styleable|array|raw|mipmap|xml|font|integer|bool|plurals|menu|animator)\.' "$root/src/main/java" \
        | xargs -r grep -hoE '^package +[a-z][a-zA-Z0-9_.]*' | sed -E 's/package +//'
    for m in "$aars"/*/AndroidManifest.xml; do
        [ -d "$(dirname "$m")/res" ] && sed -nE 's/.*package="([^"]+)".*/\1/p' "$m" | head -1
    done
} | sort -u | grep -vx 'com.liulishuo.vira' | paste -sd: )

res_args=(-S "$root/src/main/res")
for r in "$aars"/*/res; do res_args+=(-S "$r"); done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -A "$root/src/main/assets" -J "$out/java" -F "$out/vira.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/vira.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.liulishuo.vira
PROPS
