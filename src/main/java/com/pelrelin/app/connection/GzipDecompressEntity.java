/*
 * Wraps an HTTP entity whose body is gzip-compressed so that readers get decompressed bytes. Each
 * getContent call wraps the inner stream in a GZIPInputStream, and the length is reported as -1
 * (unknown).
 */
package com.pelrelin.app.connection;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public final class GzipDecompressEntity extends HttpEntityWrapper {
    public GzipDecompressEntity(HttpEntity entity) {
        super(entity);
    }

    @Override
    public final InputStream getContent() throws IOException {
        InputStream stream = wrappedEntity.getContent();
        return new GZIPInputStream(stream);
    }

    @Override
    public final long getContentLength() {
        return -1;
    }
}
