#!/bin/sh
# Creates the stand-in server's self-signed key (target/standin/server.p12) and a truststore with its certificate.
set -e
cd "$(dirname "$0")/../.."
DIR=target/standin
[ -f "$DIR/server.p12" ] && [ -f "$DIR/truststore.p12" ] && exit 0
mkdir -p "$DIR"
rm -f "$DIR/server.p12" "$DIR/truststore.p12" "$DIR/server.crt"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.stream-host.example" \
    -ext "SAN=dns:api.stream-host.example,dns:apps2.streamhost.example,dns:media-host.example,dns:streamhost.example,dns:www.streamhost.example" \
    -keystore "$DIR/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias standin -keystore "$DIR/server.p12" -storetype PKCS12 -storepass changeit -file "$DIR/server.crt"
keytool -importcert -noprompt -alias standin -file "$DIR/server.crt" \
    -keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass changeit
