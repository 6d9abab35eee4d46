/*
 * Base class for hand-written JSON codecs of one object type. Writing wraps the subclass's write
 * between object start and end tokens. Reading walks the fields of one object and offers each to
 * readField, skipping any the subclass declines. It then calls validate and build, so subclasses
 * can gather field values into their own state first. readFrom and writeTo open a reader or a
 * UTF-8 writer on a stream and close it after one object.
 */
package unnamed;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class JsonAdapter<T extends JsonObject> {
    /**
     * Writes only the fields; writeObject supplies the surrounding braces.
     */
    public abstract void write(JsonWriter jsonWriter, T t) throws JsonException, IOException;

    public final void writeObject(JsonWriter jgen, T value)
            throws JsonException, IOException {
        jgen.beginObject();
        write(jgen, value);
        jgen.endObject();
    }

    public final void writeTo(OutputStream out, T value)
            throws IOException, JsonException {
        JsonWriter writer = new JsonFactory().createWriter(out, Encoding.UTF8);
        writeObject(writer, value);
        // Reached only when writeObject returns normally.
        writer.close();
    }

    public abstract T build() throws SLIndoorLocationException;

    /**
     * Returns true when it consumed the value of the named field; false makes readObject skip that
     * value.
     */
    public abstract boolean readField(String str, JsonReader jsonReader) throws JsonException, IOException, SLIndoorLocationException, SLIncompatibleVersionException;

    public abstract void validate() throws SLIndoorLocationException, SLIncompatibleVersionException;

    /**
     * The reader must be positioned on START_OBJECT, and each loop pass advances it to the next
     * field name or to the closing END_OBJECT.
     */
    public final T readObject(JsonReader context)
            throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        if (context.currentToken() == JsonToken.START_OBJECT) {
            while (context.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = context.nextFieldName();
                // Moves from the field name onto the first token of its value, which readField or
                // skipChildren then consumes.
                context.nextToken();
                if (!readField(fieldName, context)) {
                    if (context.currentToken() != null) {
                        context.skipChildren();
                    } else {
                        throw new SLJsonProcessingException("Malformed json: current token is null");
                    }
                }
            }
            // Runs only after every field is consumed, so it sees the final state, and always
            // before build.
            validate();
            return build();
        }
        throw new SLJsonProcessingException("Malformed json: START_OBJECT expected.");
    }

    public final T readFrom(InputStream in)
            throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        JsonReader parser = new JsonFactory().createReader(in);
        // Moves onto the first token so readObject finds START_OBJECT.
        parser.nextToken();
        T deserialize = readObject(parser);
        parser.close();
        return deserialize;
    }

    // Other names the library's callers use for readObject.

    public final T parse(JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        return readObject(reader);
    }

    public final T read(JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        return readObject(reader);
    }

    public final T fromJson(JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        return readObject(reader);
    }

    public final T readJson(JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
        return readObject(reader);
    }
}
