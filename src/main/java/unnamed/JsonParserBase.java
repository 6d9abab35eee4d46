/*
 * Empty generic base, bounded to JsonObject types, with no members.
 */
package unnamed;

public abstract class JsonParserBase<T extends JsonObject> {

}
