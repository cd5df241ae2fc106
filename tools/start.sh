#!/usr/bin/env bash
# Starts the app the way a user would see it here: the stub API server, then the real App and
# MainActivity under Robolectric (src/test/java/com/brironia/StartApp.kt), which saves a screenshot
# and prints the screen's texts; then stops the server.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile
java -cp "target/classes:$(cat target/jars.txt)" apiserver.ApiServer 8090 stubs/apiserver/api-data.json &
server=$!
trap 'kill $server' EXIT
mvn -q -B surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
