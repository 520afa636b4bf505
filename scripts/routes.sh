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
processor=$m2/com/alibaba/arouter-compiler/1.5.2/arouter-compiler-1.5.2.jar:$m2/com/alibaba/arouter-annotation/1.0.6/arouter-annotation-1.0.6.jar
processor=$processor:$m2/com/squareup/javapoet/1.8.0/javapoet-1.8.0.jar:$m2/org/apache/commons/commons-lang3/3.5/commons-lang3-3.5.jar
processor=$processor:$m2/org/apache/commons/commons-collections4/4.1/commons-collections4-4.1.jar:$m2/com/alibaba/fastjson/1.2.69/fastjson-1.2.69.jar
javac -proc:only -implicit:none -XDsuppressNotes -processorpath "$processor" -AAROUTER_MODULE_NAME=app \
    -cp "$cp:$gen/v4" -s "$gen" $names
javac -nowarn -d "$classes" -cp "$cp" $(find "$gen/com" -name '*.java')
