/*
 * Reads characters one at a time and classifies each token by its first character: braces and
 * brackets open or close a level, a quoted string becomes a name or a string value, and any other
 * run of characters must be true, false, null or a number. A JsonPathNode tracks the position,
 * with each container opening a child node and each end returning to the parent, while depth
 * counts the open levels. The current token, its text and the last field name live in fields that
 * every getter and alias reads.
 */
package unnamed;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pull parser over JSON text. nextToken() (alias peek()) moves onto the next token and makes it the
 * current one; the value getters and their aliases read the current token without moving.
 */
public final class JsonReader {
    /**
     * One character of pushback lets a bare word end on a delimiter that the next token still
     * needs.
     */
    private final PushbackReader in;
    private JsonPathNode node = JsonPathNode.createRoot();
    private int depth = 0;
    private JsonToken token;
    private String text;
    /**
     * Kept until the next field name, so on a value, or inside an array under a field, it still
     * holds that field's name.
     */
    private String name;

    public JsonReader(Reader reader) {
        in = new PushbackReader(reader);
    }

    public final JsonToken nextToken() throws IOException {
        int c = skipSpace();
        // End of input is accepted only with every container closed; then the token becomes null.
        if (c < 0) {
            if (depth > 0) {
                throw new JsonException("Unexpected end of input at " + node);
            }
            return token = null;
        }
        text = null;
        switch (c) {
            case '{':
            case '[':
                // A container is itself a member of its parent, so it is counted there before the
                // child level opens.
                value();
                node = c == '{' ? node.openObject() : node.openArray();
                depth++;
                return token = c == '{' ? JsonToken.START_OBJECT : JsonToken.START_ARRAY;
            case '}':
            case ']':
                if (depth == 0) {
                    throw new JsonException("Unexpected '" + (char) c + "'");
                }
                node = node.getParent();
                depth--;
                return token = c == '}' ? JsonToken.END_OBJECT : JsonToken.END_ARRAY;
            case '"':
                text = readQuoted();
                // Whether a quoted string is a name or a value is decided by node.setName, not by
                // a following colon, since colons are skipped like spaces.
                if (node.setName(text) != 4) {
                    name = text;
                    return token = JsonToken.FIELD_NAME;
                }
                value();
                return token = JsonToken.VALUE_STRING;
            default:
                StringBuilder word = new StringBuilder();
                while (c >= 0 && "{}[],:\" \t\r\n".indexOf(c) < 0) {
                    word.append((char) c);
                    c = in.read();
                }
                // Puts back the delimiter; in 12} the brace stays for the next call.
                if (c >= 0) {
                    in.unread(c);
                }
                text = word.toString();
                value();
                if ("true".equals(text)) {
                    return token = JsonToken.VALUE_TRUE;
                } else if ("false".equals(text)) {
                    return token = JsonToken.VALUE_FALSE;
                } else if ("null".equals(text)) {
                    text = null;
                    return token = JsonToken.VALUE_NULL;
                } else if (text.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
                    return token = JsonToken.VALUE_NUMBER;
                }
                throw new JsonException("Unexpected '" + text + "' at " + node);
        }
    }

    // A value in an object must follow its name.
    private void value() throws JsonException {
        if (node.advance() == 5) {
            throw new JsonException("Field name expected at " + node);
        }
    }

    private int skipSpace() throws IOException {
        int c = in.read();
        // Commas and colons are skipped as whitespace, so [1 2] reads the same as [1,2].
        while (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == ',' || c == ':') {
            c = in.read();
        }
        return c;
    }

    private String readQuoted() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '"'; c = in.read()) {
            if (c < 0) {
                throw new JsonException("Unterminated string at " + node);
            }
            if (c == '\\') {
                c = in.read();
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 't': c = '\t'; break;
                    case 'r': c = '\r'; break;
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case 'u':
                        char[] hex = new char[4];
                        if (in.read(hex) != 4) {
                            throw new JsonException("Bad escape at " + node);
                        }
                        // The four hex digits give one UTF-16 unit, e.g. 0041 gives A.
                        c = Integer.parseInt(new String(hex), 16);
                        break;
                    // Any other escaped character is kept as is: an escaped quote gives a quote,
                    // an escaped backslash a backslash, and \/ gives /.
                    default: break;
                }
            }
            sb.append((char) c);
        }
        return sb.toString();
    }

    public final JsonToken getCurrentToken() {
        return token;
    }

    /**
     * The name of the current field.
     */
    public final String getCurrentName() {
        return name;
    }

    /**
     * The current token's text; null for a JSON null.
     */
    public final String getText() {
        return text;
    }

    /**
     * No null check, unlike the boxed getters below, so call it only on a number token;
     * BigDecimal.intValue drops a fraction, so 2.9 gives 2.
     */
    public final int getIntValue() {
        return new JsonNumber(text).intValue();
    }

    public final Long getLongValue() {
        return text == null ? null : new JsonNumber(text).longValue();
    }

    public final Double getDoubleValue() {
        return text == null ? null : Double.valueOf(text);
    }

    public final Boolean getBooleanValue() {
        // Boolean.valueOf is true only for the text true in any case, so on a string token any
        // other text gives false.
        return text == null ? null : Boolean.valueOf(text);
    }

    /**
     * On a START_OBJECT or START_ARRAY moves to its matching end; on any other token does nothing.
     */
    public final void skipChildren() throws IOException {
        if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
            // nextToken has already raised depth for this container, so reading stops once depth
            // falls below it: on {"a":[1]} at depth 1, the [ lifts it to 2 and the final } brings
            // it to 0.
            int level = depth - 1;
            while (depth > level) {
                nextToken();
            }
        }
    }

    /**
     * Reads the value at the current token as a tree of Map, List, String, JsonNumber, Boolean
     * and null.
     */
    public final Object readTree() throws IOException {
        if (token == JsonToken.START_OBJECT) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            while (nextToken() != JsonToken.END_OBJECT) {
                // The name is taken before the second nextToken moves onto the value; a repeated
                // key replaces the earlier value but keeps its first position.
                String key = name;
                nextToken();
                map.put(key, readTree());
            }
            return map;
        } else if (token == JsonToken.START_ARRAY) {
            List<Object> list = new ArrayList<Object>();
            while (nextToken() != JsonToken.END_ARRAY) {
                list.add(readTree());
            }
            return list;
        } else if (token == JsonToken.VALUE_NUMBER) {
            return new JsonNumber(text);
        } else if (token == JsonToken.VALUE_TRUE || token == JsonToken.VALUE_FALSE) {
            return getBooleanValue();
        } else if (token == JsonToken.VALUE_STRING) {
            return text;
        } else if (token == JsonToken.VALUE_NULL) {
            return null;
        }
        // Reached on FIELD_NAME, an end token, or null after end of input.
        throw new JsonException("Value expected at " + node);
    }

    public final void close() throws IOException {
        // PushbackReader.close also closes the wrapped reader.
        in.close();
    }

    // Other names the library's readers use for the calls above.

    public final JsonToken peek() throws IOException {
        return nextToken();
    }

    /**
     * This and the four aliases after it return the current token without reading input.
     */
    public final JsonToken currentToken() {
        return token;
    }

    public final JsonToken peekOptional() {
        return token;
    }

    public final JsonToken peekOrNull() {
        return token;
    }

    public final JsonToken peekValue() {
        return token;
    }

    public final JsonToken getPeekedValue() {
        return token;
    }

    /**
     * nextFieldName and nextName give the last field name; nextLabel, nextString and readString
     * give the current token text.
     */
    public final String nextFieldName() {
        return name;
    }

    public final String nextName() {
        return name;
    }

    public final String nextLabel() {
        return text;
    }

    public final String nextString() {
        return text;
    }

    public final String readString() {
        return text;
    }

    /**
     * The number and boolean aliases only convert the current text and never advance.
     */
    public final int nextInt() {
        return getIntValue();
    }

    public final int readInt() {
        return getIntValue();
    }

    public final Long nextLong() {
        return getLongValue();
    }

    public final Long readLong() {
        return getLongValue();
    }

    public final Double nextDouble() {
        return getDoubleValue();
    }

    public final Double readDouble() {
        return getDoubleValue();
    }

    public final Boolean nextBoolean() {
        return getBooleanValue();
    }

    public final Boolean readBoolean() {
        return getBooleanValue();
    }

    public final void skipValue() throws IOException {
        // Ends on the matching end token, so the next nextToken reads past the skipped value.
        skipChildren();
    }
}
