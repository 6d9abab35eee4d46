/*
 * Writes straight to the wrapped Writer, keeping only a stack of per-level flags, the depth, and
 * whether a name was just written. Every value and container start goes through separate(), which
 * writes a comma when the level already has a member; name() sets afterName so the value that
 * follows adds none. The many named and renamed methods all reduce to name() plus one of the value
 * or begin calls.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Streams JSON text. Commas are placed from the nesting state; a named call writes its name
 * first, so it belongs inside an object.
 */
public final class JsonWriter {
    private final Writer out;
    // One flag per open level: true once the level has a member.
    private boolean[] filled = new boolean[32];
    /**
     * Level 0 is the top level, so two top-level values are written as 1,2.
     */
    private int depth = 0;
    /**
     * Set by name() and cleared by the next separate(), which then neither writes a comma nor
     * marks the level again.
     */
    private boolean afterName = false;

    public JsonWriter(Writer out) {
        this.out = out;
    }

    private JsonWriter separate() throws IOException {
        if (afterName) {
            afterName = false;
        } else {
            // Example: beginObject, name a, value 1, name b; at b the level is already filled, so
            // ,"b": follows {"a":1.
            if (filled[depth]) {
                out.write(',');
            }
            filled[depth] = true;
        }
        return this;
    }

    private JsonWriter open(char c) throws IOException {
        separate().out.write(c);
        // The flag array doubles when the new depth reaches its end, e.g. from 32 to 64 at depth
        // 32.
        if (++depth == filled.length) {
            filled = java.util.Arrays.copyOf(filled, depth * 2);
        }
        // The slot may still be true from an earlier closed sibling, so it is cleared for the new
        // level.
        filled[depth] = false;
        return this;
    }

    private JsonWriter close(char c) throws IOException {
        // Closing writes no comma and leaves the parent's flag true, so the parent's next member
        // gets one.
        depth--;
        out.write(c);
        return this;
    }

    private JsonWriter raw(String text) throws IOException {
        // The text is written unquoted, so only literal JSON such as null or a number's text
        // belongs here.
        separate().out.write(text);
        return this;
    }

    public final JsonWriter name(String name) throws IOException {
        separate();
        writeQuoted(name);
        out.write(':');
        afterName = true;
        return this;
    }

    private void writeQuoted(String text) throws IOException {
        out.write('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.write('\\');
                out.write(c);
            } else if (c < 0x20) {
                out.write(String.format("\\u%04x", (int) c));
            } else {
                out.write(c);
            }
        }
        out.write('"');
    }

    public final JsonWriter beginObject() throws IOException {
        return open('{');
    }

    public final JsonWriter endObject() throws IOException {
        return close('}');
    }

    public final JsonWriter beginArray() throws IOException {
        return open('[');
    }

    public final JsonWriter endArray() throws IOException {
        return close(']');
    }

    public final JsonWriter value(String value) throws IOException {
        if (value == null) {
            // A null string is written as the bare literal null, not as a quoted string.
            return raw("null");
        }
        separate();
        writeQuoted(value);
        return this;
    }

    public final JsonWriter value(Number value) throws IOException {
        // String.valueOf(Object) turns a null Number into null; a JsonNumber writes its original
        // text.
        return raw(String.valueOf(value));
    }

    public final JsonWriter value(Boolean value) throws IOException {
        return raw(String.valueOf(value));
    }

    /**
     * Writes text as it is, without separators.
     */
    public final void write(String text) throws IOException {
        // Bypasses separate(), so the nesting flags do not change and any comma around this text
        // is up to the caller.
        out.write(text);
    }

    public final void close() throws IOException {
        // Only flushes; the wrapped Writer is left open.
        out.flush();
    }

    // Other names the library's writers use for the calls above.

    public final JsonWriter beginObject(String name) throws IOException {
        // name() sets afterName, so the opening brace follows the colon with no comma.
        return name(name).beginObject();
    }

    public final JsonWriter beginArray(String name) throws IOException {
        return name(name).beginArray();
    }

    public final JsonWriter value(String name, String value) throws IOException {
        return name(name).value(value);
    }

    public final JsonWriter value(String name, Number value) throws IOException {
        return name(name).value(value);
    }

    public final JsonWriter value(String name, Boolean value) throws IOException {
        return name(name).value(value);
    }

    public final JsonWriter writeStartObject() throws IOException {
        return beginObject();
    }

    public final JsonWriter writeEndObject() throws IOException {
        return endObject();
    }

    public final JsonWriter writeEndArray() throws IOException {
        return endArray();
    }

    public final JsonWriter beginObjectField(String name) throws IOException {
        return beginObject(name);
    }

    public final JsonWriter writeObjectFieldStart(String name) throws IOException {
        return beginObject(name);
    }

    public final JsonWriter beginArrayField(String name) throws IOException {
        return beginArray(name);
    }

    public final JsonWriter beginNamedArray(String name) throws IOException {
        return beginArray(name);
    }

    public final JsonWriter writeArrayFieldStart(String name) throws IOException {
        return beginArray(name);
    }

    public final JsonWriter writeName(String name) throws IOException {
        return name(name);
    }

    /**
     * Writes a number given as its text, unquoted.
     */
    public final JsonWriter writeValue(String number) throws IOException {
        // Goes through raw(), so separators apply but the text is not quoted; 1.50 keeps its
        // trailing zero.
        return raw(number);
    }

    public final JsonWriter writeNumber(Number value) throws IOException {
        return value(value);
    }

    public final void writeRaw(String text) throws IOException {
        write(text);
    }

    public final JsonWriter writeNull(String name) throws IOException {
        // The cast picks the String overload, which writes "name":null.
        return value(name, (String) null);
    }

    public final JsonWriter nullField(String name) throws IOException {
        return value(name, (String) null);
    }

    public final JsonWriter writeField(String name, String value) throws IOException {
        return value(name, value);
    }

    public final JsonWriter writeField(String name, Number value) throws IOException {
        return value(name, value);
    }

    public final JsonWriter writeField(String name, Boolean value) throws IOException {
        return value(name, value);
    }

    public final JsonWriter field(String name, String value) throws IOException {
        return value(name, value);
    }

    public final JsonWriter field(String name, Number value) throws IOException {
        return value(name, value);
    }

    public final JsonWriter put(String name, String value) throws IOException {
        return value(name, value);
    }

    public final JsonWriter put(String name, Number value) throws IOException {
        return value(name, value);
    }

    public final JsonWriter writeStringField(String name, String value) throws IOException {
        return value(name, value);
    }

    public final JsonWriter writeString(String value) throws IOException {
        return value(value);
    }

    public final JsonWriter writeString(String name, String value) throws IOException {
        return value(name, value);
    }

    public final JsonWriter writeNumberField(String name, Number value) throws IOException {
        return value(name, value);
    }

    public final JsonWriter writeNumber(String name, Number value) throws IOException {
        return value(name, value);
    }

    public final JsonWriter writeIntField(String name, Number value) throws IOException {
        return value(name, value);
    }

    public final JsonWriter writeLongField(String name, Number value) throws IOException {
        return value(name, value);
    }

    public final JsonWriter writeBooleanField(String name, Boolean value) throws IOException {
        return value(name, value);
    }
}
