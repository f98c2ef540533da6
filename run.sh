#!/bin/sh
# Builds the mod and starts the stand-in client in the game dir given (run/ by default), reading commands from standard input
cd "$(dirname "$0")" && mvn -q -B -Dstyle.color=never package -DskipTests </dev/null >&2 &&
    exec java -javaagent:target/hitsound-1.0.0-stubs.jar -cp 'target/hitsound-1.0.0.jar:target/lib/*' net.minecraft.client.main.Main --gameDir "${1:-run}"
