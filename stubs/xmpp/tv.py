#!/usr/bin/env python3
"""Stand-in for the set-top box (TV), a device: it takes the phone's commands over XMPP.

Logs in to the XMPP server (stubs/xmpp/start.sh) as the box's account and prints one line per chat
message it receives: opcode, key, param (the phone sends {header:{opcode:"remoteCtrl",...},
body:{key:"OK",param:""}} and {header:{opcode:"pushToPlay",...},body:{...,key:"0",param:"<url>"}}).
Start: python3 stubs/xmpp/tv.py [user] [password] [domain]     (default stb1003 stb1003-pass localhost, see seed.json;
the TV that the SDK demo's 连接电视 names: 01110200409720003000017596 tv10624287-pass 203.0.113.10, still on 127.0.0.1)
"""
import base64, re, socket, sys
import xml.etree.ElementTree as ET

USER, PASSWORD = sys.argv[1:3] if len(sys.argv) > 2 else ('stb1003', 'stb1003-pass')
DOMAIN, SERVER = sys.argv[3] if len(sys.argv) > 3 else 'localhost', ('127.0.0.1', 5222)


def stanzas(sock):
    """Top-level elements of the stream the server sends, as they complete."""
    sock.sendall(("<?xml version='1.0'?><stream:stream to='%s' xmlns='jabber:client' "
                  "xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>" % DOMAIN).encode())
    parser, depth = ET.XMLPullParser(['start', 'end']), 0
    while True:
        data = sock.recv(4096)
        if not data:
            sys.exit('connection closed')
        parser.feed(data)
        for event, el in parser.read_events():
            depth += 1 if event == 'start' else -1
            if event == 'end' and depth == 1:
                yield el


def expect(stream, tag):
    el = next(stream)
    while el.tag.endswith('features') and not tag.endswith('features'):
        el = next(stream)
    if not el.tag.endswith(tag):
        sys.exit('login failed: %s' % ET.tostring(el, encoding='unicode'))
    return el


def main():
    sock = socket.create_connection(SERVER)
    stream = stanzas(sock)
    expect(stream, 'features')
    auth = base64.b64encode(('\0%s\0%s' % (USER, PASSWORD)).encode()).decode()
    sock.sendall(("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>%s</auth>" % auth).encode())
    expect(stream, 'success')
    stream = stanzas(sock)
    expect(stream, 'features')
    sock.sendall(b"<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'>"
                 b"<resource>tv</resource></bind></iq><presence/>")
    print('tv %s@%s online' % (USER, DOMAIN), flush=True)
    for el in stream:
        body = el.find('{jabber:client}body')
        if el.tag.endswith('message') and body is not None and body.text:
            field = lambda name: (re.search(name + r':"([^"]*)"', body.text) or [None, ''])[1]
            print(field('opcode'), field('key'), field('param'), flush=True)


if __name__ == '__main__':
    main()
