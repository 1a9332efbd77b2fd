#!/bin/sh
# Starts the stand-in servers and the app under Robolectric from its launcher, then reads commands
# from standard input (see README "Start").
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/run-cp.txt -Dmdep.includeScope=test >/dev/null </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native -Drobolectric.logging=stderr \
  -cp "target/test-classes:target/classes:$(cat target/run-cp.txt)" com.ralrebex.sipua.run.AppConsole
