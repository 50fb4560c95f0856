#!/bin/sh
# A stand-in launcher for the C# bridge, not the real thing. Copied into a folder on the PATH under
# the very name STConnectCSharp executes (..\frontends\ServerConsoleConnect\bin\Release\
# ServerConsoleConnect.exe, one file name), it becomes the Java bridge stand-in, with the classes
# on $CLASSPATH and the arguments it was given (server port, bridge port).
exec java -cp "$CLASSPATH" com.ixvalio.stubs.bridge.CSharpBridge "$@"
