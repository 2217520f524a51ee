/*
 * Builds and parses the KML text exchanged over Bluetooth: a confirmation document carrying a
 * random six-digit code, and a Placemark document built from a BluetoothMessage. Free-text fields
 * are cut to 23 characters and phone numbers are normalized before they are inserted.
 * extractBetween pulls out the text between two markers, such as the confirm tags. The class is
 * static-only and has a private constructor.
 */
package com.baidu.baidumaps.share.carconnect.bluetooth;

import java.util.Random;

public class KmlMessages {
    /**
     * 确认码的开始标记
     */
    public static final String CONFIRM_START = "<EX_Confirm>";

    /**
     * 确认码的结束标记
     */
    public static final String CONFIRM_END = "</EX_Confirm>";

    private KmlMessages() {
    }

    /**
     * Returns an empty string for null and keeps only the first 23 characters of longer input, so
     * a 30-character name becomes its first 23 characters.
     */
    private static String truncate(String orig) {
        String str;
        if (orig == null) {
            str = "";
        } else if (orig.length() > 23) {
            str = orig.substring(0, 23);
        } else {
            str = orig;
        }
        return str;
    }

    /**
     * 生成6位随机数字验证码
     */
    private static String randomCode() {
        int len = 6;
        // Each of the six positions is an independent digit from 0 to 9 appended as text, so
        // leading zeros survive, as in 047193.
        Random rand = new Random();
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < len; i++) {
            res.append(rand.nextInt(10));
        }
        return res.toString();
    }

    public static String extractBetween(String text, String startStr, String endStr) {
        String result = "";

        if (text == null) {
            return result;
        }
        // Only the first occurrence of each marker is used. The result is empty if text is null or
        // either marker is missing. For <EX_Confirm>123456</EX_Confirm> with CONFIRM_START and
        // CONFIRM_END it returns 123456.
        int start = text.indexOf(startStr);
        int end = text.indexOf(endStr);
        if ((-1 != start) && (-1 != end)) {
            result = text.substring(start + startStr.length(), end);
        }
        return result;
    }

    /**
     * 构造发送给对方的确认消息，生成的6位验证码同时写入 randIds[0]
     *
     * @return 确认消息的 KML 内容：
     *         <?xml version=\"1.0\" encoding=\"UTF-8\"?>
     *         <kml xmlns=\"http://earth.google.com/kml/2.1\">
     *         <EX_APL>百度地图</EX_APL>
     *         <EX_Confirm>6位数字</EX_Confirm>
     *         </kml>
     */
    public static String buildConfirmKml(String[] randIds) {
        StringBuffer kml = new StringBuffer();
        kml.append("<" + "?xml version=\"1.0\" encoding=\"UTF-8\"?" + ">");
        kml.append("\n");
        kml.append("<"
                + "kml xmlns=\"http://earth.google.com/kml/2.1\""
                + ">");
        kml.append("\n");
        kml.append("<EX_APL>百度地图</EX_APL>");
        kml.append("\n");
        // randIds must have at least one slot. The code is stored there before it is written into
        // the document, so the caller holds the same code that is sent.
        randIds[0] = randomCode();
        kml.append(CONFIRM_START + randIds[0] + CONFIRM_END);
        kml.append("\n");
        kml.append("</kml>");
        return kml.toString();
    }

    /**
     * 截掉逗号及其后的内容；不含短横线时去掉左括号，右括号换成短横线
     *
     * @param strPhone 电话号码
     * @return 形如0777-1234567
     */
    public static String normalizePhone(String strPhone) {
        // 截掉逗号及其后的内容
        String newPhone = strPhone;
        // strPhone must be non-null. For example, (0777)1234567,8 loses ,8 here. Then, because it
        // has no dash, the ( is removed and the ) becomes a dash, giving 0777-1234567. A number
        // that already contains a dash keeps its parentheses.
        if (newPhone.contains(",")) {
            int index = newPhone.indexOf(",");
            newPhone = newPhone.substring(0, index);
        }

        // 小括号兼容短横线-
        if (!newPhone.contains("-")) {
            if (newPhone.contains("(")) {
                newPhone = newPhone.replace("(", "");
            }
            if (newPhone.contains(")")) {
                newPhone = newPhone.replace(")", "-");
            }
        }

        return newPhone;
    }

    /**
     * 比如<EX_SendName>张三</EX_SendName> 表示发送消息的人的名字是张三
     *
     * @return 消息为 null 时返回 null，发送人名字为 null 时返回空串，否则返回如下 KML 内容：
     *         <?xml version=\"1.0\" encoding=\"UTF-8\"?>
     *         <kml xmlns=\"http://earth.google.com/kml/2.1\">
     *         <EX_SenderInfo>
     *         <EX_SendName>我的名字</EX_SendName>
     *         </EX_SenderInfo>
     *         <Placemark>
     *         <Point>
     *         <coordinates>坐标1,坐标2</coordinates>
     *         </Point>
     *         <name>名称</name>
     *         <EX_Address>地址</EX_Address>
     *         <EX_Phone>010-xxxxxxxx</EX_Phone>
     *         <EX_MeetingTime></EX_MeetingTime>
     *         <description>描述</description>
     *         </Placemark>
     *         </kml>
     */
    public static String buildMessageKml(BluetoothMessage message) {
        String content = null;
        if (message == null) {
            return content;
        }
        StringBuffer kml = new StringBuffer();
        String xmlHead = "<" + "?xml version=\"1.0\" encoding=\"UTF-8\"?" + ">";
        String xmlns = "<" + "kml xmlns=\"http://earth.google.com/kml/2.1\"" + ">";
        kml.append(xmlHead);
        kml.append("\n");
        kml.append(xmlns);
        kml.append("\n");
        kml.append("<EX_SenderInfo>");
        kml.append("\n");
        kml.append("<EX_SendName>");
        // The send-name check runs after the header has been appended, and that partial text is
        // discarded when the method returns early.
        if (message.getSendName() != null) {
            kml.append(message.getSendName());
        } else {
            return "";
        }
        kml.append("</EX_SendName>");
        kml.append("\n");
        kml.append("</EX_SenderInfo>");
        kml.append("\n");
        kml.append("<Placemark>");
        kml.append("\n");
        kml.append("<Point>");
        kml.append("\n");
        // Latitude is written first and longitude second, each as the already encoded string held
        // by the message.
        kml.append("<coordinates>" + message.getLatitude() + ","
                + message.getLongitude() + "</" + "coordinates>");
        kml.append("\n");
        kml.append("</Point>");
        kml.append("\n");
        // 名称的长度限制在23个字符
        kml.append("<name>"
                + truncate(message.getName()) + "</name>");
        kml.append("\n");
        // 地址的长度限制在23个字符
        kml.append("<EX_Address>"
                + truncate(message.getAddress()) + "</EX_Address>");
        kml.append("\n");
        // 截掉逗号之后的部分, 小括号要兼容短横线
        kml.append("<EX_Phone>"
                + normalizePhone(message.getPhone()) + "</EX_Phone>");
        kml.append("\n");
        // The meeting time element is always emitted empty.
        kml.append("<EX_MeetingTime></EX_MeetingTime>");
        kml.append("\n");
        // 描述的长度限制在23个字符
        kml.append("<description>"
                + truncate(message.getDescription()) + "</description>");
        kml.append("\n");
        kml.append("</Placemark>");
        kml.append("\n");
        kml.append("</kml>");
        return kml.toString();
    }
}
