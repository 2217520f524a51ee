/*
 * Encodes a tree of Java values into a compact byte form and decodes it back. Each value is a
 * 4-byte header, with a type code in the top 8 bits and a length or element count in the low 24
 * bits, followed by a payload whose shape depends on the type. serializeValue drives writeValue,
 * which picks a writer by runtime type and recurses into maps, lists, sets and object arrays.
 * deserialize drives readValue, which switches on the header type and recurses the same way, so
 * both sides must consume exactly the bytes the other produced. Parcelables travel as marshalled
 * Parcel bytes with their class name, Serializable values as Java object streams, and other
 * objects as JSON inside a ParcelWrapper parcel. Static helpers near the end convert numbers to
 * and from byte arrays low byte first.
 */
package com.baidu.bainuo.component.servicebridge.codec;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.tuan.core.util.Log;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every method is static, and the only shared field besides constants is the GSON instance, so
 * callers never create or configure an instance.
 */
public class ObjectParser {
    /**
     * Log tag for the reflection path in readParcelableWithClass and for the logger calls there.
     */
    public static final String TAG = "ObjectParser";

    /**
     * Wire type codes stored in the header's top byte; writer and reader on both ends must use the
     * same numbers, so changing one breaks decoding of data written with the old value.
     * TYPE_STRING below is 100.
     */
    private static final int TYPE_NULL = 0;
    private static final int TYPE_INT = 1;
    private static final int TYPE_MAP = 2;
    /**
     * No writer here emits the RESERVED_TYPE codes and readValue has no case for them, so a header
     * carrying one ends in its default branch and throws.
     */
    private static final int RESERVED_TYPE_3 = 3;
    private static final int TYPE_PARCELABLE = 4;
    private static final int TYPE_SHORT = 5;
    private static final int TYPE_LONG = 6;
    private static final int TYPE_FLOAT = 7;
    private static final int TYPE_DOUBLE = 8;
    private static final int TYPE_BOOLEAN = 9;
    private static final int RESERVED_TYPE_10 = 10;
    private static final int TYPE_LIST = 11;
    private static final int RESERVED_TYPE_12 = 12;
    private static final int TYPE_BYTE_ARRAY = 13;
    private static final int TYPE_STRING_ARRAY = 14;
    private static final int RESERVED_TYPE_15 = 15;
    private static final int TYPE_PARCELABLE_ARRAY = 16;
    private static final int TYPE_OBJECT_ARRAY = 17;
    private static final int TYPE_INT_ARRAY = 18;
    private static final int TYPE_LONG_ARRAY = 19;
    private static final int TYPE_BYTE = 20;
    private static final int TYPE_SERIALIZABLE = 21;
    private static final int RESERVED_TYPE_22 = 22;
    private static final int TYPE_BOOLEAN_ARRAY = 23;
    private static final int RESERVED_TYPE_24 = 24;
    private static final int TYPE_WRAPPED_OBJECT = 25;
    private static final int TYPE_SET = 26;

    /**
     * The codes jump from 26 to 30 here; every code in use, including TYPE_STRING at 100, stays
     * below 128, which keeps getType's signed shift from returning a negative number.
     */
    private static final int TYPE_FLOAT_ARRAY = 30;
    private static final int TYPE_DOUBLE_ARRAY = 31;
    private static final int TYPE_SHORT_ARRAY = 32;

    // 字符串类型
    private static final int TYPE_STRING = 100;

    /**
     * Low 24 bits of a header, so a length or count ranges from 0 to 16777215.
     */
    private static final int LENGTH_MASK = 0xFFFFFF;

    /**
     * One Gson instance reused by toJsonBytes and fromJsonBytes for every wrapped object.
     */
    private static final Gson GSON = new Gson();

    /**
     * 1 byte describe type, 3 bytes describe length
     */
    private final static int getType(int b) {
        // Example: header 0x64000003 masks to 0x64000000 and shifts down to 100, TYPE_STRING. The
        // shift is signed, so a top byte of 0x80 or more would come back negative and match no
        // case.
        return (b & 0xFF000000) >> 24;
    }

    public final static int getLength(int b) {
        // Example: header 0x64000003 gives length 3; for collections and arrays this field counts
        // elements, not bytes.
        return (b & LENGTH_MASK);
    }

    /**
     * @param type
     * @param length 0 to 16777215
     */
    public final static int makeHeader(int type, int length) {
        // An Error rather than an IOException, so it escapes the IOException catch in
        // serializeValue and reaches the caller.
        if (length > LENGTH_MASK) {
            throw new OutOfMemoryError();
        }
        // The type is shifted before the mask is applied, keeping only its low 8 bits;
        // makeHeader(TYPE_MAP, 3) yields 0x02000003.
        return (type << 24 & 0xFF000000) | (length & LENGTH_MASK);
    }

    /**
     * Builds the whole encoding in memory and returns it, or null if a writer throws IOException;
     * a failure partway never returns a partial array.
     */
    public static byte[] serializeValue(Object object) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            writeValue(object, outputStream);
            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after the IOException catch, since the try block returns on success.
        return null;
    }

    /**
     * Branch order matters: boxed numbers, collections and all arrays are also Serializable, and
     * String[] and Parcelable[] are also Object[], so the more specific checks must stay ahead of
     * the Object[] and Serializable branches.
     */
    private static void writeValue(Object value, OutputStream outputStream)
            throws IOException {
        // Null becomes a bare TYPE_NULL header with no payload; readValue returns null for it
        // regardless of the length field.
        if (value == null) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_NULL, 0)));
        } else
        // Core class
        if (value instanceof String) {
            // Strings go first; writeString turns an empty string into a TYPE_NULL header, so it
            // decodes as null.
            writeString((String) value, outputStream);
        } else if (value instanceof Integer) {
            writeInt((Integer) value, outputStream);
        } else if (value instanceof Short) {
            writeShort((Short) value, outputStream);
        } else if (value instanceof Long) {
            writeLong((Long) value, outputStream);
        } else if (value instanceof Float) {
            writeFloat((Float) value, outputStream);
        } else if (value instanceof Double) {
            writeDouble((Double) value, outputStream);
        } else if (value instanceof Boolean) {
            writeBoolean((Boolean) value, outputStream);
        } else if (value instanceof Byte) {
            writeByte((Byte) value, outputStream);

            // Collections
        } else if (value instanceof Map) {
            // Any Map, List or Set is flattened into a HashMap, ArrayList or HashSet on read,
            // whatever its original class or ordering.
            writeMap((Map<?, ?>) value, outputStream);
        } else if (value instanceof List) {
            writeList((List<?>) value, outputStream);
        } else if (value instanceof Set) {
            writeSet((Set<?>) value, outputStream);

            // Primitives arrays
        } else if (value instanceof float[]) {
            // Primitive arrays are Serializable too, so they must be caught here before the
            // Serializable branch; char[] has no branch of its own and falls through to Java
            // serialization.
            writeFloatArray((float[]) value, outputStream);
        } else if (value instanceof double[]) {
            writeDoubleArray((double[]) value, outputStream);
        } else if (value instanceof short[]) {
            writeShortArray((short[]) value, outputStream);
        } else if (value instanceof boolean[]) {
            writeBooleanArray((boolean[]) value, outputStream);
        } else if (value instanceof byte[]) {
            writeByteArray((byte[]) value, outputStream);
        } else if (value instanceof String[]) {
            // Must precede the Object[] test, because a String[] is also an Object[] and would
            // otherwise be written element by element with full value headers.
            writeStringArray((String[]) value, outputStream);


            // Parcelables
        } else if (value instanceof Parcelable) {
            // A class implementing both Parcelable and Serializable takes this Parcel route, since
            // it is tested first.
            writeParcelable((Parcelable) value, outputStream);
        } else if (value instanceof Parcelable[]) {
            writeParcelableArray((Parcelable[]) value, outputStream);

        } else if (value instanceof int[]) {
            writeIntArray((int[]) value, outputStream);
        } else if (value instanceof long[]) {
            writeLongArray((long[]) value, outputStream);
        } else if (value instanceof Object[]) {
            // Reference arrays not matched above, such as Integer[], write a count header and then
            // each element as a full tagged value; they read back as a plain Object[].
            writeObjectArray((Object[]) value, outputStream);
        } else if (value instanceof Serializable) {
            // Java serialization via serializeObject; enums, char[] and any other Serializable
            // type not matched above end here.
            writeSerializable((Serializable) value, outputStream);
        } else {
            // Everything else is converted to JSON and wrapped in a ParcelWrapper parcel, so it
            // only survives if Gson can rebuild it from its class name.
            writeWrappedObject(value, outputStream);
        }
    }

    /**
     * Writes length 1 where writeValue writes 0 for null; readValue ignores the length of a
     * TYPE_NULL header, so both decode alike.
     */
    private static void writeNull(OutputStream outputStream)
            throws IOException {
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_NULL, 1)));
    }

    // /////////////////////////////////////////////////////////////////////////
    // PRIMITIVES
    // /////////////////////////////////////////////////////////////////////////

    private static void writeInt(int value, OutputStream outputStream)
            throws IOException {
        // 先写type，length
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_INT, 1)));
        // The header length of 1 is a count of values, not bytes; readInteger ignores it and
        // always reads a fixed 4-byte payload.
        outputStream.write(ByteUtils.intToBytes(value));
    }

    /**
     * Payload is 2 bytes, which readShort reads back without consulting the header length.
     */
    private static void writeShort(short value, OutputStream outputStream)
            throws IOException {
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_SHORT, 1)));
        outputStream.write(ByteUtils.shortToBytes(value));
    }

    /**
     * Payload is 8 bytes, read back by readLong.
     */
    private static void writeLong(long value, OutputStream outputStream)
            throws IOException {
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_LONG, 1)));
        outputStream.write(ByteUtils.longToBytes(value));
    }

    /**
     * Payload is the 4-byte float bit pattern, read back by readFloat.
     */
    private static void writeFloat(float value, OutputStream outputStream)
            throws IOException {
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_FLOAT, 1)));
        outputStream.write(ByteUtils.floatToBytes(value));
    }

    /**
     * Payload is the 8-byte double bit pattern, read back by readDouble.
     */
    private static void writeDouble(double value, OutputStream outputStream)
            throws IOException {
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_DOUBLE, 1)));
        outputStream.write(ByteUtils.doubleToBytes(value));
    }

    /**
     * Payload is a single byte, 1 for true and 0 for false.
     */
    private static void writeBoolean(boolean value, OutputStream outputStream)
            throws IOException {
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_BOOLEAN, 1)));
        outputStream.write(ByteUtils.booleanToBytes(value));
    }

    private static void writeByte(byte value, OutputStream outputStream)
            throws IOException {
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_BYTE, 1)));
        // OutputStream.write(int) emits only the low 8 bits, so exactly one payload byte follows
        // the header.
        outputStream.write(value);
    }

    // /////////////////////////////////////////////////////////////////////////
    // COLLECTIONS
    // /////////////////////////////////////////////////////////////////////////

    private static void writeMap(Map<?, ?> map, OutputStream outputStream)
            throws IOException {
        // An empty map writes count 0 and no entries, and readMap turns count 0 into null, so
        // empty and null maps both decode as null.
        if (map == null || map.isEmpty()) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_MAP, 0)));
            return;
        }
        // The count is the number of entries; each entry follows as a tagged key and then a tagged
        // value. Example: {"a"=1} takes 17 bytes: map header, string header plus one byte, int
        // header plus four bytes.
        outputStream
                .write(ByteUtils.intToBytes(makeHeader(TYPE_MAP, map.size())));
        for (Map.Entry<?, ?> e : map.entrySet()) {
            writeValue(e.getKey(), outputStream);
            writeValue(e.getValue(), outputStream);
        }
    }

    private static void writeList(List<?> list, OutputStream outputStream)
            throws IOException {
        // Same empty rule as maps: an empty list decodes as null, not as an empty list.
        if (list == null || list.isEmpty()) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_LIST, 0)));
            return;
        }
        // Header count is the element count, and each element is written as a full tagged value,
        // so elements may be of mixed types or null.
        outputStream
                .write(ByteUtils.intToBytes(makeHeader(TYPE_LIST, list.size())));
        for (Object object : list) {
            writeValue(object, outputStream);
        }
    }

    private static void writeSet(Set<?> set, OutputStream outputStream)
            throws IOException {
        // Empty sets decode as null; non-empty ones are read back into a HashSet.
        if (set == null || set.isEmpty()) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_SET, 0)));
            return;
        }
        outputStream
                .write(ByteUtils.intToBytes(makeHeader(TYPE_SET, set.size())));
        for (Object object : set) {
            writeValue(object, outputStream);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // PRIMITIVE ARRAYS
    // /////////////////////////////////////////////////////////////////////////

    private static void writeIntArray(int[] values, OutputStream outputStream)
            throws IOException {
        // Empty and null int arrays share count 0, which readIntArray turns into null.
        if (values == null || values.length <= 0) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(
                    TYPE_INT_ARRAY, 0)));
            return;
        }
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_INT_ARRAY,
                values.length)));
        // Elements carry no headers of their own; each is 4 raw bytes, so the reader relies on the
        // count alone.
        for (int v : values) {
            outputStream.write(ByteUtils.intToBytes(v));
        }
    }

    private static void writeFloatArray(float[] values,
                                        OutputStream outputStream) throws IOException {
        // Float elements are 4 raw bytes each, with the count in the header.
        if (values == null || values.length <= 0) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(
                    TYPE_FLOAT_ARRAY, 0)));
            return;
        }
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_FLOAT_ARRAY,
                values.length)));
        for (float f : values) {
            outputStream.write(ByteUtils.floatToBytes(f));
        }
    }

    private static void writeDoubleArray(double[] values,
                                         OutputStream outputStream) throws IOException {
        // Double elements are 8 raw bytes each; an empty array decodes as null.
        if (values == null || values.length <= 0) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(
                    TYPE_DOUBLE_ARRAY, 0)));
            return;
        }
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_DOUBLE_ARRAY,
                values.length)));
        for (double d : values) {
            outputStream.write(ByteUtils.doubleToBytes(d));
        }
    }

    private static void writeLongArray(long[] values, OutputStream outputStream)
            throws IOException {
        // Long elements are 8 raw bytes each; an empty array decodes as null.
        if (values == null || values.length <= 0) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(
                    TYPE_LONG_ARRAY, 0)));
            return;
        }
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_LONG_ARRAY,
                values.length)));
        for (long l : values) {
            outputStream.write(ByteUtils.longToBytes(l));
        }
    }

    private static void writeShortArray(short[] values, OutputStream outputStream)
            throws IOException {
        // Short elements are 2 raw bytes each; an empty array decodes as null.
        if (values == null || values.length <= 0) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(
                    TYPE_SHORT_ARRAY, 0)));
            return;
        }
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_SHORT_ARRAY,
                values.length)));
        for (short s : values) {
            outputStream.write(ByteUtils.shortToBytes(s));
        }
    }

    private static void writeBooleanArray(boolean[] value,
                                          OutputStream outputStream) throws IOException {
        // Unlike the other array writers there is no null test here; a zero-length array still
        // writes count 0 and decodes as null.
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_BOOLEAN_ARRAY,
                value.length)));
        for (boolean b : value) {
            outputStream.write(ByteUtils.booleanToBytes(b));
        }
    }

    /**
     * Write byte array. Structure [length][byte] length can be 0
     */
    private static void writeByteArray(byte[] array, OutputStream outputStream)
            throws IOException {
        // The header length is the byte count and the bytes follow directly; writeParcelable also
        // uses this to store a class name.
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_BYTE_ARRAY,
                array.length)));
        outputStream.write(array);
    }

    // /////////////////////////////////////////////////////////////////////////
    // STRING AND STRING ARRAY
    // /////////////////////////////////////////////////////////////////////////

    private static void writeString(String string, OutputStream outputStream)
            throws IOException {
        // Both null and "" become TYPE_NULL, so an empty string decodes as null.
        if (isEmpty(string)) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_NULL, 0)));
            return;
        }

        // getBytes uses the platform default charset and the header stores the byte count, not the
        // character count; "abc" gives header 0x64000003 followed by 3 bytes.
        byte[] bytes = string.getBytes();
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_STRING, bytes.length)));
        outputStream.write(bytes);
    }

    /**
     * Payload is the full ObjectOutputStream output; its byte length goes in the header so the
     * reader knows where it ends.
     */
    private static void writeSerializable(Serializable value,
                                          OutputStream outputStream) throws IOException {
        if (value == null) {
            writeNull(outputStream);
            return;
        }
        byte[] bytes = serializeObject(value);
        // serializeObject returns an empty array when serialization fails, which is written as
        // length 0 and decodes as null.
        if (bytes == null || bytes.length <= 0) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_SERIALIZABLE,
                    0)));
            return;
        }
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_SERIALIZABLE,
                bytes.length)));
        outputStream.write(bytes);
    }

    private static void writeStringArray(String[] value,
                                         OutputStream outputStream) throws IOException {
        // Header holds the element count; each element then carries its own string header, and
        // null or empty elements come back as null.
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_STRING_ARRAY,
                value.length)));
        for (String s : value) {
            writeString(s, outputStream);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // PARCELABLE
    // /////////////////////////////////////////////////////////////////////////

    private static void writeParcelable(Parcelable parcelable,
                                        OutputStream outputStream) throws IOException {
        // Layout: header with TYPE_PARCELABLE and the body length, then the class name as a
        // TYPE_BYTE_ARRAY block, then the marshalled body. The outer length counts the body only,
        // so a 12-byte name and 40-byte body take 4+4+12+40 = 60 bytes.
        if (parcelable == null) {
            writeNull(outputStream);
            return;
        }
        byte[] bytes = parcelToBytes(parcelable);
        // A zero-length header here is written without any class-name block, matching
        // readParcelableWithClass, which returns at once for length 0.
        if (bytes == null || bytes.length <= 0) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_PARCELABLE,
                    0)));
            return;
        }
        byte[] classBytes = ByteUtils.stringToBytes(parcelable.getClass()
                .getName());
        if (classBytes == null || classBytes.length <= 0) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_PARCELABLE,
                    0)));
            return;
        }
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_PARCELABLE,
                bytes.length)));
        // The class name must come before the body, because the reader resolves the class to find
        // its CREATOR only after reading the name.
        writeByteArray(classBytes, outputStream);
        outputStream.write(bytes);
    }

    /**
     * Write array parcelable.
     */
    private static void writeParcelableArray(Parcelable[] value,
                                             OutputStream outputStream) throws IOException {
        // Header count is the element count; each element then goes through writeParcelable, so
        // null elements become TYPE_NULL headers.
        if (value == null || value.length <= 0) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(
                    TYPE_PARCELABLE_ARRAY, 0)));
            return;
        }
        outputStream.write(ByteUtils.intToBytes(makeHeader(
                TYPE_PARCELABLE_ARRAY, value.length)));
        for (Parcelable parcelable : value) {
            writeParcelable(parcelable, outputStream);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // OTHER WRAPPER
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Write wrapped object, structure "[length][object]".
     */
    private static void writeWrappedObject(Object value,
                                           OutputStream outputStream) throws IOException {
        // Payload is the marshalled ParcelWrapper, whose own content is a JSON length, the JSON
        // bytes and the class name.
        if (value == null) {
            writeNull(outputStream);
            return;
        }
        byte[] bytes = wrapObject(value);
        // A wrapper that marshals to nothing is written as length 0 and decodes as null.
        if (bytes == null || bytes.length <= 0) {
            outputStream.write(ByteUtils.intToBytes(makeHeader(
                    TYPE_WRAPPED_OBJECT, 0)));
            return;
        }
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_WRAPPED_OBJECT,
                bytes.length)));
        outputStream.write(bytes);
    }

    /**
     * Write array object.
     */
    private static void writeObjectArray(Object[] value,
                                         OutputStream outputStream) throws IOException {
        // An empty array writes TYPE_NULL rather than a zero-count array header, so it decodes as
        // null.
        if (value == null || value.length <= 0) {
            writeNull(outputStream);
            return;
        }
        // Each element is a full tagged value, so nested arrays, collections and nulls are
        // allowed.
        outputStream.write(ByteUtils.intToBytes(makeHeader(TYPE_OBJECT_ARRAY,
                value.length)));
        for (Object tmpValue : value) {
            writeValue(tmpValue, outputStream);
        }
    }

    /**
     * Null or empty input returns null without reading. Only IOException, including EOFException
     * from a truncated buffer, is caught here; an unknown type code throws
     * IllegalArgumentException out to the caller.
     */
    public static Object deserialize(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        Object value = null;
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(bytes);
            // Decodes exactly one top-level value; any bytes after it are ignored.
            value = readValue(inputStream);
        } catch (IOException e) {
            e.toString();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Reads one header and dispatches on its type; for collections and arrays the length is an
     * element count, for strings and blobs a byte count, and for primitives it is ignored.
     */
    private static Object readValue(InputStream inputStream) throws IOException {
        Object object = null;

        // Always consumes 4 bytes, or throws EOFException if fewer remain.
        int intValue = readHeaderInt(inputStream);
        int type = getType(intValue);
        int length = getLength(intValue);

        switch (type) {
            case TYPE_INT:
                object = readInteger(inputStream);
                break;
            case TYPE_SHORT:
                object = readShort(inputStream);
                break;
            case TYPE_LONG:
                object = readLong(inputStream);
                break;
            case TYPE_FLOAT:
                object = readFloat(inputStream);
                break;
            case TYPE_DOUBLE:
                object = readDouble(inputStream);
                break;
            case TYPE_BOOLEAN:
                object = readBoolean(inputStream);
                break;
            case TYPE_BYTE:
                object = readByte(inputStream);
                break;

            case TYPE_MAP:
                object = readMap(inputStream, length);
                break;
            case TYPE_LIST:
                object = readList(inputStream, length);
                break;
            case TYPE_SET:
                object = readSet(inputStream, length);
                break;

            case TYPE_PARCELABLE_ARRAY:
                object = readParcelableArray(inputStream, length);
                break;
            case TYPE_PARCELABLE:
                object = readParcelableWithClass(inputStream, length);
                break;
            case TYPE_SERIALIZABLE:
                object = readSerializable(inputStream, length);
                break;
            case TYPE_FLOAT_ARRAY:
                object = readFloatArray(inputStream, length);
                break;
            case TYPE_DOUBLE_ARRAY:
                object = readDoubleArray(inputStream, length);
                break;
            case TYPE_SHORT_ARRAY:
                object = readShortArray(inputStream, length);
                break;
            case TYPE_INT_ARRAY:
                object = readIntArray(inputStream, length);
                break;
            case TYPE_LONG_ARRAY:
                object = readLongArray(inputStream, length);
                break;
            case TYPE_BYTE_ARRAY:
                object = readByteArrayOfLength(inputStream, length);
                break;
            case TYPE_BOOLEAN_ARRAY:
                object = readBooleanArray(inputStream, length);
                break;
            case TYPE_STRING_ARRAY:
                object = readStringArray(inputStream, length);
                break;

            case TYPE_WRAPPED_OBJECT:
                object = readWrappedObject(inputStream, length);
                break;
            case TYPE_STRING:
                object = readString(inputStream, length);
                break;
            // Payload-free, so nothing more is read whatever the header length says.
            case TYPE_NULL:
                object = null;
                break;

            case TYPE_OBJECT_ARRAY:
                object = readObjectArray(inputStream, length);
                break;

            // Reserved or unknown codes stop decoding, because without knowing the payload size
            // the stream cannot be resynchronised.
            default:
                throw new IllegalArgumentException("Not supprt type " + type);
        }
        return object;
    }

    /**
     * read String的方法
     */
    private static String readString(InputStream inputStream, int length) throws IOException {
        // Length 0 yields null; otherwise the bytes are decoded with the platform default charset,
        // matching writeString.
        byte[] bytes = readBytes(inputStream, length);
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        return new String(bytes);
    }

    /**
     * Reads a nested header itself, ignoring its type; a TYPE_NULL element carries length 0 and
     * therefore comes back as null.
     */
    private static String readStringWithLength(InputStream inputStream)
            throws IOException {
        int value = readHeaderInt(inputStream);
        int length = getLength(value);
        return readString(inputStream, length);
    }


    private static Integer readInteger(InputStream inputStream)
            throws IOException {
        // Fixed 4-byte payload; readBytes either fills it or throws, so a short stream never
        // yields a partial value.
        byte[] bytes = readBytes(inputStream, 4);
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        return ByteUtils.bytesToInt(bytes);
    }

    private static Short readShort(InputStream inputStream) throws IOException {
        // Fixed 2-byte payload for a short.
        byte[] bytes = readBytes(inputStream, 2);
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        return ByteUtils.bytesToShort(bytes);
    }

    private static Long readLong(InputStream inputStream) throws IOException {
        // Fixed 8-byte payload for a long.
        byte[] bytes = readBytes(inputStream, 8);
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        return ByteUtils.bytesToLong(bytes);
    }

    private static Float readFloat(InputStream inputStream) throws IOException {
        // Fixed 4-byte payload holding the float bit pattern.
        byte[] bytes = readBytes(inputStream, 4);
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        return ByteUtils.bytesToFloat(bytes);
    }

    private static Double readDouble(InputStream inputStream)
            throws IOException {
        // Fixed 8-byte payload holding the double bit pattern.
        byte[] bytes = readBytes(inputStream, 8);
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        return ByteUtils.bytesToDouble(bytes);
    }

    private static Boolean readBoolean(InputStream inputStream)
            throws IOException {
        // One byte; bytesToBoolean treats values from 1 to 127 as true.
        byte[] bytes = readBytes(inputStream, 1);
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        return ByteUtils.bytesToBoolean(bytes);
    }

    private static Byte readByte(InputStream inputStream) throws IOException {
        // One raw byte, returned as is.
        byte[] bytes = readBytes(inputStream, 1);
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        return bytes[0];
    }

    private static Map readMap(InputStream inputStream, int length)
            throws IOException {
        // Count 0 means an empty map was written, and it comes back as null.
        if (length <= 0) {
            return null;
        }
        Map hashMap = new HashMap();
        for (int i = 0; i < length; i++) {
            // Key and value are read in the order writeMap wrote them; reading them in any other
            // order would misalign the stream.
            Object keyValue = readValue(inputStream);
            Object objectValue = readValue(inputStream);
            // Entries with a null key are dropped after both values are consumed, so the stream
            // stays aligned but the map may hold fewer than length entries.
            if (keyValue != null) {
                hashMap.put(keyValue, objectValue);
            }
        }
        return hashMap;
    }

    private static List readList(InputStream inputStream, int length) throws IOException {
        if (length <= 0) {
            return null;
        }
        // Elements are read in order and null elements are kept, so the list size equals the
        // header count.
        List list = new ArrayList();
        for (int i = 0; i < length; i++) {
            list.add(readValue(inputStream));
        }
        return list;
    }

    private static Set readSet(InputStream inputStream, int length) throws IOException {
        if (length <= 0) {
            return null;
        }
        // Duplicates that decode as equal collapse, so the set can hold fewer elements than the
        // header count.
        Set set = new HashSet();
        for (int i = 0; i < length; i++) {
            set.add(readValue(inputStream));
        }
        return set;
    }

    /**
     * Used for elements of a parcelable array, where each element carries its own header; any
     * non-null type is treated as a parcelable header.
     */
    private static Parcelable readParcelable(InputStream inputStream)
            throws IOException {

        int value = readHeaderInt(inputStream);
        if (getType(value) == TYPE_NULL) {
            return null;
        }
        int length = getLength(value);
        return readParcelableWithClass(inputStream, length);
    }

    private static Parcelable readParcelableWithClass(InputStream inputStream, int length)
            throws IOException {
        // Length 0 means writeParcelable emitted no class name or body, so nothing further is
        // read.
        if (length <= 0) {
            return null;
        }
        byte[] classBytes = readLengthPrefixedBytes(inputStream);
        if (classBytes == null || classBytes.length <= 0) {
            BridgeLog.wtf(TAG, "Class path is null!");
            // The body is still consumed so the next value starts at the right offset even though
            // this one is dropped.
            readBytes(inputStream, length);
            return null;
        }
        String classString = new String(classBytes);
        if (isEmpty(classString)) {
            BridgeLog.wtf(TAG, "Class path is null!");
            readBytes(inputStream, length);
            return null;
        }
        Log.d(TAG, "readParcelable Get class path " + classString);
        // The body is read before reflection, so a missing class or CREATOR still leaves the
        // stream aligned.
        byte[] body = readBytes(inputStream, length);
        try {
            Class aClass = Class.forName(classString);
            // CREATOR must be a declared field on the exact named class; one inherited from a
            // superclass is not found by getDeclaredField, and the resulting exception makes this
            // return null.
            Field creator = aClass.getDeclaredField("CREATOR");
            // 此处很重要，没有暴力反射，外面传的CREATOR会失败。
            creator.setAccessible(true);
            // CREATOR is static, so the field is read with a null instance.
            Parcelable.Creator<?> c = (Parcelable.Creator<?>) creator.get(null);
            return createParcelable(body, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Serializable readSerializable(InputStream inputStream, int length) throws IOException {
        // Length 0 marks an empty or failed serialization on the writing side.
        if (length <= 0) {
            return null;
        }
        // Returns null if the class cannot be resolved or the bytes are not a valid object stream,
        // after the bytes have been consumed.
        return deserializeObject(readBytes(inputStream, length));
    }


    private static Object readWrappedObject(InputStream inputStream, int length) throws IOException {
        // Length 0 marks a wrapper that produced no bytes.
        if (length <= 0) {
            return null;
        }
        // The bytes are consumed in full before unwrapping, so a failed unwrap leaves later values
        // readable.
        return unwrapObject(readBytes(inputStream, length));
    }

    private static Object[] readObjectArray(InputStream inputStream, int length) throws IOException {
        if (length <= 0) {
            return null;
        }
        // Elements come back as an Object[] regardless of the original component type.
        Object[] array = new Object[length];
        for (int i = 0; i < length; i++) {
            array[i] = readValue(inputStream);
        }
        return array;
    }

    private static Parcelable[] readParcelableArray(InputStream inputStream, int length) throws IOException {
        if (length <= 0) {
            return null;
        }
        // Each element carries its own header and goes through readParcelable, so TYPE_NULL
        // elements become null entries.
        Parcelable[] values = new Parcelable[length];
        for (int i = 0; i < length; i++) {
            values[i] = readParcelable(inputStream);
        }
        return values;
    }

    private static float[] readFloatArray(InputStream inputStream, int length)
            throws IOException {
        if (length <= 0) {
            return null;
        }
        // No per-element headers: count times 4 bytes follow the array header.
        float[] values = new float[length];
        for (int i = 0; i < length; i++) {
            values[i] = ByteUtils.bytesToFloat(readBytes(inputStream, 4));
        }
        return values;
    }

    private static int[] readIntArray(InputStream inputStream, int length)
            throws IOException {
        if (length <= 0) {
            return null;
        }
        // Count times 4 bytes follow the header, each decoded low byte first.
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = ByteUtils.bytesToInt(readBytes(inputStream, 4));
        }
        return values;
    }

    private static long[] readLongArray(InputStream inputStream, int length) throws IOException {
        if (length <= 0) {
            return null;
        }
        // Count times 8 bytes follow the header.
        long[] values = new long[length];
        for (int i = 0; i < length; i++) {
            values[i] = ByteUtils.bytesToLong(readBytes(inputStream, 8));
        }
        return values;
    }

    private static double[] readDoubleArray(InputStream inputStream,
                                            int length) throws IOException {
        if (length <= 0) {
            return null;
        }
        // Count times 8 bytes follow the header, each holding a double bit pattern.
        double[] values = new double[length];
        for (int i = 0; i < length; i++) {
            values[i] = ByteUtils.bytesToDouble(readBytes(inputStream, 8));
        }
        return values;
    }

    private static short[] readShortArray(InputStream inputStream, int length) throws IOException {
        if (length <= 0) {
            return null;
        }
        // Count times 2 bytes follow the header.
        short[] values = new short[length];
        for (int i = 0; i < length; i++) {
            values[i] = ByteUtils.bytesToShort(readBytes(inputStream, 2));
        }
        return values;
    }

    private static boolean[] readBooleanArray(InputStream inputStream,
                                              int length) throws IOException {
        if (length <= 0) {
            return null;
        }
        // Count times 1 byte follows the header.
        boolean[] values = new boolean[length];
        for (int i = 0; i < length; i++) {
            values[i] = ByteUtils.bytesToBoolean(readBytes(inputStream, 1));
        }
        return values;
    }

    /**
     * Read byte array. The pattern is [length][bytes]. The length is from
     * argument.
     */
    private static byte[] readByteArrayOfLength(InputStream inputStream,
                                                int length) throws IOException {
        // Here the header length is the byte count itself, so the payload is returned without
        // conversion.
        if (length <= 0) {
            return null;
        }
        return readBytes(inputStream, length);
    }

    /**
     * Read byte array. The pattern is [length][bytes].
     */
    private static byte[] readLengthPrefixedBytes(InputStream inputStream)
            throws IOException {
        // Reads its own nested header and ignores its type; used for the class name stored inside
        // a parcelable block.
        int value = readHeaderInt(inputStream);
        int length = getLength(value);
        if (length <= 0) {
            return null;
        }
        return readBytes(inputStream, length);
    }

    private static String[] readStringArray(InputStream inputStream, int length)
            throws IOException {
        if (length <= 0) {
            return null;
        }
        // Each element has its own header, written by writeString.
        String[] values = new String[length];
        for (int i = 0; i < length; i++) {
            values[i] = readStringWithLength(inputStream);
        }
        return values;
    }

    private static byte[] readBytes(InputStream inputStream, int length) throws IOException {
        // Non-positive lengths return null without reading, which callers treat as an empty or
        // absent value.
        if (length <= 0) {
            return null;
        }
        byte[] value = new byte[length];
        int left = length;
        int readLen = 0;
        while (left > 0) {
            // InputStream.read may return fewer bytes than asked, so the loop keeps filling from
            // offset length - left. Example: length 10, first read returns 6, then the next asks
            // for 4 at offset 6.
            readLen = inputStream.read(value, length - left, left);
            // A return of -1 means the stream ended before the value was complete.
            if (readLen < 0) {
                throw new EOFException();
            }
            left -= readLen;
        }

        return value;
    }

    private static int readHeaderInt(InputStream inputStream) throws IOException {
        // Headers are always 4 bytes, decoded with the same byte order the writers use for them.
        return ByteUtils.bytesToInt(readBytes(inputStream, 4));
    }

    // /////////////////////////////////////////////////////////////////////////
    // WRAPPER
    // /////////////////////////////////////////////////////////////////////////
    private static Object unwrapObject(byte[] bytes) {
        // Rebuilds the ParcelWrapper from its marshalled bytes and returns the object it carries,
        // which is null if JSON decoding or class lookup failed.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        ParcelWrapper parcelWrapper = (ParcelWrapper) createParcelable(bytes, ParcelWrapper.CREATOR);
        return parcelWrapper.value;
    }

    /**
     * Wraps any object so it can travel through parcelToBytes; the wrapper turns it into JSON
     * while it is written to the Parcel.
     */
    private static byte[] wrapObject(Object value) {
        if (value == null) {
            return null;
        }
        return parcelToBytes(new ParcelWrapper(value));
    }

    /**
     * Serialises with the shared Gson instance; an empty JSON string becomes null through
     * stringToBytesOrNull.
     */
    private static byte[] toJsonBytes(Object value) {
        if (value == null) {
            return null;
        }
        String json = GSON.toJson(value);
        return stringToBytesOrNull(json);
    }

    /**
     * Any Throwable from Gson, including a parse failure, is caught and yields null instead of
     * breaking the surrounding decode.
     */
    private static Object fromJsonBytes(byte[] bytes, Class clazz) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        String json = bytesToString(bytes);
        if (isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    // ///////////////////////////////////////////////////////////////////////
    // UTILS
    // ///////////////////////////////////////////////////////////////////////
    public static byte[] toIntPairBytes(int int1, int int2) {
        // Two ints packed low byte first; toIntPairBytes(1, 2) gives 1,0,0,0,2,0,0,0, and
        // bytesToIntPair reverses it.
        byte[] bytes = new byte[8];
        putIntIntoBytes(int1, bytes, 0);
        putIntIntoBytes(int2, bytes, 4);
        return bytes;
    }

    /**
     * 创建{@link Parcelable}对象
     */
    public static Parcelable createParcelable(byte[] bytes,
                                              Parcelable.Creator creator) {
        // Rebuilds a Parcelable from bytes produced by parcelToBytes; null or empty input returns
        // null without touching a Parcel.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the data position at the end, so it must be rewound before the
            // creator reads any fields.
            parcel.setDataPosition(0);
            return (Parcelable) creator.createFromParcel(parcel);
        } finally {
            // The pooled Parcel is recycled even when the creator throws.
            parcel.recycle();
        }
    }

    /**
     * Decodes with the platform default charset; null or empty input gives null.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        return new String(bytes);
    }

    /**
     * Returns null for null input, the stream bytes on success, and an empty array on IOException,
     * which writeSerializable writes as length 0.
     */
    public static byte[] serializeObject(Serializable object) {
        byte[] buf = null;
        if (object != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(outputStream);
                out.writeObject(object);
                // Flushing before toByteArray pushes buffered object-stream data into the byte
                // array, which would otherwise be incomplete.
                out.flush();
                buf = outputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                buf = new byte[0];
            } finally {
                closeQuietly(outputStream);
                closeQuietly(out);
            }
        }
        return buf;
    }

    /**
     * Swallows and prints any IOException from close so cleanup never masks the result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null on any failure to resolve the class or parse the stream.
     */
    public static Serializable deserializeObject(byte[] buf) {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buf);
            return (Serializable) new ObjectInputStream(inputStream)
                    .readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like deserializeObject but returns any Object and treats null or empty input as null.
     */
    public static Object readJavaObject(byte[] buf) {
        Object object = null;
        if (buf != null && buf.length > 0) {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buf);
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(inputStream);
                object = in.readObject();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(inputStream);
                closeQuietly(in);
            }
        }
        return object;
    }

    /*************************** DATA TYPE TO BYTES *******************************/

    public static byte[] floatToBytes(float data) {
        // Produces the float bit pattern low byte first, the same layout bytesToFloat reads.
        int intBits = Float.floatToIntBits(data);

        byte[] byte4 = new byte[4];

        for (int i = 0; i < 4; i++) {
            // Fills the array high byte first: 1.0f, bits 0x3F800000, gives 3F, 80, 00, 00.
            byte4[i] = (byte) (intBits >> 24 - i * 8);
        }

        // Reverse the byte order.
        byte[] temp = new byte[4];
        System.arraycopy(byte4, 0, temp, 0, 4);
        // Swapping the outer and inner pairs reverses the array, so 1.0f ends as 00, 00, 80, 3F.
        for (int i = 0; i < 2; i++) {
            temp[i] = temp[4 - i - 1];
            temp[4 - i - 1] = byte4[i];
        }

        return temp;
    }

    // short: 16, byte: 8, 0xff: 8 bit
    public static byte[] shortToBytes(short data) {
        // Low byte first: 0x1234 gives 0x34 then 0x12.
        byte[] byte2 = new byte[2];
        byte2[0] = (byte) (data & 0xff);
        byte2[1] = (byte) ((data & 0xff00) >> 8);

        return byte2;
    }

    public static byte[] charToBytes(char data) {
        byte[] byte2 = new byte[2];
        // Same layout as shortToBytes: low byte, then high byte.
        byte2[0] = (byte) data;
        byte2[1] = (byte) (data >> 8);
        return byte2;
    }

    public static byte[] longToBytes(long data) {
        // Low byte first across all 8 bytes; bytesToLong reverses it.
        return new byte[]{(byte) (data & 0xff), (byte) ((data >> 8) & 0xff),
                (byte) ((data >> 16) & 0xff),
                (byte) ((data >> 24) & 0xff), (byte) ((data >> 32) & 0xff),
                (byte) ((data >> 40) & 0xff),
                (byte) ((data >> 48) & 0xff), (byte) ((data >> 56) & 0xff)};
    }


    public static long bytesToLong(byte[] bytes) {
        return bytesToLong(bytes, 0);
    }

    public static long bytesToLong(byte[] bytes, int start) {
        // Masking with 0xffL makes every shift long-sized; an int mask would stop shifts of 32 or
        // more from moving bits into the upper half.
        return (bytes[start] & 0xffL) | (bytes[start + 1] & 0xffL) << 8
                | (bytes[start + 2] & 0xffL) << 16
                | (bytes[start + 3] & 0xffL) << 24
                | (bytes[start + 4] & 0xffL) << 32
                | (bytes[start + 5] & 0xffL) << 40
                | (bytes[start + 6] & 0xffL) << 48
                | (bytes[start + 7] & 0xffL) << 56;
    }

    public static int bytesToInt(byte[] bytes) {
        // The 0xff masks stop sign extension: byte 0xFF alone would be -1 and set every higher
        // bit, while masked it adds 255. Needs at least 4 bytes.
        return (bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8)
                | ((bytes[2] & 0xff) << 16) | ((bytes[3] & 0xff) << 24);
    }

    public static int bytesToInt(byte[] bytes, int start) {
        return (bytes[start] & 0xff) | ((bytes[start + 1] & 0xff) << 8)
                | ((bytes[start + 2] & 0xff) << 16)
                | ((bytes[start + 3] & 0xff) << 24);
    }

    public static int[] bytesToIntPair(byte[] bytes, int start) {
        // Inverse of toIntPairBytes, reading 8 bytes from start.
        return new int[]{bytesToInt(bytes, start),
                bytesToInt(bytes, start + 4)};
    }

    public static int bytesToIntOrDefault(byte[] bytes, int defaultValue) {
        // Null or empty input returns the default; any other input must hold at least 4 bytes.
        if (bytes == null || bytes.length <= 0) {
            return defaultValue;
        }
        return (bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8)
                | ((bytes[2] & 0xff) << 16) | ((bytes[3] & 0xff) << 24);
    }

    public static byte[] intToBytes(int data) {
        // Low byte first: 0x64000003 gives 03, 00, 00, 64.
        return new byte[]{(byte) (data & 0xff),
                (byte) ((data >> 8) & 0xff),
                (byte) ((data >> 16) & 0xff),
                (byte) ((data >> 24) & 0xff)};

    }

    public static void putIntIntoBytes(int data, byte[] bytes, int start) {
        // Same layout as intToBytes but written into an existing array at start, which must leave
        // room for 4 bytes.
        bytes[start] = (byte) (data & 0xff);
        bytes[start + 1] = (byte) ((data >> 8) & 0xff);
        bytes[start + 2] = (byte) ((data >> 16) & 0xff);
        bytes[start + 3] = (byte) ((data >> 24) & 0xff);
    }

    public static byte[] doubleToBytes(double data) {
        // Encodes the raw IEEE 754 bits so NaN payloads and negative zero survive the round trip
        // through bytesToDouble.
        return longToBytes(Double.doubleToLongBits(data));
    }

    public static byte[] stringToBytes(String data) {
        // Uses the platform default charset, matching the new String(bytes) decodes in this class.
        return data.getBytes();
    }

    /**************************** BYTES TO VALUE TYPE *****************************/
    public static short bytesToShort(byte[] bytes) {
        // The final cast keeps the sign: bytes FF, FF give 0xFFFF, which becomes -1.
        return (short) ((bytes[0] & 0xff) | (bytes[1] & 0xff) << 8);
    }

    public static char bytesToChar(byte[] bytes) {

        // Same byte layout as bytesToShort, but the char result is unsigned.
        return (char) ((bytes[0] & 0xff) | (bytes[1] & 0xff) << 8);
    }

    public static float bytesToFloat(byte[] bytes) {
        // Reads the first 4 bytes low byte first and reinterprets them as float bits.
        return Float.intBitsToFloat(bytesToInt(bytes));
    }

    public static float bytesToFloat(byte[] bytes, int start) {
        // Same as bytesToFloat but starting at an offset; start + 3 must be inside the array.
        int intBits = (bytes[start + 0] & 0xff)
                | (bytes[start + 1] & 0xff) << 8
                | (bytes[start + 2] & 0xff) << 16
                | (bytes[start + 3] & 0xff) << 24;

        return Float.intBitsToFloat(intBits);
    }

    public static double bytesToDouble(byte[] bytes) {
        // Reinterprets the 8 low-byte-first bytes as double bits, reversing doubleToBytes.
        return Double.longBitsToDouble(bytesToLong(bytes));
    }

    /**
     * 将{@link Parcelable}对象转为字节数据
     */
    public static byte[] parcelToBytes(Parcelable parcelable) {
        // Null yields null, which callers treat as no payload.
        if (parcelable == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        // Marshalled bytes are the raw Parcel content; createParcelable can only rebuild them
        // through the creator of the same class.
        byte[] bytes = parcel.marshall();
        // Recycling returns the Parcel to the pool; the marshalled array stays valid afterwards.
        parcel.recycle();
        return bytes;
    }

    /*************************** DATA TYPE TO BYTES *******************************/
    public static byte[] booleanToBytes(boolean value) {
        // Exactly one byte, 1 or 0.
        return new byte[]{(byte) (value ? 1 : 0)};
    }

    public static byte[] stringToBytesOrNull(String value) {
        if (isEmpty(value)) {
            return null;
        }
        return value.getBytes();
    }

    /*************************** BYTES TO DATA TYPE *******************************/
    public static boolean bytesToBoolean(byte[] bytes) {
        // Only bytes from 1 to 127 count as true; 0, and bytes 0x80 or above because they are
        // negative as signed values, count as false, as does null or empty input.
        return bytes != null && bytes.length > 0 && bytes[0] > 0;
    }

    public static boolean bytesToBoolean(byte[] bytes, boolean defaultValue) {
        // Same rule as the single-argument form, but null or empty input returns the supplied
        // default.
        if (bytes != null && bytes.length > 0) {
            return bytes[0] > 0;
        }
        return defaultValue;
    }

    public static String bytesToStringOrNull(byte[] bytes) {
        // Null or empty input gives null; otherwise decodes with the platform default charset.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        return new String(bytes);
    }

    public static boolean isEmpty(String value) {
        // Null and the zero-length string both count as empty.
        return (value == null || value.length() <= 0);
    }

    /**
     * Carries any object through a Parcel by writing it as JSON plus its class name;
     * writeWrappedObject and readWrappedObject use it for values no other branch handles.
     */
    static class ParcelWrapper implements Parcelable {
        /**
         * Set either by the caller or by the Parcel constructor, and null whenever decoding
         * failed.
         */
        private final Object value;

        public ParcelWrapper(Object object) {
            this.value = object;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: JSON length, JSON bytes,
         * class name.
         */
        protected ParcelWrapper(Parcel in) {
            byte[] bytes;
            String className;

            int length = in.readInt();
            // A zero length means writeToParcel had no JSON to write, and it wrote nothing after
            // that int.
            if (length <= 0) {
                value = null;
                return;
            }
            bytes = new byte[length];
            // readByteArray expects an array matching the stored length, which is why the length
            // is written separately first.
            in.readByteArray(bytes);

            className = in.readString();
            Class clazz = null;
            try {
                // The class named by the writer must exist on the reading side; otherwise the
                // value stays null.
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                value = null;
                return;
            }
            // Gson rebuilds the object from its fields only, so anything held outside the JSON is
            // lost.
            value = fromJsonBytes(bytes, clazz);
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The value is converted to JSON at write time, so the bytes reflect its state at the
            // moment of marshalling.
            byte[] bytes = toJsonBytes(value);
            if (bytes != null && bytes.length > 0) {
                dest.writeInt(bytes.length);
                dest.writeByteArray(bytes);

                // The runtime class name is stored so the reader can ask Gson for that exact type.
                dest.writeString(value.getClass().getName());
            } else {
                // Only this int is written, so the reader must stop right after it.
                dest.writeInt(0);
            }
        }

        /**
         * Parcelable lookups read a static CREATOR field; unwrapObject passes this one to
         * createParcelable directly.
         */
        public static final Creator CREATOR = new ParcelCreator();
    }

}
