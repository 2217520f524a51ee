/*
 * Converts primitives, strings and booleans to and from byte arrays for the bridge codec.
 * Multi-byte numbers use little-endian order (least significant byte first), so each toBytes
 * method matches its bytesTo counterpart; floats and doubles travel as their IEEE bit patterns
 * through the int and long routines. The At variants read or write at an offset inside a larger
 * buffer, and the OrDefault variants give a fallback for null or empty input.
 */
package com.baidu.bainuo.component.servicebridge.codec;

/**
 * 二进制的序列化与反序列化工具类
 *
 */
public class ByteUtils {


    /**
     * float to little-endian bytes
     */
    public static byte[] floatToBytes(float value) {
        // Fills b big-endian first, then the swap loop reverses it; e.g. 1.0f has bits 0x3F800000,
        // b becomes 3F 80 00 00 and the result is 00 00 80 3F, which bytesToFloat reads back.
        int intBits = Float.floatToIntBits(value);
        byte[] b = new byte[4];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (intBits >> (24 - i * 8));
        }
        byte[] dist = new byte[4];
        System.arraycopy(b, 0, dist, 0, 4);
        byte tmp;
        // Two swaps (0 with 3, 1 with 2) reverse all four bytes.
        for (int i = 0; i < 2; i++) {
            tmp = dist[i];
            dist[i] = dist[4 - i - 1];
            dist[4 - i - 1] = tmp;
        }
        return dist;
    }


    /**
     * short to bytes
     */
    public static byte[] shortToBytes(short value) {
        byte[] targets = new byte[2];
        // Low byte first, so (short) 0x1234 becomes {0x34, 0x12}.
        targets[0] = (byte) (value & 0xff);
        targets[1] = (byte) ((value & 0xff00) >> 8);
        return targets;
    }


    /**
     * char to bytes
     */
    public static byte[] charToBytes(char value) {
        byte[] targets = new byte[2];
        targets[0] = (byte) (value);
        targets[1] = (byte) (value >> 8);
        return targets;
    }


    /**
     * 长整数转换成字节
     *
     * @param a 值
     * @return 字节数组
     */
    public static byte[] longToBytes(long a) {
        byte[] targets = new byte[8];
        // Byte k holds bits 8k to 8k+7, least significant first.
        targets[0] = (byte) (a & 0xff);
        targets[1] = (byte) (a >> 8 & 0xff);
        targets[2] = (byte) (a >> 16 & 0xff);
        targets[3] = (byte) (a >> 24 & 0xff);
        targets[4] = (byte) (a >> 32 & 0xff);
        targets[5] = (byte) (a >> 40 & 0xff);
        targets[6] = (byte) (a >> 48 & 0xff);
        targets[7] = (byte) (a >> 56 & 0xff);
        return targets;
    }


    /**
     * 字节转换成长整数
     *
     * @param bytes 字节数组
     * @return 长整数
     */
    public static long bytesToLong(byte[] bytes) {
        return bytesToLongAt(bytes, 0);
    }


    /**
     * 字节转换成长整数
     *
     * @param bytes 字节数组
     * @param pos   起始的位置
     * @return 长整数
     */
    public static long bytesToLongAt(byte[] bytes, int pos) {
        // Reads eight bytes starting at pos, so pos + 7 must be inside the array. Each byte is
        // masked after shifting because Java sign-extends bytes: byte 0x80 cast to long and
        // shifted by 8 is 0xFFFF...8000, and the mask keeps only 0x8000.
        long a = bytes[pos++] & 0xff |
                (long) bytes[pos++] << 8 & 0xff00L |
                (long) bytes[pos++] << 16 & 0xff0000L |
                (long) bytes[pos++] << 24 & 0xff000000L |
                (long) bytes[pos++] << 32 & 0xff00000000L |
                (long) bytes[pos++] << 40 & 0xff0000000000L |
                (long) bytes[pos++] << 48 & 0xff000000000000L |
                (long) bytes[pos] << 56 & 0xff00000000000000L;
        return a;
    }


    /**
     * bytes to int
     */
    public static int bytesToInt(byte[] bytes) {
        // Needs at least four bytes; the masks strip sign extension the same way as in
        // bytesToLongAt.
        return (bytes[0] & 0xff | (bytes[1] << 8) & 0xff00 | (bytes[2] << 16) & 0xff0000 | (bytes[3] << 24) & 0xff000000);
    }


    /**
     * bytes to int, read from {@code start}
     */
    public static int bytesToIntAt(byte[] bytes, int start) {
        return (bytes[start] & 0xff | (bytes[start + 1] << 8) & 0xff00 | (bytes[start + 2] << 16) & 0xff0000 | (bytes[start + 3] << 24) & 0xff000000);
    }

    /**
     * bytes to int, or {@code def} for null or empty bytes
     */
    public static int bytesToIntOrDefault(byte[] bytes,int def) {
        // Only null and zero-length arrays get the default; any other array still has to hold four
        // bytes.
        if(bytes == null || bytes.length<=0) return  def;
        return (bytes[0] & 0xff | (bytes[1] << 8) & 0xff00 | (bytes[2] << 16) & 0xff0000 | (bytes[3] << 24) & 0xff000000);
    }

    /**
     * int to bytes
     */
    public static byte[] intToBytes(int a) {
        return new byte[]{
                (byte) ((a) & 0xFF),
                (byte) ((a >> 8) & 0xFF),
                (byte) ((a >> 16) & 0xFF),
                (byte) ((a >> 24) & 0xFF)
        };
    }

    /**
     * int to bytes, written into {@code bytes} from {@code start}
     */
    public static void intToBytesAt(int a, byte[] bytes, int start) {
        // Inverse of bytesToIntAt; the caller must provide room for four bytes from start.
        bytes[start] = (byte) ((a) & 0xFF);
        bytes[start + 1] = (byte) ((a >> 8) & 0xFF);
        bytes[start + 2] = (byte) ((a >> 16) & 0xFF);
        bytes[start + 3] = (byte) ((a >> 24) & 0xFF);
    }


    /**
     * double to bytes
     */
    public static byte[] doubleToBytes(double a) {
        return longToBytes(Double.doubleToLongBits(a));
    }


    /**
     * string to bytes
     */
    public static byte[] stringToBytes(String str) {
        // Uses the platform default charset, the same one bytesToString decodes with.
        return str.getBytes();
    }


    /**
     * bytes to short
     */
    public static short bytesToShort(byte[] targets) {
        // Little-endian pair, the inverse of shortToBytes.
        return (short) (targets[0] & 0xff | (targets[1] << 8) & 0xff00);
    }


    /**
     * bytes to char
     */
    public static char bytesToChar(byte[] targets) {
        return (char) (targets[0] & 0xff | (targets[1] << 8) & 0xff00);
    }


    /**
     * bytes to float
     */
    public static float bytesToFloat(byte[] getBytes) {
        return Float.intBitsToFloat(bytesToInt(getBytes));
    }

    /**
     * little-endian bytes to float, read from {@code pos}
     */
    public static float bytesToFloatAt(byte[] bytes, int pos) {
        // The bits are assembled as an int, widened to long, and only the low 32 bits are kept by
        // the cast back to int before conversion.
        long a = bytes[pos++] & 0xff |
                bytes[pos++] << 8 & 0xff00 |
                bytes[pos++] << 16 & 0xff0000 |
                bytes[pos] << 24 & 0xff000000;
        return Float.intBitsToFloat((int) a);
    }

    /**
     * bytes to double
     */
    public static double bytesToDouble(byte[] targets) {
        return Double.longBitsToDouble(bytesToLong(targets));
    }


    /**
     * boolean to bytes
     */
    public static byte[] booleanToBytes(boolean b) {
        return new byte[]{
                (byte) (b ? 1 : 0)
        };
    }


    /**
     * bytes to boolean
     */
    public static boolean bytesToBoolean(byte[] getBytes) {
        if(getBytes != null && getBytes.length >0) {
            // Any positive first byte reads as true; zero and bytes from 0x80 to 0xFF, which are
            // negative in Java, read as false.
            return getBytes[0] > 0;
        }
        return  false;
    }

    public static boolean bytesToBooleanOrDefault(byte[] getBytes, boolean def) {
        boolean value = def;
        if(getBytes != null && getBytes.length >0) {
            value =  getBytes[0] > 0 ? true : false;
        }
        return  value;
    }

    /**
     * bytes to string
     */
    public static String bytesToString(byte[] getBytes) {
        // An empty string encodes to a zero-length array, so that round trip comes back as null
        // rather than "".
        if(getBytes == null || getBytes.length <= 0) return  null;
        return new String(getBytes);
    }
}
