#!/usr/bin/env bash
# Starts a local XMPP server for the tests and the example, standing in for the app's chat
# servers: prosody on 127.0.0.1:5222, TLS required, hosting chat.example, livecom.example and
# broadcast.livecom.example with the users they log in as, keeping no message for one offline.
# "xmpp-server.sh stop" stops it.
set -euo pipefail
dir=$(cd "$(dirname "$0")/../.." && pwd)/target/xmpp
# A server left running from an earlier start is stopped first.
while [ -f "$dir/prosody.pid" ] && kill "$(cat "$dir/prosody.pid")" 2>/dev/null; do
  sleep 0.2
done
[ "${1:-}" = stop ] && exit 0
command -v prosody >/dev/null || { apt-get update && apt-get install -y --no-install-recommends prosody; }
mkdir -p "$dir/data"
if [ ! -f "$dir/trust.p12" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=chat.example -keyout "$dir/key.pem" \
    -out "$dir/cert.pem" -addext subjectAltName=DNS:chat.example,DNS:livecom.example,DNS:broadcast.livecom.example 2>/dev/null
  keytool -importcert -noprompt -file "$dir/cert.pem" -keystore "$dir/trust.p12" -storetype PKCS12 -storepass changeit
fi
cat > "$dir/prosody.cfg.lua" <<EOF
run_as_root = true
pidfile = "$dir/prosody.pid"
data_path = "$dir/data"
certificates = "$dir"
log = { info = "$dir/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = true
modules_enabled = { "tls", "saslauth", "roster", "disco", "ping" }
modules_disabled = { "s2s", "offline" }
authentication = "internal_hashed"
ssl = { certificate = "$dir/cert.pem", key = "$dir/key.pem" }
VirtualHost "chat.example"
VirtualHost "livecom.example"
VirtualHost "broadcast.livecom.example"
EOF
for user in user1@chat.example friend1@chat.example user2@livecom.example friend2@livecom.example \
    group1@broadcast.livecom.example; do
  prosodyctl --config "$dir/prosody.cfg.lua" register "${user%@*}" "${user#*@}" YOUR_PASSWORD > /dev/null
done
prosody --config "$dir/prosody.cfg.lua" -F > /dev/null 2>&1 &
for _ in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
  sleep 0.2
done
echo "prosody did not start: see $dir/prosody.log" >&2
exit 1
