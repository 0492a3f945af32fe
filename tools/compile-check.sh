#!/bin/bash
# Development aid: compiles the app in a private build folder (app/target-<name>), so that several tries can run
# side by side, with the files given on the command line taken out of the excluded list for this try only.
# Prints the compiler's errors (all of them, or with -f PATTERN only those whose path matches PATTERN).
#   tools/compile-check.sh NAME [-f PATTERN] [first-commit files to include, relative to src/main/java ...]
set -uo pipefail
cd "$(dirname "$0")/.."
name=$1; shift
pat=""
if [ "${1:-}" = "-f" ]; then pat=$2; shift 2; fi
dir=app/target-$name
mkdir -p "$dir"
list=$dir/excluded.txt
cp app/excluded-sources.txt "$list"
for f in "$@"; do grep -vxF "$f" "$list" > "$list.tmp"; mv "$list.tmp" "$list"; done
# the libraries and stand-ins are built one try at a time
# (android-libs only when its unpacked AARs are missing: rebuilding it empties them while other tries read them)
libs=stubs/sdk,stubs/backend
[ -d android-libs/target/aars ] && [ -n "$(ls android-libs/target/aars)" ] || libs=android-libs,$libs
flock /tmp/hzy-build.lock mvn -o -q -B install -DskipTests -pl $libs > "$dir/libs.log" 2>&1 \
  || { echo "== the libraries or stubs/ don't build:"; grep -E '^\[ERROR\]|^e: ' "$dir/libs.log" | head -60; }
mvn -o -B -f app/pom.xml compile -Dapp.build.dir="$PWD/$dir" -Dexcluded.list="$PWD/$list" > "$dir/compile.log" 2>&1
rc=$?
grep -E '^e: |ERROR.*\.(kt|java|xml)|aapt|error:' "$dir/compile.log" | sed -e "s|$PWD/||g" -e "s|$dir/kotlin-src/|src/main/java/|g" -e 's/^\[ERROR\] //' \
  | { if [ -n "$pat" ]; then grep -E -- "$pat"; else cat; fi; } > "$dir/errors.txt"
echo "== $(wc -l < "$dir/errors.txt") errors (all in $dir/errors.txt); the first 300:"
head -300 "$dir/errors.txt"
echo "== compile rc=$rc (log: $dir/compile.log)"
