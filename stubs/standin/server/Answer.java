// Stand-in server: one answer. Protobuf answers are framed as the search engine hands results to
// the program (ProtobufUtils): for each message [varint name length][class simple name]
// [varint data length][message bytes].
package standin.server;

import com.google.protobuf.micro.MessageMicro;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class Answer {
    final int status;
    final String contentType;
    final byte[] body;
    final java.util.Map<String, String> headers = new java.util.LinkedHashMap<String, String>();

    private Answer(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Adds a header; the search engine reads "Result-Type" (the result type it reports) and
     *  "Search-Error" (an error code it reports instead of a result, e.g. 11: no result). */
    public Answer header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public static Answer json(Object json) {
        return new Answer(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
    }

    public static Answer bytes(byte[] data, String contentType) {
        return new Answer(200, contentType, data);
    }

    public static Answer status(int status) {
        return new Answer(status, "text/plain", new byte[0]);
    }

    public static Answer pb(MessageMicro... messages) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (MessageMicro m : messages) {
            byte[] name = m.getClass().getSimpleName().getBytes(StandardCharsets.UTF_8);
            byte[] data = m.toByteArray();
            varint(out, name.length);
            out.write(name, 0, name.length);
            varint(out, data.length);
            out.write(data, 0, data.length);
        }
        return new Answer(200, "application/octet-stream", out.toByteArray());
    }

    private static void varint(ByteArrayOutputStream out, int value) {
        while ((value & ~0x7f) != 0) {
            out.write((value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }
}
