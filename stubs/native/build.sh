#!/bin/sh
# Stand-in build of the native library "live-sc": builds OUT_DIR/liblive-sc.so from live-sc.c.
# Usage: build.sh OUT_DIR   (the run and the tests put OUT_DIR on -Djava.library.path)
set -e
OUT=${1:?usage: build.sh OUT_DIR}
HERE=$(cd "$(dirname "$0")" && pwd)
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" "$HERE/live-sc.c" -o "$OUT/liblive-sc.so"
