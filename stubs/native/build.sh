#!/usr/bin/env bash
# Builds the native client stand-in (stconnect.c) into target/native/libstconnect.so.
set -euo pipefail
cd "$(dirname "$0")/../.."
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -Wextra -Wno-unused-parameter -pthread \
    -I"$jdk/include" -I"$jdk/include/linux" -o target/native/libstconnect.so stubs/native/stconnect.c
