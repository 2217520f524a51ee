package com.baidu.baiduwalknavi.routebook.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.google.protobuf.micro.MessageMicro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PbListParserTest {

    /** A reply as the server packs it: head length, head, then the messages the head points at. */
    private static byte[] reply(byte[]... messages) throws Exception {
        RepHead head = new RepHead();
        int offset = 0;
        for (byte[] m : messages) {
            head.addMessageHead(new RepHead.MessageHead().setOffset(offset).setLength(m.length));
            offset += m.length;
        }
        byte[] headBytes = head.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteBuffer.allocate(4).putInt(headBytes.length).array());
        out.write(headBytes);
        for (byte[] m : messages) {
            out.write(m);
        }
        return out.toByteArray();
    }

    @Test
    public void readsTheResultThenEachMessageAsTheNamedClass() throws Exception {
        RepHead inner = new RepHead().addMessageHead(new RepHead.MessageHead().setOffset(300).setLength(70000));
        byte[] data = reply(new Result().setError(7).toByteArray(), inner.toByteArray());

        List<MessageMicro> list = PbListParser.parseMessageList(data, RepHead.class.getName());

        assertEquals(2, list.size());
        assertEquals(7, ((Result) list.get(0)).getError());
        RepHead.MessageHead h = ((RepHead) list.get(1)).getMessageHead(0);
        assertEquals(300, h.getOffset());
        assertEquals(70000, h.getLength());
    }

    @Test(expected = IOException.class)
    public void refusesAListWithAClassItCannotLoad() throws Exception {
        byte[] data = reply(new Result().setError(1).toByteArray(), new Result().toByteArray());
        PbListParser.parseMessageList(data, "com.baidu.entity.pb.NoSuchMessage");
    }

    @Test
    public void refusesDataShorterThanTheHeadLength() throws Exception {
        assertNull(PbListParser.parseMessageList(new byte[3], RepHead.class.getName()));
    }
}
