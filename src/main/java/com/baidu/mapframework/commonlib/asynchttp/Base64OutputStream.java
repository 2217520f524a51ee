/*
 * Output stream filter that Base64-encodes or decodes whatever is written, depending on the
 * constructor flag, and writes the result to the wrapped stream. Single bytes are gathered in a
 * 1024-byte buffer; array writes first drain that buffer so order is kept, then go straight to the
 * coder. close sends a final empty chunk with finish set so the coder can emit its tail.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends FilterOutputStream {
    private byte[] buffer = null;
    private int bufferLength = 0;
    private final int flags;
    private final Base64.Coder coder;

    private static byte[] EMPTY_BYTES = new byte[0];

    public Base64OutputStream(OutputStream out, int flags,
                              boolean encode) {
        super(out);
        this.flags = flags;
        if (encode)
            this.coder = new Base64.Encoder(flags, null);
        else
            this.coder = new Base64.Decoder(flags, null);
    }

    /**
     * Defaults to encoding.
     */
    public Base64OutputStream(OutputStream out, int flags) {
        this(out, flags, true);
    }

    @Override
    public void write(int oneByte) throws IOException {
        if (this.buffer == null)
            this.buffer = new byte[1024];
        // A full buffer is coded and emptied before the new byte is stored.
        if (this.bufferLength >= this.buffer.length) {
            processChunk(this.buffer, 0, this.bufferLength, false);
            this.bufferLength = 0;
        }
        this.buffer[(this.bufferLength++)] = (byte) oneByte;
    }

    private void flushBuffer() throws IOException {
        if (this.bufferLength > 0) {
            processChunk(this.buffer, 0, this.bufferLength, false);
            this.bufferLength = 0;
        }
    }

    @Override
    public void write(byte[] bytes, int offset, int length)
            throws IOException {
        if (length > 0) {
            flushBuffer();
            processChunk(bytes, offset, length, false);
        }
    }

    @Override
    public void close() throws IOException {
        // Keeps the first failure so the wrapped stream is still closed or flushed before it is
        // rethrown.
        IOException thrown = null;
        try {
            flushBuffer();
            processChunk(EMPTY_BYTES, 0, 0, true);
        } catch (IOException e) {
            thrown = e;
        }
        try {
            // When bit 0x10 is set in flags, the wrapped stream is only flushed and stays open.
            if ((this.flags & 0x10) == 0)
                this.out.close();
            else
                this.out.flush();
        } catch (IOException e) {
            if (thrown == null)
                thrown = e;
        }
        if (thrown != null)
            throw thrown;
    }

    private void processChunk(byte[] bytes, int offset,
                              int length, boolean finish) throws IOException {
        // The coder's output array is reused and replaced only when too small for this chunk's
        // maximum size.
        this.coder.output = ensureOutputCapacity(this.coder.output,
                this.coder.maxOutputSize(length));
        // A false result from the coder becomes a Base64DataException, and nothing from this chunk
        // is written.
        if (!this.coder.process(bytes, offset, length,
                finish))
            throw new Base64DataException("bad base-64");
        this.out.write(this.coder.output, 0, this.coder.op);
    }

    private byte[] ensureOutputCapacity(byte[] bytes, int length) {
        if ((bytes == null)
                || (bytes.length < length))
            return new byte[length];
        return bytes;
    }
}
