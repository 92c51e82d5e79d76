package com.ew.commonlogsdk.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Chunk for bitmaps in the 9-patch format.
 */
public class NinePatchChunk {
    /**
     * The padding rect of the 9-patch.
     */
    public final Rect padding = new Rect();
    /**
     * The stretching regions along the X axis.
     */
    public int[] xDivs;
    /**
     * The stretching regions along the Y axis.
     */
    public int[] yDivs;
    /**
     * The colors array.
     */
    public int[] colors;

    /**
     * Reads array.length ints in the buffer's byte order, so the array must already be sized.
     */
    private static void readInts(int[] array, ByteBuffer buffer) {
        final int N = array.length;
        for (int i = 0; i < N; i++) {
            array[i] = buffer.getInt();
        }
    }

    /**
     * A zero or odd count is rejected, because divs come in start/end pairs.
     */
    private static void checkDivisor(int divisor) {
        if (divisor == 0 || (divisor & 0x1) != 0) {
            throw new RuntimeException("invalid nine-patch: " + divisor);
        }
    }

    /**
     * Decodes a chunk from a serialized byte buffer.
     *
     * @param data this buffer must be in the 9patch format
     *
     * @return a valid chunk or <code>null</code> if the data is not in the 9patch format
     */
    public static NinePatchChunk decode(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

        // A first byte of 0 marks the data as not being a serialized chunk.
        if (b.get() == 0) return null;

        NinePatchChunk chunk = new NinePatchChunk();
        chunk.xDivs = new int[b.get()];
        chunk.yDivs = new int[b.get()];
        chunk.colors = new int[b.get()];

        checkDivisor(chunk.xDivs.length);
        checkDivisor(chunk.yDivs.length);

        b.getInt(); // skipped
        b.getInt(); // skipped
        chunk.padding.left = b.getInt();
        chunk.padding.right = b.getInt();
        chunk.padding.top = b.getInt();
        chunk.padding.bottom = b.getInt();
        b.getInt(); // skipped

        readInts(chunk.xDivs, b);
        readInts(chunk.yDivs, b);
        readInts(chunk.colors, b);

        return chunk;
    }
}
