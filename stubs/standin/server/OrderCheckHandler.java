// Stand-in for the account check before the orders (qt=ckuserphone, AccountCheckModel) and for the
// orders web page it hands on. The check is answered in the program's framing of several messages:
// [4-byte big-endian head length][RepHead: offset and length of each message][messages], the first
// a Result: error 1002 without a signed-in user's session ("bduss", the sign-in's "bduss-" token), else 0
// and a Ckuserphone whose url is this server's orders page of that user. The page ("/orders") shows the
// user's number; no order is placed through this server, so its list is empty.
package standin.server;

import com.baidu.entity.pb.Ckuserphone;
import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.google.protobuf.micro.MessageMicro;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class OrderCheckHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        String user = r.param("bduss");
        if ("/orders".equals(r.path)) {
            String page = "<html><head><title>我的订单</title></head><body><h1>"
                    + user.substring(user.indexOf('-') + 1).replace("&", "&amp;").replace("<", "&lt;") + "</h1><p>暂无订单</p></body></html>";
            return Answer.bytes(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        if (!user.startsWith("bduss-")) {
            return framed(new Result().setError(1002));
        }
        String url = System.getProperty("map.server") + "/orders?bduss=" + URLEncoder.encode(user, "UTF-8");
        return framed(new Result().setError(0), new Ckuserphone().setUrl(url));
    }

    private static Answer framed(MessageMicro... messages) {
        RepHead head = new RepHead();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (MessageMicro m : messages) {
            byte[] data = m.toByteArray();
            head.addMessageHead(new RepHead.MessageHead().setOffset(body.size()).setLength(data.length));
            body.write(data, 0, data.length);
        }
        byte[] headData = head.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteBuffer.allocate(4).putInt(headData.length).array(), 0, 4);
        out.write(headData, 0, headData.length);
        out.write(body.toByteArray(), 0, body.size());
        return Answer.bytes(out.toByteArray(), "application/octet-stream");
    }
}
