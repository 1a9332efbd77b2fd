#!/bin/sh
# usage: native.sh [basedir] ; builds the JNI stand-ins in stubs/native/<lib>/*.c into target/native/lib<lib>.so
# (run tests with -Djava.library.path=target/native)
set -e
B=${1:-$(dirname "$0")/..}
J=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
OUT="$B/target/native"; mkdir -p "$OUT"
for d in "$B"/stubs/native/*/; do
  lib=$(basename "$d")
  gcc -shared -fPIC -O2 -Wall -I"$J/include" -I"$J/include/linux" -o "$OUT/lib$lib.so" "$d"*.c -lm -lpthread
done
