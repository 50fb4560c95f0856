package com.ixvalio.util;

import java.util.Arrays;

/**
 * A growable byte buffer with NIO-like position and flip. Writing grows the backing array as
 * needed; {@link #flip()} (or {@link #wrap(byte[], int, int)}) turns it into a buffer to read
 * from, whose readable bytes lie between the position and the limit. Multi-byte values are
 * big-endian.
 */
public class ByteBuffer {

    private byte[] array;

    private int position;

    private int limit;

    private boolean reading;

    private ByteBuffer(byte[] array, int position, int limit, boolean reading) {
        this.array = array;
        this.position = position;
        this.limit = limit;
        this.reading = reading;
    }

    /**
     * Creates an empty buffer that grows as it is written.
     *
     * @return the new buffer
     */
    public static ByteBuffer allocateAuto() {
        return new ByteBuffer(new byte[256], 0, 0, false);
    }

    /**
     * Wraps part of an array, without copying, as a buffer to read from.
     *
     * @param array the array
     * @param offset the first readable byte
     * @param length the number of readable bytes
     * @return the buffer
     */
    public static ByteBuffer wrap(byte[] array, int offset, int length) {
        if (offset < 0 || length < 0 || offset + length > array.length)
            throw new IndexOutOfBoundsException(offset + "+" + length + " > " + array.length);
        return new ByteBuffer(array, offset, offset + length, true);
    }

    /**
     * Gets the position: the next byte to write, or to read after a flip.
     *
     * @return the position
     */
    public int position() {
        return position;
    }

    /**
     * Gets the number of bytes left to read between the position and the limit.
     *
     * @return the remaining bytes
     */
    public int remaining() {
        return limit - position;
    }

    /**
     * Advances the position, growing the buffer (with zeros) when writing.
     *
     * @param n the number of bytes to skip
     * @return this buffer
     */
    public ByteBuffer skip(int n) {
        move(n);
        return this;
    }

    /**
     * Writes bytes at the position and advances it.
     *
     * @param src the bytes
     * @return this buffer
     */
    public ByteBuffer put(byte[] src) {
        int at = move(src.length);
        System.arraycopy(src, 0, array, at, src.length);
        return this;
    }

    /**
     * Reads bytes from the position into dst and advances the position.
     *
     * @param dst the array to fill
     * @return this buffer
     * @throws IndexOutOfBoundsException if fewer bytes remain than dst holds
     */
    public ByteBuffer get(byte[] dst) {
        if (dst.length > remaining())
            throw new IndexOutOfBoundsException(dst.length + " > " + remaining());
        System.arraycopy(array, position, dst, 0, dst.length);
        position += dst.length;
        return this;
    }

    /**
     * Writes a big-endian int at an absolute index, leaving the position unchanged.
     *
     * @param index the index of the first byte
     * @param value the value
     * @return this buffer
     */
    public ByteBuffer putInt(int index, int value) {
        if (index < 0 || (reading && index + 4 > limit))
            throw new IndexOutOfBoundsException(String.valueOf(index));
        ensure(index + 4);
        for (int i = 0; i < 4; i++)
            array[index + i] = (byte) (value >>> (24 - 8 * i));
        return this;
    }

    /**
     * Makes the bytes written so far readable: the limit becomes the position and the position 0.
     *
     * @return this buffer
     */
    public ByteBuffer flip() {
        limit = position;
        position = 0;
        reading = true;
        return this;
    }

    /**
     * Copies the buffer's contents: the bytes written so far, or the remaining bytes once it is
     * flipped or wrapped.
     *
     * @return a new array
     */
    public byte[] asByteArray() {
        return reading ? Arrays.copyOfRange(array, position, limit) : Arrays.copyOf(array, position);
    }

    /** Advances the position by n and returns the old one, growing or bounds-checking. */
    private int move(int n) {
        int at = position;
        if (reading) {
            if (n > remaining())
                throw new IndexOutOfBoundsException(n + " > " + remaining());
        } else {
            ensure(at + n);
        }
        position = at + n;
        return at;
    }

    private void ensure(int capacity) {
        if (capacity > array.length)
            array = Arrays.copyOf(array, Math.max(capacity, array.length * 2));
    }
}
