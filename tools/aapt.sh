#!/usr/bin/env bash
# Called by Maven (antrun, phase generate-sources). For the AARs that
# maven-dependency-plugin:build-classpath listed (Maven's resolution order):
#  1. explodes each AAR into WORK/<name>/
#  2. extracts its classes.jar (and libs/*.jar) into CLASSES (target/classes,
#     or target/test-classes for test-scope AARs) - that directory is on the
#     class path of kotlinc, javac and surefire
#  3. runs aapt 1 over the app's res/ and every AAR's res/, writing R.java for
#     the app package and each AAR package, and the binary resources .ap_
#     that Robolectric loads (test_config.properties: android_resource_apk).
# Usage: aapt.sh FRAMEWORK_RES_APK MANIFEST APP_RES ASSETS WORK MAIN_LIST TEST_LIST CLASSES TEST_CLASSES GEN OUT_AP_
set -euo pipefail
fw=$1 manifest=$2 appres=$3 assets=$4 work=$5 main_list=$6 test_list=$7
classes=$8 test_classes=$9 gen=${10} out=${11}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw not found: apt-get install -y android-framework-res" >&2; exit 1; }

unzip_to() { # ARCHIVE DIR   (keeps META-INF/*.kotlin_module: kotlinc needs them)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -q -o "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}

# aapt 1 rejects two newer spellings found in AAR values: <id name=".."/> (lifecycle,
# savedstate) and a format on an android: attr inside declare-styleable (constraintlayout 2)
aapt1_compat() { # RES_DIR
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}

# explode AARS_LIST_FILE into WORK, classes into DEST; prints the exploded dirs in order
explode() { # LIST_FILE DEST
  local list=$1 dest=$2 aar name dir
  [ -s "$list" ] || return 0
  tr ':' '\n' < "$list" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$work/$name
    if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ] || [ ! -f "$dest/.aar-$name" ]; then
      rm -rf "$dir"
      unzip_to "$aar" "$dir"
      aapt1_compat "$dir/res"
      [ -f "$dir/classes.jar" ] && unzip_to "$dir/classes.jar" "$dest"
      for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip_to "$j" "$dest"; done
      touch "$dir/.stamp" "$dest/.aar-$name"
    fi
    echo "$dir"
  done
}

mkdir -p "$work" "$classes" "$test_classes"
mapfile -t main_dirs < <(explode "$main_list" "$classes")
explode "$test_list" "$test_classes" >/dev/null

res_args=(-S "$appres")
declare -A lib_rtxt   # package -> R.txt files of the libraries whose code uses an R class (non-empty R.txt)
for d in "${main_dirs[@]}"; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && lib_rtxt[$p]+="$d/R.txt"$'\n'
  fi
done

# aapt 1 (unlike aapt2) rejects a layout's @id/x that comes before the @+id/x declaring it
# (material's timepicker layouts): declare every @+id up front in one more overlay.
ids=$work/_ids/res/values/ids.xml
mkdir -p "$(dirname "$ids")"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[i]}" || true
  done | sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$ids"
res_args+=(-S "$work/_ids/res")
asset_args=()
[ -d "$assets" ] && asset_args=(-A "$assets")

rm -rf "$gen"
mkdir -p "$gen" "$(dirname "$out")" "$work/_r"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$fw" \
  "${res_args[@]}" "${asset_args[@]}" \
  --output-text-symbols "$work/_r" \
  -J "$gen" -F "$out"

# Each library's R class, like AGP does it: only the fields its R.txt names, with the app's final ids
# (an --extra-packages R per library would repeat all ~10k fields each: 50 MB of source to compile).
for p in "${!lib_rtxt[@]}"; do
  mapfile -t txts <<< "${lib_rtxt[$p]%$'\n'}"
  f=$gen/${p//.//}/R.java
  mkdir -p "$(dirname "$f")"
  awk -v pkg="$p" '
    NR == FNR { k = $2 " " $3; t[k] = $1; v[k] = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v[k]); next }
    { k = $2 " " $3; if ((k in t) && !seen[k]++) line[$2] = line[$2] sprintf("    public static final %s %s = %s;\n", t[k], $3, v[k]) }
    END {
      printf "/* generated from R.txt by tools/aapt.sh */\npackage %s;\n\npublic final class R {\n", pkg
      for (type in line) printf "  public static final class %s {\n%s  }\n", type, line[type]
      print "}"
    }' "$work/_r/R.txt" "${txts[@]}" > "$f"
done
