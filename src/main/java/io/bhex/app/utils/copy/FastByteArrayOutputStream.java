/*
 * Collects written bytes in a growable array and hands them back either as the raw array or as an
 * input stream built from the array and the current size.
 */
package io.bhex.app.utils.copy;

import java.io.InputStream;
import java.io.OutputStream;

public class FastByteArrayOutputStream extends OutputStream {

	/**
	 * Buffer and size
	 */
	protected byte[] buf = null;
	protected int size = 0;

	/**
	 * Construct a FastByteArrayOutputStream with the given initial capacity.
	 */
	public FastByteArrayOutputStream(int size) {
		this.size = 0;
		buf = new byte[size];
	}

	/**
	 * Construct a FastByteArrayOutputStream with a default size of 5120 bytes.
	 */
	public FastByteArrayOutputStream() {
		this(5120);
	}
	private void verifyBufferSize(int sz) {
		// The array grows to the larger of the need and double its length. With capacity 5120, a
		// need of 6000 gives 10240 and a need of 12000 gives 12000.
		if (sz > buf.length) {
			byte[] old = buf;
			buf = new byte[Math.max(sz, 2 * buf.length)];
			System.arraycopy(old, 0, buf, 0, old.length);
		}
	}

	public int getSize() {
		return size;
	}

	/**
	 * Returns the internal array itself; only the first getSize() bytes are valid.
	 */
	public byte[] getByteArray() {
		return (buf);
	}

	@Override
	public final void write(byte[] b) {
		verifyBufferSize(size + b.length);
		System.arraycopy(b, 0, buf, size, b.length);
		size += b.length;
	}

	@Override
	public final void write(byte[] b, int off, int len) {
		verifyBufferSize(size + len);
		System.arraycopy(b, off, buf, size, len);
		size += len;
	}

	@Override
	public final void write(int b) {
		verifyBufferSize(size + 1);
		buf[size++] = (byte) b;
	}

	/**
	 * Keeps the allocated array, so later writes overwrite the old bytes in place.
	 */
	public void reset() {
		size = 0;
	}

	public InputStream getInputStream() {
		return (new FastByteArrayInputStream(buf, size));
	}

}
