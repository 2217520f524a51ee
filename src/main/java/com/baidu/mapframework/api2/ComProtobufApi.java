package com.baidu.mapframework.api2;

import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;
import java.util.List;

/**
 * Component-facing API; implemented by componentimpl.ProtobufApiImpl.
 */
public interface ComProtobufApi {
    MessageMicro getMessageLite(String name, byte[] data);

    MessageMicro getMessageLite(String pkg, String name, byte[] data);

    MessageMicro getMessageLite(String name, byte[] data, int offset, int size);

    MessageMicro getMessageLite(String pkg, String name, byte[] data, int offset, int size);

    MessageMicro getMessageLite(ClassLoader loader, String name, byte[] data, int offset, int size);

    MessageMicro getMessageLite(ClassLoader loader, String pkg, String name, byte[] data, int offset, int size);

    MessageMicro getMessageLite(ClassLoader loader, String pkg, String name, byte[] data);

    MessageMicro getMessageLite(ClassLoader loader, String name, byte[] data);

    List<MessageMicro> getMessageLiteList(byte[] data) throws IOException;

    List<MessageMicro> getMessageLiteList(byte[] data, String pkg) throws IOException;

    List<MessageMicro> getMessageLiteList(ClassLoader loader, byte[] data, String pkg) throws IOException;

    List<MessageMicro> getMessageLiteList(ClassLoader loader, byte[] data) throws IOException;
}
