/*
 * Exposes protobuf-micro parsing to components by forwarding each call unchanged to ProtobufUtils
 * and returning its result. The class holds no state and adds no checks or error handling of its
 * own. The overloads differ in whether the caller also gives a package, a ClassLoader, or an
 * offset and size within the byte array.
 */
package com.baidu.mapframework.componentimpl;

import com.baidu.mapframework.api2.ComProtobufApi;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.List;

public class ProtobufApiImpl implements ComProtobufApi {

    @Override
    public MessageMicro getMessageLite(String name, byte[] data) {
        return ProtobufUtils.getMessageLite(name, data);
    }

    @Override
    public MessageMicro getMessageLite(String pkg, String name, byte[] data) {
        return ProtobufUtils.getMessageLite(pkg, name, data);
    }

    @Override
    public MessageMicro getMessageLite(String name, byte[] data, int offset, int size) {
        // offset and size select a slice of data and are passed on without any range check here.
        return ProtobufUtils.getMessageLite(name, data, offset, size);
    }

    @Override
    public MessageMicro getMessageLite(String pkg, String name, byte[] data, int offset, int size) {
        return ProtobufUtils.getMessageLite(pkg, name, data, offset, size);
    }

    @Override
    public MessageMicro getMessageLite(ClassLoader loader, String name, byte[] data, int offset,
            int size) {
        // The caller's loader is passed through unchanged alongside the name and slice.
        return ProtobufUtils.getMessageLite(loader,name,data,offset,size);
    }

    @Override
    public MessageMicro getMessageLite(ClassLoader loader, String pkg, String name, byte[] data,
            int offset, int size) {
        return ProtobufUtils.getMessageLite(loader,pkg,name,data,offset,size);
    }

    @Override
    public MessageMicro getMessageLite(ClassLoader loader, String pkg, String name, byte[] data) {
        return ProtobufUtils.getMessageLite(loader,pkg,name,data);
    }

    @Override
    public MessageMicro getMessageLite(ClassLoader loader, String name, byte[] data) {
        return ProtobufUtils.getMessageLite(loader,name,data);
    }


    @Override
    public List<MessageMicro> getMessageLiteList(byte[] data) throws IOException {
        return ProtobufUtils.getMessageLiteList(data);
    }

    @Override
    public List<MessageMicro> getMessageLiteList(byte[] data, String pkg) throws IOException {
        return ProtobufUtils.getMessageLiteList(data,pkg);
    }

    @Override
    public List<MessageMicro> getMessageLiteList(ClassLoader loader, byte[] data, String pkg) throws IOException {
        return ProtobufUtils.getMessageLiteList(loader,data,pkg);
    }

    @Override
    public List<MessageMicro> getMessageLiteList(ClassLoader loader, byte[] data) throws IOException {
        return ProtobufUtils.getMessageLiteList(loader,data);
    }

}
