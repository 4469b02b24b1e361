// Stand-in for SVGAPlayer's decoder (not served): reads an SVGA file into an SVGAVideoEntity. SVGA 2.x is a
// zlib-deflated protobuf MovieEntity (version, params {viewBoxWidth, viewBoxHeight, fps, frames}, images map,
// sprites {imageKey, frames {alpha, layout, transform}}); SVGA 1.x is a zip holding movie.binary (the same
// protobuf) or movie.spec (JSON) plus the PNG images. Vector shapes, mattes, clip paths and audio are skipped.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class SVGAMovieReader {

    private SVGAMovieReader() {
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Everything is read in memory, where the library unzips 1.x files into a cache directory and
     * parses the protobuf with generated classes.
     */
    static SVGAVideoEntity read(byte[] data) throws IOException {
        if (data.length >= 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            return readZip(data);
        }
        return readProto(inflate(data));
    }

    private static byte[] inflate(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[16 * 1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            throw new IOException("not an SVGA file", e);
        } finally {
            inflater.end();
        }
        if (out.size() == 0) {
            throw new IOException("not an SVGA file");
        }
        return out.toByteArray();
    }

    private static SVGAVideoEntity readZip(byte[] data) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    String name = entry.getName();
                    int slash = name.lastIndexOf('/');
                    entries.put(slash >= 0 ? name.substring(slash + 1) : name, readAll(zip));
                }
            }
        }
        byte[] binary = entries.get("movie.binary");
        if (binary != null) {
            SVGAVideoEntity entity = readProto(binary);
            addZipImages(entity, entries);
            return entity;
        }
        byte[] spec = entries.get("movie.spec");
        if (spec == null) {
            throw new IOException("SVGA zip without movie.spec or movie.binary");
        }
        try {
            SVGAVideoEntity entity = readJson(new JSONObject(new String(spec, StandardCharsets.UTF_8)));
            addZipImages(entity, entries);
            return entity;
        } catch (JSONException e) {
            throw new IOException("bad movie.spec", e);
        }
    }

    /**
     * Each PNG or JPG is keyed by its file name without the extension, where the library finds 1.x
     * images through the spec's images table, so an image whose file name differs from its key is
     * not matched here.
     */
    private static void addZipImages(SVGAVideoEntity entity, Map<String, byte[]> entries) {
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            String name = e.getKey();
            if (name.endsWith(".png") || name.endsWith(".jpg")) {
                String key = name.substring(0, name.lastIndexOf('.'));
                if (!entity.imageMap.containsKey(key)) {
                    Bitmap bitmap = decode(e.getValue());
                    if (bitmap != null) {
                        entity.imageMap.put(key, bitmap);
                    }
                }
            }
        }
    }

    /**
     * Decodes at full size, where the library can sample bitmaps down to a requested frame size.
     */
    private static Bitmap decode(byte[] bytes) {
        try {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ JSON (1.x)

    private static SVGAVideoEntity readJson(JSONObject json) {
        SVGAVideoEntity entity = new SVGAVideoEntity();
        JSONObject movie = json.optJSONObject("movie");
        if (movie != null) {
            JSONObject viewBox = movie.optJSONObject("viewBox");
            if (viewBox != null) {
                entity.setVideoSize(new SVGARect(0, 0, viewBox.optDouble("width", 0), viewBox.optDouble("height", 0)));
            }
            entity.FPS = movie.optInt("fps", 20);
            entity.frames = movie.optInt("frames", 0);
        }
        JSONArray sprites = json.optJSONArray("sprites");
        if (sprites != null) {
            for (int i = 0; i < sprites.length(); i++) {
                JSONObject s = sprites.optJSONObject(i);
                if (s == null) {
                    continue;
                }
                SVGAVideoEntity.Sprite sprite = new SVGAVideoEntity.Sprite(s.optString("imageKey"));
                JSONArray frames = s.optJSONArray("frames");
                if (frames != null) {
                    for (int f = 0; f < frames.length(); f++) {
                        JSONObject fr = frames.optJSONObject(f);
                        SVGAVideoEntity.Frame frame = new SVGAVideoEntity.Frame();
                        if (fr != null) {
                            frame.alpha = (float) fr.optDouble("alpha", 0);
                            JSONObject layout = fr.optJSONObject("layout");
                            if (layout != null) {
                                frame.x = (float) layout.optDouble("x", 0);
                                frame.y = (float) layout.optDouble("y", 0);
                                frame.width = (float) layout.optDouble("width", 0);
                                frame.height = (float) layout.optDouble("height", 0);
                            }
                            JSONObject t = fr.optJSONObject("transform");
                            if (t != null) {
                                frame.a = (float) t.optDouble("a", 1);
                                frame.b = (float) t.optDouble("b", 0);
                                frame.c = (float) t.optDouble("c", 0);
                                frame.d = (float) t.optDouble("d", 1);
                                frame.tx = (float) t.optDouble("tx", 0);
                                frame.ty = (float) t.optDouble("ty", 0);
                            }
                        }
                        sprite.frames.add(frame);
                    }
                }
                entity.spriteList.add(sprite);
            }
        }
        return entity;
    }

    // ------------------------------------------------------------------ protobuf (2.x)

    private static SVGAVideoEntity readProto(byte[] data) throws IOException {
        SVGAVideoEntity entity = new SVGAVideoEntity();
        Proto p = new Proto(data, 0, data.length);
        while (p.hasMore()) {
            int tag = p.readVarint32();
            int field = tag >>> 3;
            int wire = tag & 7;
            if (field == 2 && wire == 2) {
                readParams(entity, p.sub());
            } else if (field == 3 && wire == 2) {
                readImage(entity, p.sub());
            } else if (field == 4 && wire == 2) {
                entity.spriteList.add(readSprite(p.sub()));
            } else {
                p.skip(wire);
            }
        }
        return entity;
    }

    private static void readParams(SVGAVideoEntity entity, Proto p) throws IOException {
        float width = 0;
        float height = 0;
        entity.FPS = 20;
        while (p.hasMore()) {
            int tag = p.readVarint32();
            int field = tag >>> 3;
            int wire = tag & 7;
            if (field == 1 && wire == 5) {
                width = p.readFloat();
            } else if (field == 2 && wire == 5) {
                height = p.readFloat();
            } else if (field == 3 && wire == 0) {
                entity.FPS = p.readVarint32();
            } else if (field == 4 && wire == 0) {
                entity.frames = p.readVarint32();
            } else {
                p.skip(wire);
            }
        }
        entity.setVideoSize(new SVGARect(0, 0, width, height));
    }

    private static void readImage(SVGAVideoEntity entity, Proto p) throws IOException {
        String key = null;
        byte[] value = null;
        while (p.hasMore()) {
            int tag = p.readVarint32();
            int field = tag >>> 3;
            int wire = tag & 7;
            if (field == 1 && wire == 2) {
                key = p.readString();
            } else if (field == 2 && wire == 2) {
                value = p.readBytes();
            } else {
                p.skip(wire);
            }
        }
        if (key != null && value != null) {
            Bitmap bitmap = decode(value);
            if (bitmap != null) {
                entity.imageMap.put(key, bitmap);
            }
        }
    }

    private static SVGAVideoEntity.Sprite readSprite(Proto p) throws IOException {
        String imageKey = "";
        java.util.List<SVGAVideoEntity.Frame> frames = new java.util.ArrayList<>();
        while (p.hasMore()) {
            int tag = p.readVarint32();
            int field = tag >>> 3;
            int wire = tag & 7;
            if (field == 1 && wire == 2) {
                imageKey = p.readString();
            } else if (field == 2 && wire == 2) {
                frames.add(readFrame(p.sub()));
            } else {
                p.skip(wire);
            }
        }
        SVGAVideoEntity.Sprite sprite = new SVGAVideoEntity.Sprite(imageKey);
        sprite.frames.addAll(frames);
        return sprite;
    }

    private static SVGAVideoEntity.Frame readFrame(Proto p) throws IOException {
        SVGAVideoEntity.Frame frame = new SVGAVideoEntity.Frame();
        while (p.hasMore()) {
            int tag = p.readVarint32();
            int field = tag >>> 3;
            int wire = tag & 7;
            if (field == 1 && wire == 5) {
                frame.alpha = p.readFloat();
            } else if (field == 2 && wire == 2) {
                Proto l = p.sub();
                while (l.hasMore()) {
                    int t = l.readVarint32();
                    int f = t >>> 3;
                    if ((t & 7) != 5) {
                        l.skip(t & 7);
                        continue;
                    }
                    float v = l.readFloat();
                    if (f == 1) frame.x = v;
                    else if (f == 2) frame.y = v;
                    else if (f == 3) frame.width = v;
                    else if (f == 4) frame.height = v;
                }
            } else if (field == 3 && wire == 2) {
                Proto t = p.sub();
                while (t.hasMore()) {
                    int tt = t.readVarint32();
                    int f = tt >>> 3;
                    if ((tt & 7) != 5) {
                        t.skip(tt & 7);
                        continue;
                    }
                    float v = t.readFloat();
                    switch (f) {
                        case 1: frame.a = v; break;
                        case 2: frame.b = v; break;
                        case 3: frame.c = v; break;
                        case 4: frame.d = v; break;
                        case 5: frame.tx = v; break;
                        case 6: frame.ty = v; break;
                        default: break;
                    }
                }
            } else {
                p.skip(wire);
            }
        }
        return frame;
    }

    /** A bounded protobuf wire-format reader. */
    private static final class Proto {
        private final byte[] data;
        private int pos;
        private final int end;

        Proto(byte[] data, int pos, int end) {
            this.data = data;
            this.pos = pos;
            this.end = end;
        }

        boolean hasMore() {
            return pos < end;
        }

        long readVarint() throws IOException {
            long result = 0;
            int shift = 0;
            while (shift < 64) {
                if (pos >= end) {
                    throw new IOException("truncated SVGA data");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
                shift += 7;
            }
            throw new IOException("bad varint in SVGA data");
        }

        int readVarint32() throws IOException {
            return (int) readVarint();
        }

        float readFloat() throws IOException {
            if (pos + 4 > end) {
                throw new IOException("truncated SVGA data");
            }
            int bits = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16
                    | (data[pos + 3] & 0xff) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        private int readLength() throws IOException {
            int length = readVarint32();
            if (length < 0 || pos + length > end) {
                throw new IOException("bad length in SVGA data");
            }
            return length;
        }

        Proto sub() throws IOException {
            int length = readLength();
            Proto sub = new Proto(data, pos, pos + length);
            pos += length;
            return sub;
        }

        byte[] readBytes() throws IOException {
            int length = readLength();
            byte[] bytes = new byte[length];
            System.arraycopy(data, pos, bytes, 0, length);
            pos += length;
            return bytes;
        }

        String readString() throws IOException {
            int length = readLength();
            String s = new String(data, pos, length, StandardCharsets.UTF_8);
            pos += length;
            return s;
        }

        void skip(int wire) throws IOException {
            switch (wire) {
                case 0:
                    readVarint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2: {
                    int length = readLength();
                    pos += length;
                    break;
                }
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IOException("unsupported wire type " + wire + " in SVGA data");
            }
            if (pos > end) {
                throw new IOException("truncated SVGA data");
            }
        }
    }
}
