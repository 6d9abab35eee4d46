/*
 * Generic marker with no state; its constructor only checks at compile time that clazz fits T.
 */
package unnamed;

public final class TypeRef<T> {

    public TypeRef(Class<? extends T> clazz) {
    }
}
