// Stand-in for the engine's "magic" message inside a protobuf result: raw bytes that go back to
// the engine.
package com.baidu.platform.comjni.tools;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public class MagicMsg extends MessageMicro {
    public byte[] buffer = new byte[0];

    @Override
    public int getCachedSize() {
        return buffer.length;
    }

    @Override
    public int getSerializedSize() {
        return buffer.length;
    }

    @Override
    public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int tag;
        while ((tag = input.readTag()) != 0) {
            input.skipField(tag);
            out.write(tag);
        }
        buffer = out.toByteArray();
        return this;
    }
}
