-- XMPP server for the stand-ins (Debian's prosody): the phone and the boxes log in here on loopback.
-- Started by stubs/xmpp/start.sh, which also makes the accounts of stubs/backend/seed.json "xmpp".
run_as_root = true
data_path = "/tmp/rc-prosody"
pidfile = "/tmp/rc-prosody/prosody.pid"
certificates = "/tmp/rc-prosody"
log = { info = "/tmp/rc-prosody/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_enabled = { "roster", "saslauth", "disco", "presence", "message", "iq", "ping", "posix" }

VirtualHost "localhost"
-- The domain of the TV that the SDK demo's 连接电视 names (01110200409720003000017596@203.0.113.10): a local host
-- here, so messages to it stay in this server (no s2s, nothing goes to that address).
VirtualHost "203.0.113.10"
