/*
 * Receives the running total of bytes written so far, not the size of each write.
 */
package com.renvozo.util.net;

public interface ByteCountListener {
	public void onBytesWritten(long bytesWritten);
}
