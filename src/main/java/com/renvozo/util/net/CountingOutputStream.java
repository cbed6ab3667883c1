/*
 * Wraps an output stream, forwarding each write and then reporting the cumulative byte count to a
 * listener.
 */
package com.renvozo.util.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {

	private final ByteCountListener progressListener;
	private long bytesWritten;

	/**
	 * The listener must not be null, because every write calls it.
	 */
	public CountingOutputStream(final OutputStream out, final ByteCountListener listener) {
		super(out);
		this.progressListener = listener;
		this.bytesWritten = 0;
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		this.bytesWritten++;
		this.progressListener.onBytesWritten(this.bytesWritten);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Overriding the array form passes whole chunks through instead of FilterOutputStream's
		// byte-by-byte default; writes of 100 then 50 bytes report 100 then 150.
		out.write(b, off, len);
		bytesWritten += len;
		this.progressListener.onBytesWritten(this.bytesWritten);
	}

}
