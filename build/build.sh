#!/usr/bin/env bash
# Builds the app and runs its tests: bash build/build.sh [maven goals...] (default: test).
# Android steps first (build/android.py: aars, source set, aapt), then Maven.
# BUILD_DIR (default target) sets where everything is written.
set -euo pipefail
cd "$(dirname "$0")/.."
export BUILD_DIR="${BUILD_DIR:-$PWD/target}"
A="$BUILD_DIR/android"
mkdir -p "$A"
mvn -q -B -f build/aars/pom.xml dependency:copy-dependencies \
    -DoutputDirectory="$A/aar" -DincludeTypes=aar
for plugin in kotlin-compose-compiler-plugin kotlin-parcelize-compiler; do
    [ -f "$A/plugins/$plugin-2.1.20.jar" ] || mvn -q -B dependency:copy \
        -Dartifact="org.jetbrains.kotlin:$plugin:2.1.20" -DoutputDirectory="$A/plugins"
done
python3 build/android.py
# Class files of sources that have since left the source set must not satisfy references.
rm -rf "$BUILD_DIR/classes" "$BUILD_DIR/test-classes"
if [ $# -eq 0 ]; then set -- test; fi
mvn -B -Dbuild.dir="$BUILD_DIR" "$@"
