package com.baidu.mapframework.commonlib.asynchttp;

import java.io.UnsupportedEncodingException;

/**
 * Base64 encoding and decoding (RFC 2045), in one go or piece by piece through a Coder (used by
 * Base64OutputStream). Flags as in android.util.Base64.
 */
public class Base64 {
    public static final int DEFAULT = 0;
    public static final int NO_PADDING = 1;
    public static final int NO_WRAP = 2;
    public static final int CRLF = 4;
    public static final int URL_SAFE = 8;
    public static final int NO_CLOSE = 16;

    private Base64() {
    }

    /**
     * Turns input into output; process may be called repeatedly, the last time with finish true.
     */
    abstract static class Coder {
        public byte[] output;
        public int op;

        public abstract boolean process(byte[] input, int offset, int len, boolean finish);

        public abstract int maxOutputSize(int len);
    }

    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static byte[] encode(byte[] input, int flags) {
        Encoder encoder = new Encoder(flags, null);
        encoder.output = new byte[encoder.maxOutputSize(input.length)];
        encoder.process(input, 0, input.length, true);
        byte[] out = new byte[encoder.op];
        System.arraycopy(encoder.output, 0, out, 0, encoder.op);
        return out;
    }

    public static byte[] decode(String str, int flags) {
        return decode(str.getBytes(), flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        Decoder decoder = new Decoder(flags, new byte[input.length * 3 / 4 + 3]);
        if (!decoder.process(input, 0, input.length, true)) {
            throw new IllegalArgumentException("bad base-64");
        }
        byte[] out = new byte[decoder.op];
        System.arraycopy(decoder.output, 0, out, 0, decoder.op);
        return out;
    }

    static class Encoder extends Coder {
        /** Characters per line before a line break, as in MIME. */
        private static final int LINE_GROUPS = 19;
        private static final byte[] ENCODE =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
        private static final byte[] ENCODE_WEBSAFE =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

        private final byte[] alphabet;
        private final boolean doPadding;
        private final boolean doNewline;
        private final boolean doCr;
        /** Bytes held back until a group of three is complete. */
        private final byte[] tail = new byte[2];
        private int tailLen;
        private int groups;

        Encoder(int flags, byte[] output) {
            this.output = output;
            doPadding = (flags & NO_PADDING) == 0;
            doNewline = (flags & NO_WRAP) == 0;
            doCr = (flags & CRLF) != 0;
            alphabet = (flags & URL_SAFE) == 0 ? ENCODE : ENCODE_WEBSAFE;
        }

        @Override
        public int maxOutputSize(int len) {
            int n = (len + tailLen + 2) / 3 * 4 + 4;
            if (doNewline) {
                n += ((len + tailLen) / (LINE_GROUPS * 3) + 2) * (doCr ? 2 : 1);
            }
            return n;
        }

        @Override
        public boolean process(byte[] input, int offset, int len, boolean finish) {
            op = 0;
            int end = offset + len;
            int p = offset;
            while (tailLen + (end - p) >= 3) {
                int b0 = tailLen > 0 ? tail[0] : input[p++];
                int b1 = tailLen > 1 ? tail[1] : (tailLen == 1 ? input[p++] : input[p++]);
                int b2 = input[p++];
                tailLen = 0;
                writeGroup(b0 & 0xff, b1 & 0xff, b2 & 0xff, 3);
            }
            while (p < end) {
                tail[tailLen++] = input[p++];
            }
            if (finish) {
                if (tailLen == 1) {
                    writeGroup(tail[0] & 0xff, 0, 0, 1);
                } else if (tailLen == 2) {
                    writeGroup(tail[0] & 0xff, tail[1] & 0xff, 0, 2);
                }
                tailLen = 0;
                if (doNewline && groups > 0) {
                    newline();
                }
            }
            return true;
        }

        private void writeGroup(int b0, int b1, int b2, int count) {
            int v = (b0 << 16) | (b1 << 8) | b2;
            output[op++] = alphabet[(v >> 18) & 0x3f];
            output[op++] = alphabet[(v >> 12) & 0x3f];
            if (count > 1) {
                output[op++] = alphabet[(v >> 6) & 0x3f];
            } else if (doPadding) {
                output[op++] = '=';
            }
            if (count > 2) {
                output[op++] = alphabet[v & 0x3f];
            } else if (doPadding) {
                output[op++] = '=';
            }
            groups++;
            if (doNewline && groups == LINE_GROUPS) {
                newline();
            }
        }

        private void newline() {
            if (doCr) {
                output[op++] = '\r';
            }
            output[op++] = '\n';
            groups = 0;
        }
    }

    static class Decoder extends Coder {
        private static final int SKIP = -1;
        private static final int EQUALS = -2;
        private static final int BAD = -3;

        private final int[] alphabet = new int[256];
        private int value;
        private int count;
        private boolean ended;

        Decoder(int flags, byte[] output) {
            this.output = output;
            java.util.Arrays.fill(alphabet, BAD);
            String chars = (flags & URL_SAFE) == 0
                    ? "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                    : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
            for (int i = 0; i < chars.length(); i++) {
                alphabet[chars.charAt(i)] = i;
            }
            alphabet['='] = EQUALS;
            alphabet[' '] = SKIP;
            alphabet['\t'] = SKIP;
            alphabet['\r'] = SKIP;
            alphabet['\n'] = SKIP;
        }

        @Override
        public int maxOutputSize(int len) {
            return len * 3 / 4 + 10;
        }

        @Override
        public boolean process(byte[] input, int offset, int len, boolean finish) {
            op = 0;
            for (int p = offset; p < offset + len; p++) {
                int d = alphabet[input[p] & 0xff];
                if (d == SKIP) {
                    continue;
                }
                if (d == BAD) {
                    return false;
                }
                if (d == EQUALS) {
                    ended = true;
                    continue;
                }
                if (ended) {
                    return false;
                }
                value = (value << 6) | d;
                count++;
                if (count == 4) {
                    output[op++] = (byte) (value >> 16);
                    output[op++] = (byte) (value >> 8);
                    output[op++] = (byte) value;
                    value = 0;
                    count = 0;
                }
            }
            if (finish) {
                if (count == 1) {
                    return false;
                } else if (count == 2) {
                    output[op++] = (byte) (value >> 4);
                } else if (count == 3) {
                    output[op++] = (byte) (value >> 10);
                    output[op++] = (byte) (value >> 2);
                }
                value = 0;
                count = 0;
            }
            return true;
        }
    }
}
