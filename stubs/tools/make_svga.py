#!/usr/bin/env python3
"""Writes the small SVGA 2.x animations the app plays from assets (src/main/assets/svga/*.svga).

The app's own animations are not in the first commit; these are simple stand-ins drawn from plain shapes
(a live equalizer, a swipe hint, an unlock pulse, connecting dots, a check-in pulse). SVGA 2.x is a
zlib-deflated protobuf MovieEntity: version (1), params (2: viewBoxWidth, viewBoxHeight, fps, frames),
images (3: map key -> PNG bytes), sprites (4: imageKey, frames: alpha, layout, transform).
With --server it writes instead the API server stand-in's animation files that its seed names
(stubs/src/main/resources/files): store cars and headwears, VIP headwears, and the chat skin package
(a zip of one-colour PNGs).
Usage: python3 stubs/tools/make_svga.py [--server] [output dir, default src/main/assets/svga or the server's]
"""
import io
import math
import os
import struct
import sys
import zipfile
import zlib


# ---------------------------------------------------------------- protobuf writing

def varint(n):
    out = bytearray()
    while True:
        b = n & 0x7F
        n >>= 7
        if n:
            out.append(b | 0x80)
        else:
            out.append(b)
            return bytes(out)


def key(field, wire):
    return varint((field << 3) | wire)


def f_float(field, value):
    return key(field, 5) + struct.pack('<f', value)


def f_int(field, value):
    return key(field, 0) + varint(value)


def f_bytes(field, data):
    return key(field, 2) + varint(len(data)) + data


def f_str(field, s):
    return f_bytes(field, s.encode('utf-8'))


# ---------------------------------------------------------------- PNG writing

def png(width, height, pixel):
    """pixel(x, y) -> (r, g, b, a)"""
    raw = bytearray()
    for y in range(height):
        raw.append(0)
        for x in range(width):
            raw.extend(pixel(x, y))

    def chunk(tag, data):
        c = struct.pack('>I', len(data)) + tag + data
        return c + struct.pack('>I', zlib.crc32(tag + data) & 0xffffffff)

    header = struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', header)
            + chunk(b'IDAT', zlib.compress(bytes(raw), 9)) + chunk(b'IEND', b''))


PINK = (0xFF, 0x4F, 0x8B)
WHITE = (0xFF, 0xFF, 0xFF)


def rect_png(w, h, rgb):
    return png(w, h, lambda x, y: (*rgb, 255))


def circle_png(d, rgb, ring=0):
    r = d / 2.0

    def px(x, y):
        dist = math.hypot(x + 0.5 - r, y + 0.5 - r)
        inside = dist <= r
        if ring:
            inside = inside and dist >= r - ring
        return (*rgb, 255 if inside else 0)
    return png(d, d, px)


# ---------------------------------------------------------------- movie building

def frame(alpha, x, y, w, h, a=1.0, b=0.0, c=0.0, d=1.0, tx=0.0, ty=0.0):
    layout = f_float(1, x) + f_float(2, y) + f_float(3, w) + f_float(4, h)
    transform = (f_float(1, a) + f_float(2, b) + f_float(3, c) + f_float(4, d)
                 + f_float(5, tx) + f_float(6, ty))
    return f_float(1, alpha) + f_bytes(2, layout) + f_bytes(3, transform)


def scaled(alpha, w, h, s, cx, cy):
    """A w x h box centred on (cx, cy), scaled by s about its centre."""
    return frame(alpha, 0, 0, w, h, s, 0, 0, s, cx - w * s / 2, cy - h * s / 2)


def movie(width, height, fps, frames, images, sprites):
    params = f_float(1, width) + f_float(2, height) + f_int(3, fps) + f_int(4, frames)
    body = f_str(1, '2.0') + f_bytes(2, params)
    for name, data in images.items():
        body += f_bytes(3, f_str(1, name) + f_bytes(2, data))
    for image_key, frame_list in sprites:
        sprite = f_str(1, image_key)
        for fr in frame_list:
            sprite += f_bytes(2, fr)
        body += f_bytes(4, sprite)
    return zlib.compress(body, 9)


def equalizer(frames=20):
    """Three bars bouncing: the 'live now' badge."""
    sprites = []
    for i in range(3):
        fl = []
        for f in range(frames):
            level = 0.35 + 0.65 * abs(math.sin(math.pi * (f / frames + i / 3.0)))
            h = 16 * level
            x = 4 + i * 6
            fl.append(frame(1.0, x, 20 - h, 4, h))
        sprites.append(('bar', fl))
    return movie(24, 24, 20, frames, {'bar': rect_png(4, 16, WHITE)}, sprites)


def swipe_hint(frames=30):
    """A dot that slides up and fades: swipe up for the next room."""
    fl = []
    for f in range(frames):
        t = f / (frames - 1)
        fl.append(frame(1.0 - 0.8 * t, 35, 150 - 120 * t, 30, 30))
    return movie(100, 200, 20, frames, {'dot': circle_png(30, WHITE)}, [('dot', fl)])


def unlock_pulse(frames=30):
    """A ring that grows and fades once: the chat unlocked."""
    fl = []
    for f in range(frames):
        t = f / (frames - 1)
        fl.append(scaled(1.0 - 0.7 * t, 48, 48, 0.4 + 0.6 * t, 24, 24))
    return movie(48, 48, 20, frames, {'ring': circle_png(48, PINK, ring=6)}, [('ring', fl)])


def connecting_dots(frames=24):
    """Three dots lighting up in turn: connecting."""
    sprites = []
    for i in range(3):
        fl = []
        for f in range(frames):
            phase = (f / frames * 3 - i) % 3
            alpha = 1.0 if phase < 1 else 0.3
            fl.append(frame(alpha, 6 + i * 14, 14, 8, 8))
        sprites.append(('dot', fl))
    return movie(48, 36, 12, frames, {'dot': circle_png(8, WHITE)}, sprites)


def checkin_pulse(frames=24):
    """A badge that gently pulses: daily check-in."""
    fl = []
    for f in range(frames):
        s = 0.85 + 0.15 * math.sin(2 * math.pi * f / frames)
        fl.append(scaled(1.0, 40, 40, s, 24, 24))
    return movie(48, 48, 20, frames, {'badge': circle_png(40, PINK)}, [('badge', fl)])


FILES = {
    'living_avatar.svga': equalizer,
    'living.svga': equalizer,
    'live_slide_gesture.svga': swipe_hint,
    'chat_unlock.svga': unlock_pulse,
    'guest_connecting.svga': connecting_dots,
    'task_checkin.svga': checkin_pulse,
}


def car_drive(rgb, frames=20):
    """A car (a coloured bar) driving in from the left: a store car's entry."""
    fl = [frame(1.0, -60 + 90 * f / (frames - 1), 28, 60, 24) for f in range(frames)]
    return movie(120, 80, 20, frames, {'car': rect_png(60, 24, rgb)}, [('car', fl)])


def headwear_ring(rgb, frames=20):
    """A ring around the avatar that gently pulses: a headwear."""
    fl = [scaled(1.0, 64, 64, 0.92 + 0.08 * math.sin(2 * math.pi * f / frames), 32, 32) for f in range(frames)]
    return movie(64, 64, 20, frames, {'ring': circle_png(64, rgb, ring=5)}, [('ring', fl)])


def chat_skin(rgb):
    """The chat skin package: the red-pack rain images, one colour each."""
    out = io.BytesIO()
    with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
        z.comment = b'Stand-in data of the API server stand-in: the chat skin package (seed skins.chat)'
        for name in ('tip.png', 'top_bg.png', 'bottom.png', 'open_bg.png', 'rain_bg.png'):
            z.writestr(name, rect_png(8, 8, rgb))
    return out.getvalue()


GOLD = (0xFF, 0xC1, 0x07)
BLUE = (0x4F, 0xC3, 0xF7)
RED = (0xE5, 0x39, 0x35)

SERVER_FILES = {
    'car_cabrio.svga': lambda: car_drive(BLUE),
    'car_dragon.svga': lambda: car_drive(RED),
    'hw_crown.svga': lambda: headwear_ring(GOLD),
    'vip1_hw.svga': lambda: headwear_ring(PINK),
    'vip2_hw.svga': lambda: headwear_ring(BLUE),
    'skin_winter_rp.zip': lambda: chat_skin(RED),
}


def main():
    args = sys.argv[1:]
    server = '--server' in args
    args = [a for a in args if a != '--server']
    files = SERVER_FILES if server else FILES
    default = os.path.join('stubs', 'src', 'main', 'resources', 'files') if server \
        else os.path.join('src', 'main', 'assets', 'svga')
    out = args[0] if args else default
    os.makedirs(out, exist_ok=True)
    for name, make in files.items():
        with open(os.path.join(out, name), 'wb') as fh:
            fh.write(make())
        print(os.path.join(out, name))


if __name__ == '__main__':
    main()
