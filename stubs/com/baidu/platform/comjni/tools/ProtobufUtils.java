// Stand-in for the engine's protobuf result reader (JNI). A result holds several messages, each
// framed as [varint name length][UTF-8 class simple name][varint data length][message bytes];
// each is parsed into the class of that name in the given package (default com.baidu.entity.pb).
package com.baidu.platform.comjni.tools;

import com.google.protobuf.micro.MessageMicro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ProtobufUtils {
    private static final String DEFAULT_PKG = "com.baidu.entity.pb";

    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static List<MessageMicro> getMessageLiteList(byte[] data) throws IOException {
        return getMessageLiteList(null, data, DEFAULT_PKG);
    }

    public static List<MessageMicro> getMessageLiteList(byte[] data, String pkg) throws IOException {
        return getMessageLiteList(null, data, pkg);
    }

    public static List<MessageMicro> getMessageLiteList(ClassLoader loader, byte[] data) throws IOException {
        return getMessageLiteList(loader, data, DEFAULT_PKG);
    }

    public static List<MessageMicro> getMessageLiteList(ClassLoader loader, byte[] data, String pkg) throws IOException {
        List<MessageMicro> list = new ArrayList<MessageMicro>();
        if (data == null) {
            return list;
        }
        int[] pos = {0};
        while (pos[0] < data.length) {
            int nameLen = readVarint(data, pos);
            if (nameLen < 0 || pos[0] + nameLen > data.length) {
                throw new IOException("bad protobuf frame");
            }
            String name = new String(data, pos[0], nameLen, "UTF-8");
            pos[0] += nameLen;
            int len = readVarint(data, pos);
            if (len < 0 || pos[0] + len > data.length) {
                throw new IOException("bad protobuf frame");
            }
            MessageMicro m = getMessageLite(loader, pkg, name, data, pos[0], len);
            pos[0] += len;
            if (m != null) {
                list.add(m);
            }
        }
        return list;
    }

    private static int readVarint(byte[] data, int[] pos) throws IOException {
        int result = 0;
        int shift = 0;
        while (pos[0] < data.length && shift < 32) {
            byte b = data[pos[0]++];
            result |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
        }
        throw new IOException("bad varint");
    }

    public static MessageMicro getMessageLite(String name, byte[] data) {
        return getMessageLite(null, DEFAULT_PKG, name, data, 0, data == null ? 0 : data.length);
    }

    public static MessageMicro getMessageLite(String name, byte[] data, int offset, int size) {
        return getMessageLite(null, DEFAULT_PKG, name, data, offset, size);
    }

    public static MessageMicro getMessageLite(String pkg, String name, byte[] data, int offset, int size) {
        return getMessageLite(null, pkg, name, data, offset, size);
    }

    public static MessageMicro getMessageLite(String pkg, String name, byte[] data) {
        return getMessageLite(null, pkg, name, data, 0, data == null ? 0 : data.length);
    }

    public static MessageMicro getMessageLite(ClassLoader loader, String name, byte[] data) {
        return getMessageLite(loader, DEFAULT_PKG, name, data, 0, data == null ? 0 : data.length);
    }

    public static MessageMicro getMessageLite(ClassLoader loader, String name, byte[] data, int offset, int size) {
        return getMessageLite(loader, DEFAULT_PKG, name, data, offset, size);
    }

    public static MessageMicro getMessageLite(ClassLoader loader, String pkg, String name, byte[] data) {
        return getMessageLite(loader, pkg, name, data, 0, data == null ? 0 : data.length);
    }

    /** Parses one message into the class pkg.name; null when the class or data is unknown. */
    public static MessageMicro getMessageLite(ClassLoader loader, String pkg, String name, byte[] data,
            int offset, int size) {
        if (name == null || data == null) {
            return null;
        }
        try {
            String cls = name.indexOf('.') >= 0 ? name : pkg + "." + name;
            if ("MagicMsg".equals(name)) {
                cls = MagicMsg.class.getName();
            }
            ClassLoader cl = loader != null ? loader : ProtobufUtils.class.getClassLoader();
            MessageMicro m = (MessageMicro) Class.forName(cls, true, cl).getDeclaredConstructor().newInstance();
            m.mergeFrom(data, offset, size);
            return m;
        } catch (Exception e) {
            return null;
        }
    }
}
