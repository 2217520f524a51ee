/*
 * Parses JSON text into a Gson JsonElement tree in lenient mode, using a reader that tracks
 * nesting depth and which top-level fields have been seen. parse wraps the Reader, parseLenient
 * turns leniency on and restores it afterwards, parseRoot handles an empty document, and
 * readElement builds the tree recursively. For a top-level object, readElement records timestamp,
 * serverlogid, errno and errmsg as bit flags. Once all four are set it stops reading, so the rest
 * of the document is not parsed; if data comes first, later names are no longer recorded.
 * writeElement serializes a tree back out through a JsonWriter.
 */
package com.baidu.bainuo.component.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

/**
 * LenientJsonParser。以宽松模式解析 JSON，顶层读到 timestamp、serverlogid、errno、errmsg 后即停止解析，
 * 读到 data 之后不再记录这些字段。
 */
public final class LenientJsonParser {

    /**
     * The adapter keeps no state of its own; all per-parse state lives in the ParsingJsonReader,
     * so one instance serves every call.
     */
    public static final JsonElementAdapter adapter = new LenientJsonParser.JsonElementAdapter();

    public static JsonElement parse(Reader json) throws JsonIOException, JsonSyntaxException {
        try {
            return parseLenient(new ParsingJsonReader(json));
        } catch (NumberFormatException e) {
            // Number format errors from the reader surface as JsonSyntaxException, like other
            // syntax failures.
            throw new JsonSyntaxException(e);
        }
    }

    private static JsonElement parseLenient(ParsingJsonReader jsonReader) throws JsonIOException, JsonSyntaxException {
        boolean oldLenient = jsonReader.isLenient();
        jsonReader.setLenient(true);
        try {
            return parseRoot(jsonReader);
        } catch (java.lang.StackOverflowError e) {
            throw new JsonParseException("Failed parsing JSON source: " + jsonReader + " to Json", e);
        } catch (java.lang.OutOfMemoryError e) {
            throw new JsonParseException("Failed parsing JSON source: " + jsonReader + " to Json", e);
        } finally {
            // Restores the caller's leniency setting even when parsing fails.
            jsonReader.setLenient(oldLenient);
        }
    }

    private static JsonElement parseRoot(ParsingJsonReader jsonReader) throws JsonParseException {
        boolean lenient = true;
        try {
            jsonReader.peek();
            // lenient stays true only while peek runs. An EOFException from peek therefore means
            // an empty document and returns JsonNull, while an EOF later, inside a value, is a
            // syntax error.
            lenient = false;
            return adapter.readElement(jsonReader);
        } catch (EOFException e) {
            if (lenient) {
                return JsonNull.INSTANCE;
            }
            throw new JsonSyntaxException(e);
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    public static final class ParsingJsonReader extends JsonReader {

        // 当前对象/数组的嵌套深度
        public int depth = 0;
        // 顶层已读到的字段的位标记
        public int flags;

        public ParsingJsonReader(Reader in) {
            super(in);
        }
    }

    private static final class JsonElementAdapter extends TypeAdapter<Object> {

        @Override
        public final Object read(JsonReader jsonReader) throws IOException {
            // Returns null. Parsing goes through readElement instead, because it needs the
            // ParsingJsonReader's depth and flags.
            return null;
        }

        @Override
        public final void write(JsonWriter jsonWriter, Object object) throws IOException {
            writeElement(jsonWriter, (JsonElement) object);
        }

        public final JsonElement readElement(ParsingJsonReader jsonReader) throws IOException {
            JsonElement ret = null;
            switch (jsonReader.peek()) {
                case STRING:
                    ret = new JsonPrimitive(jsonReader.nextString());
                    break;
                case NUMBER:
                    // Reading the number as a string keeps its exact text; LazilyParsedNumber
                    // converts it only when a numeric getter is called.
                    String number = jsonReader.nextString();
                    ret = new JsonPrimitive(new LazilyParsedNumber(number));
                    break;
                case BOOLEAN:
                    ret = new JsonPrimitive(jsonReader.nextBoolean());
                    break;
                case NULL:
                    jsonReader.nextNull();
                    ret = JsonNull.INSTANCE;
                    break;
                case BEGIN_ARRAY:
                    JsonArray array = new JsonArray();
                    ret = array;
                    jsonReader.beginArray();
                    // depth counts the containers currently open, so the top-level container is at
                    // depth 1 and anything inside it is deeper.
                    jsonReader.depth++;
                    while (jsonReader.hasNext()) {
                        array.add(readElement(jsonReader));
                    }
                    jsonReader.endArray();
                    jsonReader.depth--;
                    break;
                case BEGIN_OBJECT:
                    JsonObject object = new JsonObject();
                    ret = object;
                    jsonReader.beginObject();
                    jsonReader.depth++;
                    while (jsonReader.hasNext()) {
                        // 30 is binary 11110, covering bits 1 to 4: timestamp 2, serverlogid 4,
                        // errno 8 and errmsg 16. Once all four are set, this check stops the loop
                        // at any depth before the next name. An object whose reading starts after
                        // that point therefore comes back empty.
                        if ((jsonReader.flags & 30) == 30)
                            break;
                        // Names are recorded only in the top-level object, and only until "data"
                        // (bit 5, value 32) has been seen. {"data":{},"errno":0,...} parses fully,
                        // while {"timestamp":1,"serverlogid":2,"errno":0,"errmsg":"","data":{...}}
                        // stops before data.
                        if (jsonReader.depth > 1 || (jsonReader.flags & (1 << 5)) != 0) {
                            object.add(jsonReader.nextName(), readElement(jsonReader));
                        } else {
                            String name = jsonReader.nextName();
                            if ("timestamp".equals(name)) {
                                jsonReader.flags |= 1 << 1;
                            } else if ("serverlogid".equals(name)) {
                                jsonReader.flags |= 1 << 2;
                            } else if ("errno".equals(name)) {
                                jsonReader.flags |= 1 << 3;
                            } else if ("errmsg".equals(name)) {
                                jsonReader.flags |= 1 << 4;
                            } else if ("data".equals(name)) {
                                jsonReader.flags |= 1 << 5;
                            }
                            // The flag is set before the value is read, so while the fourth
                            // field's value is read, all four flags are already set.
                            object.add(name, readElement(jsonReader));
                        }
                    }
                    if ((jsonReader.flags & 30) == 30) {
                        // When reading stops early, the object is left unclosed and the rest of
                        // the input is never consumed. depth is still decremented so the outer
                        // levels see the right nesting.
                        jsonReader.depth--;
                    } else {
                        jsonReader.endObject();
                        jsonReader.depth--;
                    }
                    break;
                case END_OBJECT:
                case END_ARRAY:
                case NAME:
                case END_DOCUMENT:
                default:
                    // A token that cannot start a value throws IllegalArgumentException. parseRoot
                    // does not catch it, so it reaches the caller of parse unchanged.
                    throw new IllegalArgumentException();
            }
            return ret;
        }

        private void writeElement(JsonWriter out, JsonElement value) throws IOException {
            // A Java null is written the same way as JsonNull.
            if (value == null || value.isJsonNull()) {
                out.nullValue();
            } else if (value.isJsonPrimitive()) {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    // Numbers are written through the Number itself, so a LazilyParsedNumber keeps
                    // its original text.
                    out.value(primitive.getAsNumber());
                } else if (primitive.isBoolean()) {
                    out.value(primitive.getAsBoolean());
                } else {
                    out.value(primitive.getAsString());
                }

            } else if (value.isJsonArray()) {
                out.beginArray();
                JsonArray arrt = value.getAsJsonArray();
                for (JsonElement val : arrt) {
                    writeElement(out, val);
                }
                out.endArray();
            } else if (value.isJsonObject()) {
                out.beginObject();
                JsonObject arrt = value.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : arrt.entrySet()) {
                    out.name(entry.getKey());
                    writeElement(out, entry.getValue());
                }
                out.endObject();
            } else {
                // Any other JsonElement subtype is rejected.
                throw new IllegalArgumentException("Couldn't write " + value.getClass());
            }

        }

    }

}
