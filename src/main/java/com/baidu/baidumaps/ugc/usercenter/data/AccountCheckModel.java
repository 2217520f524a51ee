/*
 * Requests a phone check for the logged-in account and reports the outcome through a
 * caller-supplied Handler. requestCheck builds a signed GET URL and hands it to AsyncHttpClient,
 * which delivers the response bytes to the inner ResponseHandler. parseResponse decodes the
 * length-prefixed protobuf frame, stores the Ckuserphone model in userPhone and sends message 1.
 * Failure paths send what 0, and arg1 carries the server error code when the server reported one.
 * getUserPhone has a value only after a message 1 has arrived.
 */
package com.baidu.baidumaps.ugc.usercenter.data;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.ugc.usercenter.api.UserCenterUrlParams;
import com.baidu.entity.pb.Ckuserphone;
import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.http.Header;

public class AccountCheckModel {
    /**
     * Receives the outcome messages: what 1 when a model was parsed, what 0 for a failure.
     */
    private Handler handler;

    /**
     * Set by parseResponse just before it sends message 1, and null until then.
     */
    private Ckuserphone userPhone;

    public AccountCheckModel(Handler handler) {
        this.handler = handler;
    }

    public void requestCheck() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(UserCenterUrlParams.URL_SCHEME);
        builder.encodedAuthority(UserCenterUrlParams.CLIENT_DOMAIN);
        builder.encodedPath("/phpui2/");
        builder.appendQueryParameter("qt", "ckuserphone");
        builder.appendQueryParameter("rp_format", "pb");
        builder.appendQueryParameter("bduss", AccountManager2.getInstance().getBduss());
        // The current location is sent as "longitude,latitude" in the loc parameter; if encoding
        // throws, loc is sent empty.
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        String locString = locData.longitude + "," + locData.latitude;
        String temp = "";
        try {
            temp = URLEncoder.encode(locString,"UTF-8");
        } catch (UnsupportedEncodingException e) { }
        builder.appendQueryParameter("loc",temp);
        builder.appendQueryParameter("c", String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()));
        builder.appendQueryParameter("from", "baidumapclient");
        String url = builder.build().toString();
        // The phone-info string is appended to the built URL as text, and the result is parsed
        // again so that the sign below covers those parameters too.
        url = url + SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(url).buildUpon();
        // The sign is the MD5 signature of the whole encoded query built so far, so it must be
        // added after every other parameter.
        builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery()));
        url = builder.build().toString();

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new ResponseHandler());
    }

    public Ckuserphone getUserPhone() {
        return userPhone;
    }

    /**
     * Turns the transport outcome into handler messages: a transport failure, an empty body or a
     * parse exception each become what 0.
     */
    class ResponseHandler extends BinaryHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] binaryData) {
            if (binaryData == null || binaryData.length <= 0) {
                // error no data
                handler.sendEmptyMessage(0);
                return;
            }
            try {
                // Any exception from parseResponse, such as a frame shorter than its declared
                // lengths, is reported as what 0.
                parseResponse(binaryData);
            } catch (Exception e) {
                // error parse data
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] binaryData, Throwable error) {

            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Decodes a frame laid out as a 4-byte big-endian header length, then a RepHead, then message
     * bodies placed by offsets counted from the end of the header. For example, with headLen 10
     * the bodies start at byte 14, and a message head with offset 5 and length 20 is read from
     * bytes 19 to 38.
     */
    private void parseResponse(byte[] pbHead_res) throws IOException {
        if (pbHead_res == null) {
            // error no data
            handler.sendEmptyMessage(0);
            return;
        }
        // Wrapping the first four bytes throws on a body shorter than four bytes, and onSuccess
        // turns that into what 0.
        ByteBuffer rp = ByteBuffer.wrap(pbHead_res, 0, 4);
        rp.order(ByteOrder.BIG_ENDIAN);
        int headLen = rp.getInt();

        ByteArrayInputStream in = new ByteArrayInputStream(pbHead_res, 4,
                headLen);
        byte[] headData = ProtobufUtils.readStream(in);
        
        RepHead repHead = RepHead.parseFrom(headData);

        int messageCount = repHead.getMessageHeadCount();
        int offset = headLen + 4;
        for(int i = 0;i < messageCount; i++){
            RepHead.MessageHead messageHead = repHead.getMessageHead(i);
            int length = messageHead.getLength();
            int msgOffset = offset + messageHead.getOffset();
            // The first message is read as a Result, and a nonzero error ends parsing before any
            // model is read.
            if (i == 0) {
                // 检查错误信息
                ByteArrayInputStream inResult = new ByteArrayInputStream(pbHead_res,
                        msgOffset, length);
                byte[] resultData = ProtobufUtils.readStream(inResult);
                Result result = Result.parseFrom(resultData);

                if (result.getError() != 0) {
                    // check fail
                    Message message = new Message();
                    message.what = 0;
                    // arg1 carries the server's error code, so the receiver can tell it apart from
                    // a transport or parse failure, where arg1 stays 0.
                    message.arg1 = result.getError();
                    handler.sendMessage(message);
                    return;
                }
            } else {
                ByteArrayInputStream inModel = new ByteArrayInputStream(pbHead_res,
                        msgOffset, length);
                byte[] modelData = ProtobufUtils.readStream(inModel);
                // Each message after the first is parsed as a Ckuserphone, and message 1 is sent
                // once per such message.
                userPhone =  Ckuserphone.parseFrom(modelData);
                handler.sendEmptyMessage(1);
            }
        }
        // Fewer than two message heads means there was no model to read, so failure is reported.
        if (messageCount < 2) {
            // no model data
            handler.sendEmptyMessage(0);
        }
    }

    /** Same as requestCheck. */
    public void requestAccountInfo() {
        requestCheck();
    }
}
