#!/usr/bin/env bash
# generate-sources: copy src/main/java into target/included-sources, less the files named in kept-out.txt
# (one path a line, relative to src/main/java; '#' starts a comment). Both compilers read only that copy.
set -euo pipefail
BASEDIR=$1   # ${project.basedir}
OUT=$2       # ${project.build.directory}
DEST=$OUT/included-sources
LIST=$OUT/kept-out.patterns; mkdir -p "$OUT"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$BASEDIR/kept-out.txt" > "$LIST"
rm -rf "$DEST"; mkdir -p "$DEST"
tar -C "$BASEDIR/src/main/java" --anchored --exclude-from="$LIST" -cf - $(ls "$BASEDIR/src/main/java") | tar -C "$DEST" -xf -
echo "sources: $(find "$DEST" -type f | wc -l) files in the build, $(wc -l < "$LIST") kept out"
