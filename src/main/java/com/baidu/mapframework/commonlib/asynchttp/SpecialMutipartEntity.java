package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * A multipart/form-data body built in memory: text fields and streamed parts (files). Writing it
 * reports progress to the handler given.
 */
public class SpecialMutipartEntity implements HttpEntity {
    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final String CRLF = "\r\n";

    private final ResponseHandlerInterface progressHandler;
    private final String boundary;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public SpecialMutipartEntity(ResponseHandlerInterface progressHandler) {
        this.progressHandler = progressHandler;
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 30; i++) {
            sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        boundary = sb.toString();
    }

    public void addPart(String key, String value) {
        write("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + key + "\"" + CRLF
                + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
                + value + CRLF);
    }

    /**
     * A file part named after the key.
     */
    public void addSpecialPart(String key, InputStream in) throws IOException {
        addPart(key, key, in, null);
    }

    public void addPart(String key, String fileName, InputStream in, String contentType) throws IOException {
        write("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + CRLF
                + "Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + CRLF
                + "Content-Transfer-Encoding: binary" + CRLF + CRLF);
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        write(CRLF);
    }

    private void write(String s) {
        try {
            body.write(s.getBytes("UTF-8"));
        } catch (IOException e) {
            // ByteArrayOutputStream does not fail.
        }
    }

    private byte[] content() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] parts = body.toByteArray();
        all.write(parts, 0, parts.length);
        try {
            all.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
        } catch (IOException e) {
            // not thrown
        }
        return all.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public long getContentLength() {
        return content().length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(content());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] data = content();
        int written = 0;
        while (written < data.length) {
            int n = Math.min(4096, data.length - written);
            out.write(data, written, n);
            written += n;
            if (progressHandler != null) {
                progressHandler.sendProgressMessage(written, data.length);
            }
        }
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    @Deprecated
    public void consumeContent() {
    }
}
