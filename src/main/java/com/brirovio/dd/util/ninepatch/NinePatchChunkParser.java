package com.brirovio.dd.util.ninepatch;

import android.graphics.Rect;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a compiled nine-patch chunk (Bitmap.getNinePatchChunk, the serialized Res_png_9patch in
 * native byte order), checking its layout, for the content padding.
 */
public final class NinePatchChunkParser {
    private final Rect padding;

    private NinePatchChunkParser(Rect padding) {
        this.padding = padding;
    }

    /** Throws IllegalArgumentException for a chunk that is not a serialized nine-patch chunk. */
    public static NinePatchChunkParser parse(byte[] chunk) {
        if (chunk == null || chunk.length < 32) {
            throw new IllegalArgumentException("not a nine-patch chunk");
        }
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        if (buffer.get() == 0) {
            throw new IllegalArgumentException("nine-patch chunk not serialized");
        }
        int numXDivs = buffer.get() & 0xff;
        int numYDivs = buffer.get() & 0xff;
        buffer.get(); // number of colors
        if (numXDivs == 0 || (numXDivs & 1) != 0 || numYDivs == 0 || (numYDivs & 1) != 0) {
            throw new IllegalArgumentException("invalid nine-patch divisions");
        }
        buffer.getInt(); // xDivs offset
        buffer.getInt(); // yDivs offset
        Rect padding = new Rect();
        padding.left = buffer.getInt();
        padding.right = buffer.getInt();
        padding.top = buffer.getInt();
        padding.bottom = buffer.getInt();
        buffer.getInt(); // colors offset
        if (buffer.remaining() < (numXDivs + numYDivs) * 4) {
            throw new IllegalArgumentException("truncated nine-patch chunk");
        }
        return new NinePatchChunkParser(padding);
    }

    /** The content padding in pixels. */
    @Nullable
    public Rect getPadding() {
        return padding;
    }
}
