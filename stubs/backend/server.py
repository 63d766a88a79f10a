#!/usr/bin/env python3
"""Stand-in for the phone app's backend API (the real one is not to be had).

One small HTTP server (standard library only) answers for every host name the app calls; stubs/hosts
maps those names to 127.0.0.1 (JVM: -Djdk.net.hosts.file=stubs/hosts). Start:
    python3 stubs/backend/server.py [port]        (default 80, listens on 127.0.0.1)
Replies are computed from the request and an in-memory state seeded from seed.json; nothing is kept
across restarts (a phone that kept an old user_credentials gets status -1 and must register again).
Envelope {"status":0,"msg":"","data":...}; errors status -1 with msg. Every reply has a Date header.
stdout gets one line per thing a real box or SMS gateway would have seen ("key <stb_id> <key>",
"switch ...", "uap <user_no> ..."); GET /_log answers those lines so far (for tests).
POST /_later [user_credentials, seconds] (tests only) runs that device account's clock ahead: its booked programmes
that end before then are listed as recorded.

Served: every endpoint of the app's request builds (table ROUTES at the bottom), routed by path only: no path
means different things on two hosts, so the Host header is not needed (the JVM's HttpURLConnection drops the
app's Host override anyway). Besides the API under /api/v1..v5, /wasu, /v1/uap:
  Wasu partner and upload chain on the cloud bases that conf.json hands out (http://wasu.cloud.example):
  /partner/favorites|records, /partner/medias/..., /wsupload/..., /wasu/imageserver/imageServlet, /files/<upload>
  Video portal (the column table in src/main/assets/wasu_columns.json points here, host portal-a.example):
  /live/weishi.jsp?p=N and /vod/list.jsp?col=<movie|series|variety|cartoon>&p=N (HTML lists),
  /filter/live.json and /filter/vod.json (the parse rules), POST /portal/play/<asset> -> 302 to a stream
  /common/auth_play.jsp -> 302 to a stream; *.m3u8 -> an empty playlist (no real video is served);
  /pages/<name>.html small HTML pages; any *.png/*.jpg/*.gif path -> a tiny generated PNG.
  Scanner library (com.cyrarex.kakalib.api.KaKaLibApiProcesser, base api.example): /kakalib/barcode?type=&code=
  (seed kakalib.products) and /kakalib/urlcheck?url= (seed kakalib.url_black / url_white, sub-domains included).
  Channel recognition (com.alteza.uitl.RequestServer, POST acr.example/query): a channel is recognised by the pitch
  of its jingle (seed acr_hz) in the uploaded WAV; then /api/v1/acr/recent_activity gives its activity or its id.
  TV-pairing SDK (m2tv/BACKEND.md, base http://m2tv.example): /m2tv/xmppAccount, userSearchMatchList, userUpdateMatch,
  matchTV2DCode, uapCheck (XML requests, {"response":{"header","body"}} replies; TVs from seed m2tv.tvs).
"""
import json, os, re, sys, io, time, zlib, struct, base64, hashlib, secrets, threading, html, itertools, wave, array
import urllib.parse as up
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler

SEED = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json'), encoding='utf-8'))
MEDIA, STREAM, CLOUD, PLAY = 'http://media.example', 'http://video.example', 'http://wasu.cloud.example', 'http://play.wasu.example'
TEMPLATE = '/common/auth_play.jsp?itemIndex={#}&c_bitrate={#}&contentID={#}&type={#}&folderID={#}&bbcv=1'
BLOCK = 1048576
LOCK = threading.RLock()
CH = {c['id']: c for c in SEED['channels']}
VODS = {v['id']: v for v in SEED['vods']}
BOX = {b['id']: b for b in SEED['stbs']}
XM = SEED['xmpp']
ST = dict(users={}, tokens={}, logins={}, binds=[], uap={}, favorites=[], records=[], uploads={}, medias=[], acr={})
SEQ = itertools.count(101)
LOG = []
for a in SEED['uap_accounts']:
    ST['uap'][a['user_no']] = dict(password=a['password'], active=True, code='')

def now():
    return int(time.time())

def nid():
    return next(SEQ)

def out(line):
    LOG.append(line)
    print(line, flush=True)

def ok(data=None, msg=''):
    return {'status': 0, 'msg': msg, 'data': data}

def fail(msg):
    return {'status': -1, 'msg': msg}

def open_id_of(user_no):
    return 'oid' + hashlib.sha1(user_no.encode()).hexdigest()[:16]

class Raw:
    def __init__(self, body, ctype='application/json;charset=utf-8', code=200, headers=None):
        self.body = body if isinstance(body, bytes) else body.encode('utf-8')
        self.ctype, self.code, self.headers = ctype, code, headers or {}

def png(seed):
    """A 16x16 PNG in one colour taken from the path, so each image looks its own."""
    r, g, b = hashlib.md5(seed.encode()).digest()[:3]
    raw = b''.join(b'\x00' + bytes((r, g, b)) * 16 for _ in range(16))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 16, 16, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

# ---------------------------------------------------------------- schedule (computed, always current)
def day_start(day):
    return day * 86400 - time.localtime(day * 86400).tm_gmtoff

def day_programs(ch, day):
    """Programmes of a channel on local day number `day`: the seed list cycled from midnight."""
    start = day_start(day)
    progs, t, slot, res = ch['programs'], start, 0, []
    while t < start + 86400:
        p = progs[(day + slot) % len(progs)]
        end = min(t + p['minutes'] * 60, start + 86400)
        res.append(dict(p, id=ch['id'] * 10 ** 7 + day * 100 + slot, ch=ch, t0=t, t1=end,
                        asset_id='%s_%d' % (ch['code'], t)))
        t, slot = end, slot + 1
    return res

def day_of(t):
    return (t + time.localtime(t).tm_gmtoff) // 86400

def current(ch, t=None):
    t = t or now()
    return next(p for p in day_programs(ch, day_of(t)) if p['t0'] <= t < p['t1'])

def program(pid):
    ch = CH.get(pid // 10 ** 7)
    if ch:
        for p in day_programs(ch, pid % 10 ** 7 // 100):
            if p['id'] == pid:
                return p

def program_by_asset(asset):
    code, _, t = asset.rpartition('_')
    ch = next((c for c in CH.values() if c['code'] == code), None)
    if ch and t.isdigit():
        return next((p for p in day_programs(ch, day_of(int(t))) if p['t0'] == int(t)), None)

# ---------------------------------------------------------------- object builders
KINDS = dict(movie='电影', tv='电视剧', anime='动漫', arts='综艺', documentary='纪录片')

def vod_obj(v, full=False):
    i, n = v['id'], int(v['episodes_num'])
    o = dict(id=i, name=v['name'], language=v['language'], program_type=KINDS[v['kind']], release_year=v['release_year'],
             standard_price=str(v['price']), actors=v['actors'], description=v['description'], director=v['director'],
             duration=v['duration'], episodes_num=v['episodes_num'], type=v['kind'], content_id='C%d' % i,
             fav_count=sum(1 for f in ST['favorites'] if f['vodId'] == 'C%d' % i), bit_rate='1500',
             folder_id='F%d' % v['cate'], vplay='1', platform=v['platform'], class_id=str(v['cate']),
             poster='%s/vod/%d/poster.jpg' % (MEDIA, i),
             album=[dict(medium_url='vod/%d/medium.jpg' % i, thumb_url='vod/%d/thumb.jpg' % i, type=1,
                         url='vod/%d/album.jpg' % i)],
             media_files=[dict(bit_rate=b, relative_ppvids='C%d_%s' % (i, b), play_length=str(int(v['duration']) * 60),
                               tag=tag) for b, tag in (('1500', '标清'), ('2500', '高清'))])
    if v.get('cover'):
        o['coverflow_poster'] = 'vod/%d/cover.jpg' % i
    if full:
        o.update(player_id='P%d_1' % i, poster_large='%s/vod/%d/poster_large.jpg' % (MEDIA, i),
                 episodes=[dict(player_id='P%d_%d' % (i, e), link='%s/www/%d/%d.html' % (STREAM, i, e))
                           for e in range(1, n + 1)])
    return o

def vod_by_content(cid):
    return VODS.get(int(cid[1:])) if re.fullmatch(r'C\d+', cid or '') else None

def actor_obj(a):
    k = hashlib.md5(a['name'].encode()).hexdigest()[:8]
    pics = [dict(medium=dict(url='%s/actors/%s/%d_m.jpg' % (MEDIA, k, j), size='300x400'),
                 original=dict(url='%s/actors/%s/%d.jpg' % (MEDIA, k, j), size='600x800')) for j in range(1, 4)]
    actor = dict(a, avatar=dict(medium='%s/actors/%s/avatar.jpg' % (MEDIA, k)), picture=pics)
    vods = [vod_obj(v) for v in VODS.values() if a['name'] in v['actors'].split(',')]
    return dict(data=dict(actor=actor, vods=vods))

def actors_named(names):
    return [actor_obj(a) for n in names for a in SEED['actors'] if a['name'] == n.strip()]

def channel_obj(c):
    return dict(id=c['id'], name=c['name'], p_name=c['p_name'], ctype=c['ctype'], image_url='channel/%d.png' % c['id'],
                screenshot_url='%s/shot/%d_small.jpg' % (MEDIA, c['id']), wasu_mlive_cid=c['wasu_mlive_cid'],
                wasu_live_id=c['wasu_live_id'])

def sched_obj(p):
    return dict(id=p['id'], title=p['title'], desc=p['desc'], prog_type=p['prog_type'], presenter=p['presenter'],
                show_time=p['t0'], end_time=p['t1'])

def page(items, r, size=20):
    off = int(r.q.get('offset') or 0)
    more = off + size if off + size < len(items) else 0
    return dict(page_info=dict(more_index=more), data=items[off:off + size])

# ---------------------------------------------------------------- boxes
def box_for(r):
    """The box named by the request: numeric id (stb_id or id), 8-char code or QR text."""
    for k in ('stb_id', 'id'):
        v = r.q.get(k, '')
        if v.isdigit() and int(v) in BOX:
            return BOX[int(v)]
    code, qr = r.q.get('stb_id', ''), r.q.get('stb_qrcode', '')
    return next((b for b in BOX.values() if (code and b['code'] == code.upper()) or (qr and b['qrcode'] == qr)), None)

def binding(u, b):
    return next((x for x in ST['binds'] if x['uid'] == u['id'] and x['stb'] == b['id']), None) if b else None

def bound_box(r):
    b = box_for(r)
    return b if binding(r.u, b) else None

def box_jid(b):
    return '%s@%s' % (b['xmpp']['username'], XM['domain']) if b.get('xmpp') else ''

FEATURE = dict(allow_album=1, allow_record=1, allow_favorite=1)

def stb_obj(b, x):
    return dict(area_id=b['area_id'], id=b['id'], stb_version='2.0', stb_ability='live,vod', stb_id=b['code'],
                stb_type=b['type'], created_at=x['created'], deleted_at='', updated_at=x['updated'], auth_code=b['code'],
                platform=b['platform'], region_id=b['region_id'])

# ---------------------------------------------------------------- handlers: user
def h_register(r):
    login = r.q.get('login', '')
    if not login:
        return fail('缺少设备标识')
    uid = ST['logins'].get(login)
    if uid is None:
        uid = len(ST['users']) + 1
        ST['logins'][login] = uid
        ST['users'][uid] = dict(id=uid, login=login, name='用户%d' % uid, device=r.q.get('name') or r.q.get('device', ''),
                                created=now(), open_id='', records={})
    token = secrets.token_hex(16)
    ST['tokens'][token] = uid
    return ok(dict(user_credentials=token))

def h_user(r):
    return ok(dict(id=r.u['id'], name=r.u['name']))

def h_user_update(r):
    if not r.q.get('name'):
        return fail('昵称不能为空')
    r.u['name'] = r.q['name']
    return ok()

def h_conf(r):
    play = PLAY + TEMPLATE
    d = dict(auth_play_url=play, auth_play_urls={'2': play, 'hz2': play, 'zj2': play},
             live_page_url=MEDIA + '/pages/live.html?from=app', live_page_icon_android='pages/live_icon.png',
             live_page_red_icon_android='pages/live_icon_red.png', events=MEDIA + '/pages/events.html?from=app',
             cover={k: 'cover/%s.png' % k for k in ('foreground', 'background', 'midground', 'allinone')},
             cloud=dict(collection=CLOUD, recording=CLOUD, albums=CLOUD, transmission=CLOUD, wasu_img=CLOUD + '/wasu'))
    if r.path.endswith('/conf'):
        d['plat2'] = dict(auth_play_url=play)
    return ok(d)

# ---------------------------------------------------------------- handlers: live
def h_epg_now(r):
    cate = r.q.get('cate')
    rows = [dict(channel=channel_obj(c), schedule=sched_obj(current(c)))
            for c in SEED['channels'] if not cate or c['cate'] == cate]
    return ok(dict(ts=now(), data=rows))

def h_epg_cates(r):
    return ok([dict(name=k['name'], p_name=k['p_name'], count=sum(1 for c in SEED['channels'] if c['cate'] == k['name']),
                    icon_url='cate/%s.png' % k['p_name'], icon_url_2='cate/%s_2.png' % k['p_name'])
               for k in SEED['live_cates']])

def h_liveids(r):
    return ok([dict(id=c['id'], wasu_live_id=c['wasu_live_id'], wasu_mlive_cid=c['wasu_mlive_cid']) for c in SEED['channels']])

def h_weibo(r):
    p = program(int(r.m[0]))
    if not p:
        return fail('节目不存在')
    ws = SEED['weibo']  # one post a minute of the programme's airtime, the seed posts in turn; 20 a page (the app's size)
    items = [{'from': w['from'], 'head_url': '%s/weibo/head/%s.jpg' % (MEDIA, w['name']), 'id': p['id'] * 1000 + k,
              'mcount': k, 'name': w['name'], 'nick': w['nick'], 'origimg': '', 'program_id': p['id'], 'rcount': k * 2,
              'tag': 0, 'text': w['text'], 'thumbimg': '', 'tid': '%d%03d' % (p['id'], k), 'ts': p['t0'] + 60 * k,
              'uid': 'u%d' % (k % len(ws) + 1)} for k, w in ((k, ws[k % len(ws)]) for k in range((p['t1'] - p['t0']) // 60))]
    pg = max(int(r.q.get('page') or 1), 1)
    return ok(dict(count=len(items), data=items[(pg - 1) * 20:pg * 20]))

def h_sched_actors(r):
    p = program(int(r.m[0]))
    return ok(actors_named(p.get('actors', []))) if p else fail('节目不存在')

def h_vod_actors(r):
    v = VODS.get(int(r.m[0]))
    return ok(actors_named(v['actors'].split(','))) if v else fail('影片不存在')

def h_actors_query(r):
    return ok(actors_named(re.split(r'[,，/ ]+', r.q.get('names', ''))))

# ---------------------------------------------------------------- handlers: vod
def for_platform(r, vs):
    """The titles of the platform asked for, or else the app's own choice: the box this account bound last,
    or "2" with none; web titles play on any box (their web play url)."""
    xs = [x for x in ST['binds'] if r.u and x['uid'] == r.u['id']]
    plat = r.q.get('platform') or (BOX[xs[-1]['stb']]['platform'] if xs else '2')
    return [v for v in vs if v['platform'] in (plat, 'www')]

def h_vods(r):
    cate = r.q.get('cate', '')
    kinds = [c['kind'] for c in SEED['vod_cates'] if str(c['id']) == cate and 'kind' in c]  # a recommend row: one kind
    vs = [vod_obj(v) for v in for_platform(r, VODS.values()) if not cate or str(v['cate']) == cate or v['kind'] in kinds or
          str(next((c.get('parent') for c in SEED['vod_cates'] if c['id'] == v['cate']), '')) == cate]
    return ok(page(vs, r))

def h_vod_cates(r):
    parent = r.q.get('parent', '')
    return ok([dict(id=c['id'], name=c['name'], platform=c['platform'], icon_url='vodcate/%d.png' % c['id'])
               for c in SEED['vod_cates'] if str(c.get('parent', '')) == parent])

def h_coverflow(r):
    return ok([vod_obj(v) for v in for_platform(r, VODS.values()) if v.get('cover')])

def h_vod_show(r):
    v = VODS.get(int(r.q['id'])) if r.q.get('id', '').isdigit() else None
    return ok(vod_obj(v, True)) if v else fail('影片不存在')

def h_play_url(r):
    v = VODS.get(int(r.q['id'])) if r.q.get('id', '').isdigit() else None
    if not v:
        return fail('影片不存在')
    e = (r.q.get('player_id') or 'P_1').rpartition('_')[2]
    u = '%s/www/%d/%s' % (STREAM, v['id'], e)
    return ok([dict(high=h, iphone='%s_%s.m3u8' % (u, b), link=r.q.get('link', ''), source='stand-in')
               for h, b in (('高清', 'hd'), ('标清', 'sd'))])

def kanke_opts(kind):
    vs = [v for v in VODS.values() if v['kind'] == kind]
    uniq = lambda k: ['全部'] + sorted({v[k] for v in vs})
    return dict(order=['最新', '最热'], type=uniq('genre'), origion=uniq('language'), vintage=uniq('release_year'),
                source=['全部'])

def h_kanke_cfg(r):
    return ok({k: dict(kanke_opts(k), channel=k, name=n) for k, n in KINDS.items()})

def h_kanke(r):
    kind, opts = r.q.get('kind', ''), kanke_opts(r.q.get('kind', ''))
    vs = [v for v in for_platform(r, VODS.values()) if v['kind'] == kind]
    for key, field in (('type', 'genre'), ('origion', 'language'), ('vintage', 'release_year')):
        i = int(r.q.get(key) or 0)
        if 0 < i < len(opts[key]):
            vs = [v for v in vs if v[field] == opts[key][i]]
    vs.sort(key=lambda v: (vod_obj(v)['fav_count'] if r.q.get('order') == '1' else v['release_year']), reverse=True)
    return ok(page([vod_obj(v) for v in vs], r))

def h_kanke_search(r):
    key = r.q.get('key', '')
    return ok(dict(data=[vod_obj(v) for v in for_platform(r, VODS.values()) if key and key in v['name']]))

def h_contents(r):
    try:
        items = json.loads(r.q.get('data') or '[]')
    except ValueError:
        return fail('data格式错误')
    return ok([vod_obj(v) for v in (vod_by_content(str(x.get('content_id'))) for x in items) if v])

def h_price(r):
    v = VODS.get(int(r.m[0])) if r.m[0].isdigit() else None
    return ok(dict(price=v['price'] if v else None))

# ---------------------------------------------------------------- handlers: boxes
def h_authcode(r):
    return ok() if box_for(r) else fail('机顶盒编码错误')

def h_bind(r):
    b = box_for(r)
    if not b:
        return fail('机顶盒编码错误')
    x = binding(r.u, b)
    if not x:
        x = dict(id=nid(), uid=r.u['id'], stb=b['id'], created=now())
        ST['binds'].append(x)
    x.update(name=r.q.get('stb_name') or x.get('name') or '我的机顶盒', updated=now())
    res = ok(stb_obj(b, x))
    res['feature'] = FEATURE
    return res

def h_stb_list(r):
    rows = []
    for x in ST['binds']:
        if x['uid'] == r.u['id']:
            b = BOX[x['stb']]
            rows.append(dict(id=x['id'], name=x['name'], user_id=x['uid'], stb_id=b['id'], feature=FEATURE,
                             stb=dict(created_at=x['created'], updated_at=x['updated'], area_id=b['area_id'],
                                      platform=b['platform'], stb_id=b['code'], open_id=box_jid(b),
                                      region_id=b['region_id'])))
    return ok(dict(stb_list=rows))

def h_stb_rename(r):
    x = binding(r.u, box_for(r))
    if not x or not r.q.get('name'):
        return fail('机顶盒未绑定' if not x else '名称不能为空')
    x.update(name=r.q['name'], updated=now())
    return ok()

def h_unbind(r):
    x = binding(r.u, box_for(r))
    if not x:
        return fail('机顶盒未绑定')
    ST['binds'].remove(x)
    return ok()

def h_unbind_all(r):
    b = BOX.get(int(r.q['id'])) if r.q.get('id', '').isdigit() else None
    proof = r.q.get('stb_qrcode') or r.q.get('stb_id', '').upper()
    if not b or proof not in (b['qrcode'], b['code']):
        return fail('机顶盒验证失败')
    ST['binds'][:] = [x for x in ST['binds'] if x['stb'] != b['id']]
    return ok()

def h_stb_users(r):
    b = r.b
    return ok(dict(user_list=[dict(name=ST['users'][x['uid']]['name'], registed_by=ST['users'][x['uid']]['device'],
                                   created_at=x['created'], updated_at=x['updated'])
                              for x in ST['binds'] if x['stb'] == b['id']]))

def h_stb_img(r):
    b = box_for(r)
    return ok(dict(stb='stb/%s.png' % b['type'])) if b else fail('机顶盒不存在')

def h_stb_playurl(r):
    return ok(PLAY + TEMPLATE)

def h_stb_login(r):
    binding(r.u, r.b)['updated'] = now()
    return ok()

def h_key(r):
    out('key %s %s' % (r.b['id'], r.m[0]))
    return ok()

def h_switch(r):
    kind = 'live' if r.q.get('switch_type') == '1' and not r.path.endswith('/vod') else 'vod'
    out(' '.join(['switch', str(r.b['id']), kind] + [r.q[k] for k in ('switch_info', 'item_index', 'bit_rate') if k in r.q]))
    return ok()

def h_npvr(r):
    out('npvr %s %s' % (r.b['id'], r.q.get('content_id', '')))
    return ok()

def h_xmpp(r):
    if r.q.get('action') == '1':
        return ok(dict(username='%s@%s' % (XM['phone']['username'], XM['domain']), password=XM['phone']['password'],
                       server=XM['server'], port=XM['port']))
    b = bound_box(r)
    if not b or not b.get('xmpp'):
        return fail('机顶盒未绑定' if not b else '该机顶盒不支持XMPP')
    return ok(dict(username=box_jid(b), password='', server=XM['server'], port=XM['port']))

# ---------------------------------------------------------------- handlers: recording / cloud
def h_rec_epg(r):
    cid = r.q.get('channel_id', '')
    if not cid:
        return ok(dict(channels=[dict(kind=i, kind_name=k,
                                      channels=[dict(code=c['code'], icon='channel/%d.png' % c['id'], id=c['id'],
                                                     title=c['name']) for c in SEED['channels'] if c['rec_kind'] == i])
                                 for i, k in enumerate(SEED['rec_kinds'])]))
    ch = CH.get(int(cid)) if cid.isdigit() else None
    if not ch:
        return fail('频道不存在')
    recs, t, today = (r.u['records'] if r.u else {}), now(), day_of(now())
    def status(p):
        return -1 if p['asset_id'] not in recs else (0 if p['t1'] > t else 1)
    return ok(dict(programs=[dict(date=day_start(d),
                                  programs=[dict(asset_id=p['asset_id'], id=p['id'], name=p['title'], start_time=p['t0'],
                                                 end_time=p['t1'], record_status=status(p)) for p in day_programs(ch, d)])
                             for d in range(today - 3, today + 4)]))

def h_record(r):
    p = program_by_asset(r.q.get('asset_id', ''))
    if not p:
        return fail('节目不存在')
    if p['t0'] <= now():
        return fail('节目已开始,不能预约')
    r.u['records'][p['asset_id']] = now()
    return ok()

def h_record_remove(r):
    return ok() if r.u['records'].pop(r.q.get('asset_id', ''), None) else fail('未预约该节目')

def recordings(u):
    return [p for p in map(program_by_asset, u['records']) if p and p['t1'] <= now() + u.get('later', 0)]

def h_later(r):  # test-only: this device account's clock runs `seconds` ahead, so its bookings are recorded sooner
    r.u['later'] = int(r.q.get('seconds') or 0)
    return ok()

def rec_size(p):
    return (p['t1'] - p['t0']) // 60 * 2 * BLOCK

def h_yun_index(r):
    return ok(dict(content=[dict(BeginTime=p['t0'], EndTime=p['t1'], CreateTime=r.u['records'][p['asset_id']],
                                 ChannelID=str(p['ch']['id']), ChannelIcon='channel/%d.png' % p['ch']['id'],
                                 ChannelName=p['ch']['name'], ContentID=p['asset_id'], ContentName=p['title'],
                                 ContentType='1', FileType='ts', ImageFormat='png', ImageResolution='320x180',
                                 OrderCode=p['asset_id'], ProgramID=str(p['id']), ProgramName=p['title'], RecordType='1',
                                 Size=str(rec_size(p)), Status='1', UpdateTime=str(p['t1']),
                                 Url='%s/rec/%s.m3u8' % (STREAM, p['asset_id'])) for p in recordings(r.u)]))

def h_yun_destroy(r):
    ids = [i for i in re.split(r'[,;]', r.q.get('content_ids', '')) if i in r.u['records']]
    for i in ids:
        del r.u['records'][i]
    return ok() if ids else fail('录像不存在')

def h_npvr_playurl(r):
    cid = r.q.get('content_id', '')
    m = next((m for m in ST['medias'] if m['contentId'] == cid), None)
    if m:
        return ok(dict(playurl=m['outPlayUrl']))
    return ok(dict(playurl='%s/rec/%s.m3u8' % (STREAM, cid))) if cid in r.u['records'] else fail('录像不存在')

def h_yun_bind(r):
    a = ST['uap'].get(r.q.get('user_no', ''))
    if not a or a['password'] != r.q.get('passwd') or not a['active']:
        return fail('帐号或密码错误' if not a or a['active'] else '帐号未激活')
    r.u['open_id'] = open_id_of(r.q['user_no'])
    return ok(dict(uap_open_id=r.u['open_id']))

def h_yun_unbind(r):
    r.u['open_id'] = ''
    return ok()

def h_yun_space(r):
    if not r.u['open_id']:
        return fail('未绑定云帐号')
    used = sum(len(x['data']) for x in ST['uploads'].values() if x['open_id'] == r.u['open_id'])
    used += sum(rec_size(p) for p in recordings(r.u))
    mb = str(-(-used // BLOCK))
    return ok(dict(space=dict(AppID='rca', Description='云空间', LockedSpace='0', ResultCode='0', SpaceStatus='1',
                              TotalSpace='10240', UUID=r.u['open_id'], UsedSpace=mb)))

def h_uap_register(r):
    no, pw = r.q.get('userNo', ''), r.q.get('password', '')
    if not re.fullmatch(r'1\d{10}', no) or not pw:
        return {'return-code': '1', 'return-message': '手机号或密码格式错误'}
    if no in ST['uap'] and ST['uap'][no]['active']:
        return {'return-code': '2', 'return-message': '该帐号已注册'}
    ST['uap'][no] = dict(password=pw, active=False, code='%06d' % secrets.randbelow(10 ** 6))
    out('uap %s activation code %s' % (no, ST['uap'][no]['code']))
    return {'return-code': '0', 'return-message': '注册成功,激活码已发送'}

def h_uap_active(r):
    a = ST['uap'].get(r.q.get('userNo', ''))
    if not a or a['active'] or a['code'] != r.q.get('activeCode'):
        return {'return-code': '1', 'return-message': '激活码错误'}
    a.update(active=True, code='')
    return {'return-code': '0', 'return-message': '激活成功'}

def h_forget(r):
    a = ST['uap'].get(r.q.get('user_no', ''))
    if not a or not a['active']:
        return fail('帐号不存在')
    a['code'] = '%06d' % secrets.randbelow(10 ** 6)
    out('uap %s check code %s' % (r.q['user_no'], a['code']))
    return ok()

def h_change_pwd(r):
    a = ST['uap'].get(r.q.get('user_no', ''))
    if not a or not a['code'] or a['code'] != r.q.get('check_code'):
        return fail('验证码错误')
    if not r.q.get('password'):
        return fail('密码不能为空')
    a.update(password=r.q['password'], code='')
    return ok()

def h_acr(r):
    name = r.q.get('pname', '')
    c = next((c for c in SEED['channels'] if name in (c['name'], c['p_name'])), None)
    if not c:
        return fail('未识别的频道')
    if not c.get('activity'):
        return {'status': 1, 'msg': '', 'data': dict(channel_id=c['id'])}
    p = current(c)
    return ok(dict(c['activity'], id=p['id'], channel_id=c['id'], show_time=p['t0'], end_time=p['t1'],
                   link_url='%s/pages/activity.html?channel=%d' % (MEDIA, c['id'])))

# ---------------------------------------------------------------- Wasu partner (no envelope)
def open_ok(r):
    oid = r.q.get('open_id') or r.q.get('openId', '')
    return oid if any(open_id_of(n) == oid for n in ST['uap']) else None

def h_p_add(r):
    oid, kind = open_ok(r), r.m[0]
    if not oid or not r.q.get('vod_id'):
        return dict(success=False, error_msg='open_id无效' if not oid else '缺少vod_id')
    lst = ST[kind]
    f = next((f for f in lst if f['openId'] == oid and f['vodId'] == r.q['vod_id']), None)
    if not f:
        f = dict(id=nid(), vodId=r.q['vod_id'], openId=oid, srcType=int(r.q.get('src_type') or 0),
                 gmtCreate=now() * 1000)
        lst.append(f)
    return dict(success=True, id=f['id'])

def h_p_del(r):
    oid, lst = open_ok(r), ST[r.m[0]]
    f = next((f for f in lst if f['id'] == int(r.m[1]) and f['openId'] == oid), None)
    if not f:
        return dict(success=False, error_msg='记录不存在')
    lst.remove(f)
    return dict(success=True)

def pages(r, items):
    size, no = int(r.q.get('page_size') or 10), int(r.q.get('page_no') or 1)
    return items[(no - 1) * size:no * size]

def h_p_list(r):
    oid = open_ok(r)
    items = [f for f in reversed(ST[r.m[0]]) if f['openId'] == oid]
    return dict(total_number=len(items), models=pages(r, items))

def h_p_is(r):
    oid = open_ok(r)
    f = next((f for f in ST[r.m[0]] if oid and f['openId'] == oid and f['vodId'] == r.q.get('vod_id')), None)
    return dict(id=f['id'] if f else 0)

def h_medias(r):
    oid = open_ok(r)
    items = [dict(m, name=m['name'].encode('utf-8').decode('latin-1'))  # the app decodes name ISO-8859-1 -> UTF-8
             for m in reversed(ST['medias']) if m['openId'] == oid]
    return dict(total_number=len(items), model=pages(r, items))

def jsonp(r, obj):
    return Raw('%s(%s)' % (r.q.get('callback') or 'rcaandroid', json.dumps(obj, ensure_ascii=False)))

def up_obj(x):
    return dict(src=x['src'], crc=x['crc'], serverPath=x['serverPath'], size=str(x['size']), uploadId=x['id'])

def h_check_empty(r):
    oid = open_ok(r)
    if not oid:
        return jsonp(r, [dict(success=[], message='openId无效')])
    try:
        files = json.loads(r.q.get('files') or '[]')
    except ValueError:
        return jsonp(r, [dict(success=[], message='files格式错误')])
    exist, new = [], []
    for f in files:
        x = next((x for x in ST['uploads'].values() if x['open_id'] == oid and x['crc'] == f.get('crc')
                  and x['src'] == f.get('src')), None)
        if x:
            exist.append(up_obj(x))
            continue
        i = nid()
        ext = os.path.splitext(f.get('src', ''))[1].lower()
        x = ST['uploads'][i] = dict(id=i, open_id=oid, src=f.get('src', ''), crc=str(f.get('crc', '')),
                                    size=int(f.get('size') or 0), type=r.q.get('type', '1'), data=bytearray(),
                                    serverPath='srv/%d%s' % (i, re.sub(r'[^.a-z0-9]', '', ext)))
        new.append(up_obj(x))
    return jsonp(r, [dict(exist=exist)] * bool(exist) + [dict(success=new)] * bool(new or not exist))

def upload_of(r):
    i = r.q.get('uploadId', '')
    return ST['uploads'].get(int(i)) if i.isdigit() else None

def h_check_upload(r):
    x = upload_of(r)
    if not x or x['open_id'] != open_ok(r):
        return jsonp(r, [dict(flag='false', serverPath=r.q.get('serverPath', ''), fileSize=0, message='上传任务不存在')])
    return jsonp(r, [dict(flag='true', serverPath=x['serverPath'], fileSize=len(x['data']), message='')])

def multipart(r):
    """The parts of a multipart/form-data body, name -> bytes."""
    m, res = re.search(r'boundary=([^;]+)', r.ctype), {}
    for part in r.body.split(b'--' + m.group(1).strip('"').encode())[1:] if m else []:
        head, sep, data = part.partition(b'\r\n\r\n')
        name = re.search(rb'name="([^"]*)"', head)
        if sep and name:
            res[name.group(1).decode()] = data[:-2] if data.endswith(b'\r\n') else data
    return res

def h_upload_block(r):
    x = next((x for x in ST['uploads'].values() if x['serverPath'] == r.q.get('server')), None)
    data = multipart(r).get('filename')
    good = (x is not None and data is not None and str(zlib.crc32(data)) == r.q.get('crc')
            and len(x['data']) + len(data) <= x['size'])
    if good:
        x['data'] += data
    return Raw(json.dumps(dict(check=good)), headers={'check': 'true' if good else 'false'})

def h_check_success(r):
    x = upload_of(r)
    done = bool(x) and len(x['data']) == x['size'] and str(zlib.crc32(bytes(x['data']))) == x['crc']
    return jsonp(r, [dict(check='true' if done else 'false')])

def h_finish(r):
    x = ST['uploads'].get(int(r.m[0]))
    if not x or len(x['data']) != x['size']:
        return dict(success=False, error_msg='文件未上传完整')
    if not any(m['id'] == x['id'] for m in ST['medias']):
        url = '%s/files/%s' % (CLOUD, x['serverPath'][4:])
        name = os.path.basename(up.unquote(x['src']))
        ST['medias'].append(dict(id=x['id'], name=name, type=int(x['type']), outPlayUrl=url, tvPlayUrl=url,
                                 duration='0', contentId='M%d' % x['id'], gmtCreate=now() * 1000, gmtModified=now() * 1000,
                                 imageUrl=url if x['type'] == '0' else '', thumbnail=url, openId=x['open_id']))
    return dict(success=True)

def h_file(r):
    x = ST['uploads'].get(int(r.m[0]))
    if not x or len(x['data']) != x['size']:
        return Raw('{"status":-1,"msg":"文件不存在"}', code=404)
    return Raw(bytes(x['data']), 'image/jpeg' if x['type'] == '0' else 'video/mp4')

def h_thumb(r):
    src = base64.b64decode(r.q.get('url', '').replace(' ', '+') + '==', validate=False).decode('utf-8', 'replace')
    m = re.search(r'/files/(\d+)', src)
    return h_file(Req(**dict(r.__dict__, m=(m.group(1),)))) if m else Raw(png(src), 'image/png')

# ---------------------------------------------------------------- video portal, pages, media
def portal_column(key):
    return next((c for c in SEED['portal_columns'] if key in (c['slug'], c['name'])), None)

def h_portal(r):
    col = portal_column(r.m[0] if r.m else r.q.get('col', ''))
    if not col:
        return Raw('<html><body>no such column</body></html>', 'text/html;charset=utf-8', 404)
    if col['slug'] == 'weishi':
        rows = [(c['name'], c['wasu_mlive_cid'] + '_common', current(c)['title'], 'channel/%d.png' % c['id'])
                for c in SEED['channels']]
    else:
        rows = [(v['name'], 'C%d' % v['id'], v['release_year'], 'vod/%d/thumb.jpg' % v['id'])
                for v in VODS.values() if v['kind'] == col.get('kind')]
    size, pg = (len(rows) if col['slug'] == 'weishi' else 3), max(int(r.q.get('p') or 1), 1)  # live: one page
    url = '/live/weishi.jsp?' if col['slug'] == 'weishi' else '/vod/list.jsp?col=%s&' % col['slug']
    li = ''.join('<li class="asset"><a class="name" href="%sid=%s">%s</a><span class="en">%s</span>'
                 '<span class="time">%s</span><img src="/portal/img/%s"/><a class="play" href="/portal/play/%s">播放</a></li>'
                 % (url, a, html.escape(n), a, html.escape(t), img, a) for n, a, t, img in rows[(pg - 1) * size:pg * size])
    body = ('<html><head><meta charset="utf-8"><title>%s</title></head><body><ul class="assets">%s</ul>'
            '<div class="pages"><a class="cur" href="%sp=%d">%d</a><span class="total">%d</span></div>'
            '</body></html>' % (html.escape(col['name']), li, url, pg, pg, -(-len(rows) // max(size, 1))))
    return Raw(body, 'text/html;charset=utf-8', headers={'Set-Cookie': 'portal_session=%s; Path=/' % secrets.token_hex(8)})

def h_filter(r):
    return dict(title='title', assets_cell='li.asset', page_cell='div.pages',
                assets_data=dict(asset_id='content@span.en', asset_name='content@a.name',
                                 asset_english_name='content@span.en', asset_updatetime='content@span.time',
                                 asset_imgurl='src@img', asset_url='href@a.name', normal_play='href@a.play'),
                page_data=dict(current_page='href@a.cur'))

def stream_for(asset):
    if asset.endswith('_common'):
        return '%s/live/%s.m3u8' % (STREAM, asset[:-7])
    return '%s/vod/%s.m3u8' % (STREAM, asset) if vod_by_content(asset) else None

def h_portal_play(r):
    loc = stream_for(r.m[0])
    return Raw('', code=302, headers={'Location': loc}) if loc else Raw(json.dumps(fail('节目不存在')), code=404)

def h_auth_play(r):
    v = vod_by_content(r.q.get('contentID', ''))
    if not v:
        return Raw(json.dumps(fail('节目不存在')), code=404)
    return Raw('', code=302, headers={'Location': '%s/vod/C%d/%s_%s.m3u8' % (
        STREAM, v['id'], r.q.get('itemIndex') or '1', r.q.get('c_bitrate') or '1500')})

def h_m3u8(r):
    return Raw('#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n', 'application/vnd.apple.mpegurl')

def h_html(r):
    name = r.m[0]
    if name == 'live':
        items = ''.join('<li>%s: %s</li>' % (html.escape(c['name']), html.escape(current(c)['title'])) for c in SEED['channels'])
    elif name == 'events':
        items = ''.join('<li>%s 热播中</li>' % html.escape(v['name']) for v in VODS.values() if v.get('cover'))
    elif name == 'activity':
        c = CH.get(int(r.q.get('channel') or 0), {})
        items = '<li>%s</li>' % html.escape(c.get('activity', {}).get('treasure_name', '暂无活动'))
    else:
        return Raw('<html><body>not found</body></html>', 'text/html;charset=utf-8', 404)
    return Raw('<html><head><meta charset="utf-8"><title>%s</title></head><body><ul>%s</ul></body></html>'
               % (name, items), 'text/html;charset=utf-8')

def h_image(r):
    return Raw(png(r.host + r.path), 'image/png')

# ---------------------------------------------------------------- scanner library (base: -Dkakalib.api.base)
def h_kaka_barcode(r):
    """Barcode lookup: seed kakalib.products by code; will_update -> resultCode 2; unknown code -> empty keyword."""
    p = next((x for x in SEED['kakalib']['products'] if x['code'] == r.q.get('code')), None)
    if p and p.get('will_update'):
        return dict(success=True, resultCode=2, data={})
    keys = ('keyword', 'title', 'offline', 'online', 'pic')
    return dict(success=True, resultCode=0, data=dict({k: v for k, v in (p or {}).items() if k in keys}, barcode=r.q.get('code', '')))

def h_kaka_urlcheck(r):
    host = (up.urlsplit(r.q.get('url', '')).hostname or '').lower()
    on = lambda key: any(host == h or host.endswith('.' + h) for h in SEED['kakalib'][key])
    return dict(success=True, data=dict(urlBlack=on('url_black'), urlWhite=on('url_white')))

# ---------------------------------------------------------------- channel recognition service
def tone_channel(wav):
    """The channel whose jingle pitch (seed acr_hz) the recording carries: the pitch is measured by counting
    zero crossings of a 16-bit PCM WAV; silence or no pitch within 8% of a channel's gives None."""
    try:
        w = wave.open(io.BytesIO(wav))
        a, ch, rate = array.array('h', w.readframes(w.getnframes())), w.getnchannels(), w.getframerate()
        if w.getsampwidth() != 2:
            return None
    except (wave.Error, EOFError, ValueError):
        return None
    if sys.byteorder == 'big':
        a.byteswap()
    a = a[::ch]
    if len(a) < rate // 10 or sum(x * x for x in a) / len(a) < 300 ** 2:
        return None
    hz = sum(1 for x, y in zip(a, a[1:]) if (x < 0) != (y < 0)) * rate / 2 / len(a)
    c = min(SEED['channels'], key=lambda c: abs(c['acr_hz'] - hz))
    return c if abs(c['acr_hz'] - hz) < c['acr_hz'] * 0.08 else None

def h_acr_query(r):
    """Wire format of com.alteza.uitl.RequestServer: multipart fields version, action, ...; plain-text reply."""
    f = {k: v.decode('utf-8', 'replace') if k != 'audio' else v for k, v in multipart(r).items()}
    text = lambda t: Raw(t, 'text/plain;charset=utf-8')
    act, uuid = f.get('action'), f.get('uuid', '')
    if act == 'start_query':
        if not f.get('device_id'):
            return text('')
        uuid = secrets.token_hex(8)
        ST['acr'][uuid] = 0
        return text(uuid)
    if act == 'end_query':
        ST['acr'].pop(uuid, None)
        return text('ok')
    if act != 'submit_query' or uuid not in ST['acr']:
        return text('-1000000')
    ST['acr'][uuid] += 1
    c = tone_channel(f.get('audio', b''))
    if c:
        return text(c['name'])
    return text('-1000000' if f.get('is_end') == 'true' or ST['acr'][uuid] >= 6 else '1000000')

# ---------------------------------------------------------------- TV-pairing SDK (m2tv/BACKEND.md)
# XML request (<request><header>..</header><body>..</body></request>), reply {"response":{"header":{code,desc},"body":..}}.
# TVs come from seed m2tv.tvs; a user's paired TVs (match list) change by update and by QR match.
# XMPP (stubs/xmpp): slot 1 and the TVs on domain localhost; slot 2 (wasu) connects to host xmpp.example, the server
# the demo's connect button names, and logs in on localhost too.
import xml.etree.ElementTree as ET
M2 = SEED['m2tv']
M2TV = {t['friend_id']: t for t in M2['tvs']}
M2ST = dict(users={}, accounts={})

def m2(body=None, code=0, desc='OK'):
    return {'response': {'header': {'code': code, 'desc': desc}, 'body': body or {}}}

def m2_req(r):
    """Header and body of the request as dicts, and the user named by the body's userid (or the header's token)."""
    root = ET.fromstring(r.body)
    h, b = ({e.tag: e.text or '' for e in root.find(n)} if root.find(n) is not None else {} for n in ('header', 'body'))
    u = M2ST['users'].get(b.get('userid')) or next((x for x in M2ST['users'].values() if h.get('user_token') and x['token'] == h['user_token']), None)
    return h, b, u

def m2_acc(a, domain):
    return '%s@%s' % (a['username'], domain)

def m2_from():
    return dict(from_im_user=m2_acc(M2['account'], XM['domain']), from_im_server=XM['domain'], from_im_port=XM['port'],
                from_im_password=M2['account']['password'])

def m2_tv(t, nick):
    return dict(userid=t['friend_id'], nick_name=nick, im_user=m2_acc(t['xmpp'], XM['domain']), tvid=t['resource_no'], ip='',
                status=1, online_type='1', access_id=t['access_id'], from_im_user=m2_from()['from_im_user'],
                need_check_uap=t['need_check_uap'], has_cloud=0)

def h_m2_login(r):
    h, b, _ = m2_req(r)
    if b.get('action') != '1' or not b.get('acount'):
        return m2(code=1, desc='账号不能为空')
    key = (b['acount'], b.get('appid', ''))
    uid = M2ST['accounts'].setdefault(key, str(20000 + len(M2ST['accounts']) + 1))
    u = M2ST['users'].setdefault(uid, dict(id=uid, tvs={}))
    u['token'], u['nick'] = secrets.token_hex(16), b.get('nickName', '')
    w = M2['wasu']
    return m2(dict(userid=uid, user_token=u['token'], xmpp_id=m2_acc(M2['account'], XM['domain']), message_address=XM['domain'],
                   message_port=XM['port'], message_password=M2['account']['password'], wasu_im_server_addr=w['server'],
                   wasu_im_port=XM['port'], wasu_im_user=m2_acc(w, XM['domain']), wasu_im_password=w['password']))

def h_m2_list(r):
    _, _, u = m2_req(r)
    if not u:
        return m2(code=1, desc='请先登录')
    return m2(dict(list=[m2_tv(M2TV[f], n) for f, n in u['tvs'].items()]))

def h_m2_update(r):
    _, b, u = m2_req(r)
    t = M2TV.get(b.get('friend_id'))
    if not u or not t:
        return m2(code=1, desc='请先登录' if not u else '电视不存在')
    if b.get('act_type') in ('-1', '0'):
        if u['tvs'].pop(t['friend_id'], None) is None:
            return m2(code=1, desc='未匹配该电视')
    else:
        u['tvs'][t['friend_id']] = b.get('nick_name') or u['tvs'].get(t['friend_id']) or t['nick_name']
    out('m2tv update %s %s %s %s' % (u['id'], t['friend_id'], b.get('act_type'), u['tvs'].get(t['friend_id'], '-')))
    return m2(dict(userid=u['id'], friend_id=t['friend_id'], im_user=m2_acc(t['xmpp'], XM['domain']), nick_name=u['tvs'].get(t['friend_id'], '')))

def h_m2_match(r):
    _, b, u = m2_req(r)
    try:
        no = json.loads(b.get('match_code') or '{}').get('resource_no')
    except ValueError:
        no = None
    t = next((x for x in M2['tvs'] if no and x['resource_no'] == no), None)
    if not u or not t:
        return m2(code=1, desc='请先登录' if not u else '无效的二维码')
    u['tvs'].setdefault(t['friend_id'], t['nick_name'])
    out('m2tv match %s %s' % (u['id'], t['friend_id']))
    return m2(dict(im_user=m2_acc(t['xmpp'], XM['domain']), friend_id=t['friend_id'], userid=u['id'], access_id=t['access_id'], **m2_from()))

def h_m2_uap(r):
    h, _, u = m2_req(r)
    t = M2TV.get(h.get('friend_stb_id'))
    if not u or not t or t['access_id'] != h.get('access_id'):
        return m2(code=1, desc='请先登录' if not u else 'UAP验证失败')
    out('m2tv uap %s %s' % (u['id'], t['friend_id']))
    return m2()

# ---------------------------------------------------------------- routing
# (methods, path pattern, credentials: 'U' required, 'B' required and the named box bound, 'O' optional, '' none, handler)
V = r'/api/v\d'
ROUTES = [
    ('P', V + r'/register', '', h_register),
    ('G', V + r'/user', 'U', h_user),
    ('P', V + r'/user/update', 'U', h_user_update),
    ('G', V + r'/conf(?:\.json)?', 'O', h_conf),
    ('G', V + r'/epg/now(?:/[^/]+){0,2}', 'O', h_epg_now),
    ('G', V + r'/epg/cates(?:/[^/]+){0,2}', 'O', h_epg_cates),
    ('G', V + r'/epg/channels/liveid\.json', 'O', h_liveids),
    ('G', V + r'/epg/(\d+)/weibo', 'O', h_weibo),
    ('G', V + r'/epg/(\d+)(?:/[^/]+)?/actors(?:\.json)?', 'O', h_sched_actors),
    ('G', V + r'/vods/(\d+)/actors(?:\.json)?', 'O', h_vod_actors),
    ('G', V + r'/vods', 'O', h_vods),
    ('G', V + r'/vods/cates', 'O', h_vod_cates),
    ('G', V + r'/vods/coverflow', 'O', h_coverflow),
    ('G', V + r'/vods/show', 'O', h_vod_show),
    ('G', V + r'/vods/play_url', 'O', h_play_url),
    ('G', V + r'/vods/actors_query', 'O', h_actors_query),
    ('G', V + r'/vods/kanke', 'O', h_kanke),
    ('G', V + r'/vods/kanke_cfg', 'O', h_kanke_cfg),
    ('G', V + r'/vods/kanke_search', 'O', h_kanke_search),
    ('P', V + r'/vods/contents', 'O', h_contents),
    ('G', r'/wasu/vod/inquiry/([^/]+)', 'O', h_price),
    ('P', V + r'/mtap/authcode', 'U', h_authcode),
    ('P', V + r'/stb/bind', 'U', h_bind),
    ('P', V + r'/stb/unbind', 'U', h_unbind),
    ('P', V + r'/stball/unbind', 'U', h_unbind_all),
    ('G', V + r'/user_stb/list', 'U', h_stb_list),
    ('P', V + r'/user_stb/update', 'U', h_stb_rename),
    ('G', V + r'/stb_user/list', 'B', h_stb_users),
    ('G', V + r'/conf_stb/image\.json', 'O', h_stb_img),
    ('G', V + r'/stb/playurl', 'B', h_stb_playurl),
    ('P', V + r'/mtap/login', 'B', h_stb_login),
    ('P', V + r'/keyctrl/(\w+)', 'B', h_key),
    ('P', V + r'/mtap/switch(?:/vod)?', 'B', h_switch),
    ('P', V + r'/mtap/switch_npvr', 'B', h_npvr),
    ('G', V + r'/mtap/npvr/playurl', 'U', h_npvr_playurl),
    ('G', V + r'/xmpp/auth', 'U', h_xmpp),
    ('G', V + r'/recording/epg', 'O', h_rec_epg),
    ('P', V + r'/recording/record', 'U', h_record),
    ('P', V + r'/recording/remove', 'U', h_record_remove),
    ('G', V + r'/yun_media/index', 'U', h_yun_index),
    ('P', V + r'/yun_media/destroy', 'U', h_yun_destroy),
    ('P', V + r'/yun_media/bind', 'U', h_yun_bind),
    ('P', V + r'/yun_media/unbind', 'U', h_yun_unbind),
    ('G', V + r'/yun_media/space', 'U', h_yun_space),
    ('G', V + r'/uap/forget_passwd', 'U', h_forget),
    ('G', V + r'/uap/change_passwd', 'U', h_change_pwd),
    ('G', r'/v1/uap/register_user', '', h_uap_register),
    ('G', r'/v1/uap/active_user', '', h_uap_active),
    ('G', V + r'/acr/recent_activity', '', h_acr),
    ('P', r'/partner/(favorites|records)', '', h_p_add),
    ('G', r'/partner/(favorites|records)', '', h_p_list),
    ('D', r'/partner/(favorites|records)/(\d+)', '', h_p_del),
    ('G', r'/partner/(favorites|records)/user/video', '', h_p_is),
    ('G', r'/partner/medias/user/list', '', h_medias),
    ('P', r'/partner/medias/(\d+)/upload/finish', '', h_finish),
    ('P', r'/wsupload/checkEmptyFile', '', h_check_empty),
    ('P', r'/wsupload/checkUploadFile', '', h_check_upload),
    ('P', r'/wsupload/uploadOutFile', '', h_upload_block),
    ('P', r'/wsupload/checkSuccess', '', h_check_success),
    ('G', r'/files/(\d+)(?:\.\w+)?', '', h_file),
    ('G', r'(?:/wasu)?/imageserver/imageServlet', '', h_thumb),
    ('G', r'/filter/(?:live|vod)\.json', '', h_filter),
    ('G', r'/live/(weishi)\.jsp', '', h_portal),
    ('G', r'/vod/list\.jsp', '', h_portal),
    ('P', r'/query', '', h_acr_query),
    ('GP', r'/portal/play/([^/]+)', '', h_portal_play),
    ('G', r'/common/auth_play\.jsp', '', h_auth_play),
    ('G', r'/.*\.m3u8', '', h_m3u8),
    ('G', r'/pages/(\w+)\.html', '', h_html),
    ('P', r'/_later', 'U', h_later),
    ('G', r'/_log', '', lambda r: Raw(''.join(l + '\n' for l in LOG), 'text/plain;charset=utf-8')),
    ('G', r'/kakalib/barcode', '', h_kaka_barcode),
    ('G', r'/kakalib/urlcheck', '', h_kaka_urlcheck),
    ('G', r'/.*\.(?:png|jpe?g|gif)', '', h_image),
    ('P', r'/m2tv/xmppAccount', '', h_m2_login),
    ('P', r'/m2tv/userSearchMatchList', '', h_m2_list),
    ('P', r'/m2tv/userUpdateMatch', '', h_m2_update),
    ('P', r'/m2tv/matchTV2DCode', '', h_m2_match),
    ('P', r'/m2tv/uapCheck', '', h_m2_uap),
]

class Req:
    def __init__(self, **kw):
        self.__dict__.update(kw)

class Handler(BaseHTTPRequestHandler):
    def handle_one(self, method):
        raw = self.path.encode('latin-1').decode('utf-8', 'replace')  # raw UTF-8 in the request line
        path, _, query = raw.partition('?')
        if not query and '&' in path:  # the app appends "&other=..." when it has no query yet
            path, _, query = path.partition('&')
        n = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(n) if n else b''
        ctype = self.headers.get('Content-Type', '')
        q = {k: v[0] for k, v in up.parse_qs(query, keep_blank_values=True).items()}
        if 'urlencoded' in ctype:
            q.update({k: v[0] for k, v in up.parse_qs(body.decode('utf-8', 'replace'), keep_blank_values=True).items()})
        r = Req(method=method, path=up.unquote(path), q=q, body=body, ctype=ctype, u=None, m=(),
                host=(self.headers.get('Host') or '').split(':')[0])
        res = None
        with LOCK:
            for methods, pat, auth, fn in ROUTES:
                m = re.fullmatch(pat, r.path)
                if not m or method[0] not in methods:
                    continue
                token = q.get('user_credentials', '')
                r.u, r.m = ST['users'].get(ST['tokens'].get(token)), m.groups()
                r.b = bound_box(r) if auth == 'B' and r.u else None
                if token and not r.u:
                    res = fail('user_credentials无效,请重新注册')
                elif auth in ('U', 'B') and not r.u:
                    res = fail('请先注册')
                elif auth == 'B' and not r.b:
                    res = fail('机顶盒未绑定')
                else:
                    try:
                        res = fn(r)
                    except Exception as e:  # a malformed request gets an error reply, not a dropped connection
                        res = fail('参数错误: %r' % e)
                break
            else:
                res = Raw(json.dumps(fail('no such endpoint: %s %s' % (method, r.path)), ensure_ascii=False), code=404)
        if not isinstance(res, Raw):
            res = Raw(json.dumps(res, ensure_ascii=False))
        self.send_response(res.code)  # also sends Date and Server
        self.send_header('Content-Type', res.ctype)
        self.send_header('Content-Length', str(len(res.body)))
        for k, v in res.headers.items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(res.body)

    def do_GET(self): self.handle_one('GET')
    def do_POST(self): self.handle_one('POST')
    def do_DELETE(self): self.handle_one('DELETE')

if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    srv = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    out('backend stand-in on 127.0.0.1:%d' % port)
    srv.serve_forever()
