// Stand-in for the protobuf "micro" runtime (not served by any registry): reads fields of
// the protocol buffer wire format from bytes.
package com.google.protobuf.micro;

import java.io.IOException;

public final class CodedInputStreamMicro {
    private static final int DEFAULT_RECURSION_LIMIT = 64;

    private final byte[] buffer;
    private int bufferPos;
    private int currentLimit;
    private int lastTag;
    private int recursionDepth;

    private CodedInputStreamMicro(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.bufferPos = offset;
        this.currentLimit = offset + length;
    }

    public static CodedInputStreamMicro newInstance(byte[] buf, int off, int len) {
        return new CodedInputStreamMicro(buf, off, len);
    }

    /** Reads a field tag, or returns 0 at the end of the input (or of the current limit). */
    public int readTag() throws IOException {
        if (isAtEnd()) {
            lastTag = 0;
            return 0;
        }
        lastTag = readRawVarint32();
        if (lastTag == 0) {
            throw InvalidProtocolBufferMicroException.invalidTag();
        }
        return lastTag;
    }

    public void checkLastTagWas(int value) throws InvalidProtocolBufferMicroException {
        if (lastTag != value) {
            throw InvalidProtocolBufferMicroException.invalidEndTag();
        }
    }

    /** Skips the field of the given tag; returns false if the tag is an end-group tag. */
    public boolean skipField(int tag) throws IOException {
        switch (WireFormatMicro.getTagWireType(tag)) {
            case WireFormatMicro.WIRETYPE_VARINT:
                readRawVarint64();
                return true;
            case WireFormatMicro.WIRETYPE_FIXED64:
                skipRawBytes(8);
                return true;
            case WireFormatMicro.WIRETYPE_LENGTH_DELIMITED:
                skipRawBytes(readRawVarint32());
                return true;
            case WireFormatMicro.WIRETYPE_START_GROUP:
                skipMessage();
                checkLastTagWas(WireFormatMicro.makeTag(WireFormatMicro.getTagFieldNumber(tag),
                        WireFormatMicro.WIRETYPE_END_GROUP));
                return true;
            case WireFormatMicro.WIRETYPE_END_GROUP:
                return false;
            case WireFormatMicro.WIRETYPE_FIXED32:
                skipRawBytes(4);
                return true;
            default:
                throw InvalidProtocolBufferMicroException.invalidWireType();
        }
    }

    public void skipMessage() throws IOException {
        while (true) {
            int tag = readTag();
            if (tag == 0 || !skipField(tag)) {
                return;
            }
        }
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readRawLittleEndian64());
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readRawLittleEndian32());
    }

    public long readInt64() throws IOException {
        return readRawVarint64();
    }

    public int readInt32() throws IOException {
        return readRawVarint32();
    }

    public boolean readBool() throws IOException {
        return readRawVarint64() != 0;
    }

    public String readString() throws IOException {
        int size = readRawVarint32();
        checkAvailable(size);
        String result = new String(buffer, bufferPos, size, "UTF-8");
        bufferPos += size;
        return result;
    }

    public void readMessage(MessageMicro message) throws IOException {
        int length = readRawVarint32();
        if (recursionDepth >= DEFAULT_RECURSION_LIMIT) {
            throw new InvalidProtocolBufferMicroException("Protocol message had too many levels of nesting.");
        }
        int oldLimit = pushLimit(length);
        ++recursionDepth;
        message.mergeFrom(this);
        checkLastTagWas(0);
        --recursionDepth;
        popLimit(oldLimit);
    }

    public ByteStringMicro readBytes() throws IOException {
        int size = readRawVarint32();
        checkAvailable(size);
        ByteStringMicro result = ByteStringMicro.copyFrom(buffer, bufferPos, size);
        bufferPos += size;
        return result;
    }

    public int readRawVarint32() throws IOException {
        return (int) readRawVarint64();
    }

    public long readRawVarint64() throws IOException {
        int shift = 0;
        long result = 0;
        while (shift < 64) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
        }
        throw InvalidProtocolBufferMicroException.malformedVarint();
    }

    public int readRawLittleEndian32() throws IOException {
        checkAvailable(4);
        int result = (buffer[bufferPos] & 0xff) | ((buffer[bufferPos + 1] & 0xff) << 8)
                | ((buffer[bufferPos + 2] & 0xff) << 16) | ((buffer[bufferPos + 3] & 0xff) << 24);
        bufferPos += 4;
        return result;
    }

    public long readRawLittleEndian64() throws IOException {
        long low = readRawLittleEndian32() & 0xffffffffL;
        long high = readRawLittleEndian32() & 0xffffffffL;
        return low | (high << 32);
    }

    /** Limits reading to the next byteLimit bytes; returns the old limit for popLimit. */
    public int pushLimit(int byteLimit) throws InvalidProtocolBufferMicroException {
        if (byteLimit < 0) {
            throw InvalidProtocolBufferMicroException.negativeSize();
        }
        int newLimit = bufferPos + byteLimit;
        if (newLimit > currentLimit) {
            throw InvalidProtocolBufferMicroException.truncatedMessage();
        }
        int oldLimit = currentLimit;
        currentLimit = newLimit;
        return oldLimit;
    }

    public void popLimit(int oldLimit) {
        currentLimit = oldLimit;
    }

    public boolean isAtEnd() {
        return bufferPos >= currentLimit;
    }

    public byte readRawByte() throws IOException {
        checkAvailable(1);
        return buffer[bufferPos++];
    }

    public void skipRawBytes(int size) throws IOException {
        if (size < 0) {
            throw InvalidProtocolBufferMicroException.negativeSize();
        }
        checkAvailable(size);
        bufferPos += size;
    }

    private void checkAvailable(int size) throws InvalidProtocolBufferMicroException {
        if (size < 0) {
            throw InvalidProtocolBufferMicroException.negativeSize();
        }
        if (size > currentLimit - bufferPos) {
            throw InvalidProtocolBufferMicroException.truncatedMessage();
        }
    }
}
