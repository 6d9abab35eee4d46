/*
 * Maps dotted path descriptors to converters built from class resolvers; classConverters is not
 * filled by register.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class TypeAdapterRegistry<T> {
    public Map<Class, Converter> classConverters = new HashMap<Class, Converter>();
    public Map<TypeKey, Converter> typeConverters = new HashMap<TypeKey, Converter>();

    public final TypeAdapterRegistry<T> register(String pathDescriptor, ClassResolver converter) {
        // "a.b.c" splits into three segments because the escaped dot matches a literal dot; a null
        // descriptor gives a key built with no segments.
        TypeKey key = pathDescriptor != null ? new TypeKey(pathDescriptor.split("\\.")) : new TypeKey();
        DeserializerAdapter newReg = new DeserializerAdapter(converter);
        // put replaces any converter stored under an equal key; returning this allows chained
        // calls.
        this.typeConverters.put(key, newReg);
        return this;
    }
}
