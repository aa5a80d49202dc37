#!/usr/bin/env bash
# Starts the app as its users open it, with Robolectric as its host: starts the stub resource
# server (stubs/server), launches the launcher activity and follows it through the splash and the
# opening ad into the main screen and its lists. Each screen is saved under target/screens as a PNG
# and its visible texts are printed.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
python3 stubs/server/server.py 8089 > target/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
