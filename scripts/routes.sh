#!/usr/bin/env bash
# Writes ARouter's route tables: runs arouter-compiler's annotation processors over the compiled
# classes that carry @Route (Kotlin and Java alike), then compiles the tables into app/target/classes.
# Usage: routes.sh <maven local repository> <compile class path>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
classes=$root/app/target/classes
gen=$root/app/target/generated-sources/arouter
m2=$1
cp=$classes:$2
names=$(grep -rlF --include='*.class' 'Lcom/alibaba/android/arouter/facade/annotation/Route;' "$classes" \
    | sed "s#^$classes/##; s#\.class\$##; s#/#.#g" | grep -v '^com\.alibaba\.android\.arouter\.routes\.' || true)
[ -n "$names" ] || exit 0
rm -rf "$gen" && mkdir -p "$gen/v4/android/support/v4/app"
# arouter-compiler looks up the support library's Fragment, which this AndroidX build lacks.
echo 'package android.support.v4.app; public class Fragment {}' > "$gen/v4/android/support/v4/app/Fragment.java"
javac -nowarn -d "$gen/v4" "$gen/v4/android/support/v4/app/Fragment.java"
# arouter-compiler and its libraries, at the versions Maven resolved for this plugin's dependency.
jar() { ls "$m2/$1"/*/*.jar | grep -v -- '-sources' | sort -V | tail -1; }
processor=$(for a in com/alibaba/arouter-compiler com/alibaba/arouter-annotation com/squareup/javapoet \
    org/apache/commons/commons-lang3 org/apache/commons/commons-collections4 com/alibaba/fastjson; do jar "$a"; done | paste -sd:)
javac -proc:only -implicit:none -XDsuppressNotes -processorpath "$processor" -AAROUTER_MODULE_NAME=app \
    -cp "$cp:$gen/v4" -s "$gen" $names
javac -nowarn -d "$classes" -cp "$cp" $(find "$gen/com" -name '*.java')
