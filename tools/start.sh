#!/bin/bash
# Starts the program: the backend stand-in (with an optional JSON data file), then Robolectric launching the
# manifest's launcher activity; prints the visible screen's texts and writes app/target/start-screen.png.
#   tools/start.sh [data.json]
set -euo pipefail
cd "$(dirname "$0")/.."
data=""
[ -n "${1:-}" ] && data=$(realpath "$1")
mvn -B -q install -DskipTests
mvn -B -pl app surefire:test -Dtest=AppStart -Dhzy.start.data="$data" | grep -vE '^\[(INFO|WARNING)\]'
