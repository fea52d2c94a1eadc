#!/usr/bin/env bash
# Copies the sources that the build compiles into one tree, $BUILD_DIR/staged-src: src/main/java and
# every stand-in folder stubs/<name>/ (each a source root), less the files that
# tools/excluded-sources.txt lists (paths from the project root; # starts a comment).
set -euo pipefail
: "${BASEDIR:?}" "${BUILD_DIR:?}"
OUT=$BUILD_DIR/staged-src
rm -rf "$OUT"
mkdir -p "$OUT"
cd "$BASEDIR"
roots=(src/main/java)
for d in stubs/*/; do [ -d "$d" ] && roots+=("${d%/}"); done
excluded=$(sed -e 's/#.*//' -e 's/[[:space:]]*$//' tools/excluded-sources.txt | grep -v '^$' || true)
for root in "${roots[@]}"; do
  (cd "$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while read -r f; do
    if ! grep -qxF "$root/$f" <<<"$excluded"; then
      mkdir -p "$OUT/$(dirname "$f")"
      cp "$root/$f" "$OUT/$f"
    fi
  done
done
