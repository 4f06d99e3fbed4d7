#!/usr/bin/env bash
# Starts the app under Robolectric against the backend stand-in (see README):
#   bash build/start.sh [link] [--tap "text1,text2"]
# Prints the visible texts and writes target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
link=""
tap=""
while [ $# -gt 0 ]; do
    case "$1" in
        --tap) tap="$2"; shift 2 ;;
        *) link="$1"; shift ;;
    esac
done
bash build/build.sh test -q -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dapp.link="$link" -Dapp.tap="$tap" -Dapp.png="$PWD/target/screen.png"
