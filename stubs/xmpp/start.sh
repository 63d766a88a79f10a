#!/usr/bin/env bash
# Starts the XMPP server (prosody, config beside this file) on 127.0.0.1:5222 unless it is already
# running, and makes the accounts of stubs/backend/seed.json "xmpp": the phone and the boxes.
set -eu
cd "$(dirname "$0")"
CFG="$PWD/prosody.cfg.lua"
mkdir -p /tmp/rc-prosody
if ! prosodyctl --config "$CFG" status >/dev/null 2>&1; then
    prosody --config "$CFG" -D
fi
python3 - <<'PY' | while read -r user host pass; do prosodyctl --config "$CFG" register "$user" "$host" "$pass"; done
import json
x = json.load(open('../backend/seed.json'))
for a in [x['xmpp']['phone']] + [b['xmpp'] for b in x['stbs'] if b.get('xmpp')] + [x['m2tv']['account'], x['m2tv']['wasu']] + [t['xmpp'] for t in x['m2tv']['tvs']]:
    print(a['username'], 'localhost', a['password'])
for t in x['m2tv']['tvs']:  # the TVs also by their resource number on the demo's domain (prosody.cfg.lua)
    print(t['resource_no'], '203.0.113.10', t['xmpp']['password'])
PY
for i in $(seq 50); do (echo >/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0; sleep 0.1; done
echo "prosody did not start: see /tmp/rc-prosody/prosody.log" >&2; exit 1
