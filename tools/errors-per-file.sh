#!/usr/bin/env bash
# For planning (mvn -Pall compile): compiles the given source folders together and prints the
# number of compile errors per file.  Kotlin goes first, as in the build; a .kt file with errors
# is left out of the next Kotlin pass until the rest compiles, so that javac sees the Kotlin
# classes that do compile.  Usage: errors-per-file.sh <work dir> <class path> <kotlinc class path> <src dir>...
set -uo pipefail
work=$1 cp=$2 kotlinc=$3
shift 3
rm -rf "$work"
mkdir -p "$work/kotlin" "$work/java"
find "$@" -name '*.java' > "$work/java.txt"
find "$@" -name '*.kt' > "$work/kt.txt"
: > "$work/errors.txt"

cp "$work/kt.txt" "$work/kt-left.txt"
while [ -s "$work/kt-left.txt" ]; do
  rm -rf "$work/kotlin" && mkdir -p "$work/kotlin"
  java -cp "$kotlinc" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect \
    -jvm-target 17 -Xjvm-default=all -d "$work/kotlin" -cp "$cp" \
    @"$work/kt-left.txt" @"$work/java.txt" > "$work/kotlinc.log" 2>&1
  { grep -oE '^[^ ]+\.kt:[0-9]+:[0-9]+: error' "$work/kotlinc.log" | sed -E 's#:[0-9]+:[0-9]+: error$##'
    # a compiler crash names the file it was lowering
    sed -n 's#^File being compiled: \(.*\.kt\)$#\1#p' "$work/kotlinc.log" | sed "s#^$PWD/##"
  } > "$work/kt-bad.txt"
  [ -s "$work/kt-bad.txt" ] || break
  cat "$work/kt-bad.txt" >> "$work/errors.txt"
  grep -vxFf <(sort -u "$work/kt-bad.txt") "$work/kt-left.txt" > "$work/kt-next.txt"
  mv "$work/kt-next.txt" "$work/kt-left.txt"
done

javac -nowarn -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -encoding UTF-8 --release 17 \
  -proc:none -d "$work/java" -cp "$cp:$work/kotlin" @"$work/java.txt" > "$work/javac.log" 2>&1
grep -oE '^[^ ]+\.java:[0-9]+: error' "$work/javac.log" | sed -E 's#:[0-9]+: error$##' >> "$work/errors.txt"

sort "$work/errors.txt" | uniq -c | sort -rn
echo "$(sort -u "$work/errors.txt" | wc -l) files with errors, $(wc -l < "$work/errors.txt") errors" \
  "(kotlinc: $work/kotlinc.log, javac: $work/javac.log)"
