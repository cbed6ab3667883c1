/*
 * Multipart request body that reports upload progress: writeTo wraps the target stream in a
 * CountingOutputStream, so the listener gets the running byte total as the parent class writes
 * each part.
 */
package com.renvozo.util.net;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressMultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	private final ByteCountListener listener;

	public ProgressMultipartEntity(final ByteCountListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}

}
