/*
 * Reads from an array held by reference, not copied, and treats only indices below count as data.
 * pos advances through the array and never passes count.
 */
package io.bhex.app.utils.copy;

import java.io.InputStream;

/**
 * Reads the first count bytes of a shared array without copying it (FastByteArrayOutputStream's
 * getInputStream).
 */
public class FastByteArrayInputStream extends InputStream {

    protected byte[] buf;
    protected int count;
    protected int pos = 0;

    public FastByteArrayInputStream(byte[] buf, int count) {
        this.buf = buf;
        this.count = count;
    }

    @Override
    public int available() {
        return count - pos;
    }

    @Override
    public int read() {
        // Masking with 0xff turns a signed byte such as -1 into 255, which keeps -1 free to mean
        // end of stream.
        return pos < count ? (buf[pos++] & 0xff) : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (pos >= count) {
            return -1;
        }
        // Reads are clipped to the bytes left before count. At the end, -1 is returned even when
        // len is 0.
        int n = Math.min(len, count - pos);
        System.arraycopy(buf, pos, b, off, n);
        pos += n;
        return n;
    }

    @Override
    public long skip(long n) {
        // A negative n skips nothing, and a large n stops at count, so casting to int cannot
        // overflow pos.
        long skipped = Math.max(0, Math.min(n, count - pos));
        pos += (int) skipped;
        return skipped;
    }
}
