/*
 * Splits one buffer into protobuf messages. The buffer starts with a 4-byte big-endian size, then
 * a RepHead of that size whose message heads give each message's offset and length. The first
 * message is parsed as Result. Every later one is parsed by calling, through reflection, the
 * static parseFrom(byte[]) of the class named by class_.
 */
package com.baidu.baiduwalknavi.routebook.k;

import android.text.TextUtils;

import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * protobuff列表解析工具类
 */
public class PbListParser {
    /**
     * @param data pb数据
     * @param class_ pb类
     * @return 消息列表
     * @throws IOException
     */
    public static List<MessageMicro> parseMessageList(byte[] data, String class_) throws IOException
    {
        //data validation
        if (data == null || data.length < 4 || TextUtils.isEmpty(class_)) {
            // Null rather than an empty list means the buffer cannot hold the size prefix or no
            // class name was given.
            return null;
        }
        
        ArrayList<MessageMicro> result = new ArrayList<MessageMicro>();
        
        //get size of repHead
        ByteBuffer byteBuf = ByteBuffer.wrap(data, 0, 4);
        byteBuf.order(ByteOrder.BIG_ENDIAN);
        int size = byteBuf.getInt();
        //parse repHead
        RepHead repHead = RepHead.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(data, 4, size)));
        // Each message head gives one message to parse, so the head count sets the list size.
        int headCount = repHead.getMessageHeadCount();
        
        // Message offsets count from the first byte after the head; e.g. size 20 and a head offset
        // of 5 put the message at byte 4 + 20 + 5 = 29.
        int offset = 4 + size;
        for (int i = 0; i < headCount; i++) {
            RepHead.MessageHead msgHead = repHead.getMessageHead(i);
            int msgSize = msgHead.getLength();
            int msgOffset = offset + msgHead.getOffset();
            // Index 0 is parsed as Result whatever class_ names, so callers get a Result first and
            // their own type after it.
            if (i == 0) {
                Result res = Result.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(data, msgOffset, msgSize)));
                result.add(res);
            } else {
                try {
                    Class<?> klass = Class.forName(class_);
                    Method method = klass.getDeclaredMethod("parseFrom", byte[].class);
                    if (method != null) {
                        method.setAccessible(true);
                        final MessageMicro message = (MessageMicro) method.invoke(null, ProtobufUtils.readStream(new ByteArrayInputStream(data, msgOffset, msgSize)));
                        result.add(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any reflection or parse failure on a later message aborts the whole call as
                    // an IOException, and the messages parsed so far are dropped.
                    throw new IOException(e);
                }
            }
        }
        
        return result;
    }
}
