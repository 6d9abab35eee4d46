/*
 * Walks a parsed JSON tree against a reflective target Type and returns the built value. convert
 * chooses how to build it. convertObject, convertCollection and convertMap call back into convert
 * for each property, element, key and value, so the recursion descends the tree. Each level pushes
 * one segment onto path (a property name, "values" or "keys") and pops it in a finally block. path
 * therefore names the position being converted, keys typeConverters and prefixes error messages.
 * current holds the value handed to the active converter and is restored afterwards.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Binds a parsed JSON value to Java objects. A converter registered for the current path wins
 * over one registered for the target class; objects are bound to beans through their setters and
 * public fields.
 */
public final class ConversionContext {
    /**
     * Matched on the exact raw class, so a target such as LinkedList, which is not listed, gets no
     * converter from here.
     */
    public Map<Class, Converter> classConverters = new HashMap<Class, Converter>();
    /**
     * Keyed by the whole path, e.g. ["items","values","name"] for the name of each element of an
     * items list.
     */
    public Map<TypeKey, Converter> typeConverters = new HashMap<TypeKey, Converter>();
    /**
     * path is empty at the top level. Each nested step adds one segment and removes it again, even
     * when conversion throws.
     */
    public final LinkedList<String> path = new LinkedList<String>();
    /** The value being converted, for ClassResolvers. */
    Object current;

    /**
     * One instance serves an interface and its listed implementations; for example, Collection,
     * List and ArrayList share one ListConverter.
     */
    public ConversionContext() {
        Converter list = new ListConverter();
        Converter set = new SetConverter();
        Converter sortedSet = new SortedSetConverter();
        Converter map = new MapConverter();
        Converter shortConverter = new ShortConverter();
        classConverters.put(Collection.class, list);
        classConverters.put(List.class, list);
        classConverters.put(ArrayList.class, list);
        classConverters.put(Set.class, set);
        classConverters.put(HashSet.class, set);
        classConverters.put(SortedSet.class, sortedSet);
        classConverters.put(TreeSet.class, sortedSet);
        classConverters.put(Map.class, map);
        classConverters.put(HashMap.class, map);
        classConverters.put(Short.class, shortConverter);
        classConverters.put(short.class, shortConverter);
        // Also used for a JsonNumber when the target type gives no class to go by.
        classConverters.put(Number.class, new NumberConverter());
    }

    public final Object convert(Object value, Type type) {
        // A reader is advanced and read into a tree first, so the rest of the method sees only
        // parsed values.
        if (value instanceof JsonReader) {
            JsonReader reader = (JsonReader) value;
            try {
                reader.nextToken();
                value = reader.readTree();
            } catch (IOException e) {
                throw new ConversionException(e.getMessage());
            }
        }
        // A wildcard or a type variable leaves raw null, which sends the value down the untyped
        // branch below.
        Class raw = type instanceof ParameterizedType ? (Class) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class) type : null;
        Converter converter = typeConverters.get(new TypeKey(path.toArray(new String[0])));
        if (converter == null && raw != null) {
            // Each enum target gets a new EnumConverter rather than one from the registry.
            converter = raw.isEnum() ? new EnumConverter() : classConverters.get(raw);
        }
        // Without a converter, null stays null; when a converter was found, it decides what null
        // becomes.
        if (converter == null && value == null) {
            return null;
        }
        // With no class or with Object, the JSON shape decides. Objects go to MapConverter, arrays
        // to ListConverter and numbers to NumberConverter; strings and booleans come back
        // unchanged.
        if (converter == null && (raw == null || raw == Object.class)) {
            if (value instanceof Map) {
                converter = classConverters.get(Map.class);
            } else if (value instanceof List) {
                converter = classConverters.get(List.class);
            } else if (value instanceof JsonNumber) {
                converter = classConverters.get(Number.class);
            } else {
                return value;
            }
        }
        if (converter != null) {
            // Saving and restoring current keeps a nested convert inside the converter from
            // leaving the outer value replaced.
            Object outer = current;
            current = value;
            try {
                return converter.convert(this, value, type, raw);
            } finally {
                current = outer;
            }
        }
        // Any value becomes its text, so the number 5 gives "5".
        if (raw == String.class) {
            return value.toString();
        } else if (raw == boolean.class || raw == Boolean.class) {
            // A value that is not a Boolean goes through Boolean.valueOf on its text, so only
            // "true" in any letter case gives true.
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
        } else if (!(value instanceof Number)) {
            return convertObject(value, raw);
        } else if (raw == int.class || raw == Integer.class) {
            // Narrowing goes through Number, so 3.9 read as int gives 3.
            return ((Number) value).intValue();
        } else if (raw == long.class || raw == Long.class) {
            return ((Number) value).longValue();
        } else if (raw == double.class || raw == Double.class) {
            return ((Number) value).doubleValue();
        } else if (raw == float.class || raw == Float.class) {
            return ((Number) value).floatValue();
        } else if (raw == byte.class || raw == Byte.class) {
            return ((Number) value).byteValue();
        }
        // Reached when a Number meets a class this chain does not handle, such as Character.
        throw conversionError(value, raw);
    }

    /**
     * Binds a JSON object to a new instance of type through its setters and public fields.
     */
    public final Object convertObject(Object value, Class type) {
        if (!(value instanceof Map)) {
            throw conversionError(value, type);
        }
        try {
            // The class needs a no-argument constructor; if it is missing, the catch below raises
            // a ConversionException.
            Object bean = type.getDeclaredConstructor().newInstance();
            BeanDescriptor descriptor = BeanDescriptor.forClass(type);
            for (Iterator iterator = ((Map) value).entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                BeanProperty property = descriptor.findProperty((String) entry.getKey());
                // Unknown keys and properties that are not serializable are skipped without error.
                if (property == null || !property.isSerializable()) {
                    continue;
                }
                // The setter is used when one resolves; otherwise the property's field is set
                // directly.
                Method setter = property.resolveSetter();
                Field field = property.getField();
                path.add((String) entry.getKey());
                try {
                    if (setter != null) {
                        // The generic parameter type keeps its type arguments, so a List<Item>
                        // setter gets each element converted to Item.
                        setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    } else {
                        field.set(bean, convert(entry.getValue(), field.getGenericType()));
                    }
                } finally {
                    path.removeLast();
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            // The message starts with the path as a list, e.g. "[order, customer]: can't create
            // ...".
            throw new ConversionException(path + ": can't create " + type.getName() + ": " + e);
        }
    }

    public final Collection convertCollection(Collection input, Collection target, Type type) {
        // Without type arguments elementType is null, and convert then builds each element from
        // its JSON shape.
        Type elementType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
        // All elements share the single segment "values", so path does not tell one element's
        // position from another's.
        path.add("values");
        try {
            for (Object element : input) {
                target.add(convert(element, elementType));
            }
        } finally {
            path.removeLast();
        }
        return target;
    }

    public final Map convertMap(Map input, Map target, Type keyType, Type valueType) {
        for (Iterator iterator = input.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Keys and values convert under separate "keys" and "values" segments, so a type
            // converter can target either one.
            path.add("keys");
            Object key;
            try {
                key = convert(entry.getKey(), keyType);
            } finally {
                path.removeLast();
            }
            path.add("values");
            try {
                target.put(key, convert(entry.getValue(), valueType));
            } finally {
                path.removeLast();
            }
        }
        return target;
    }

    public final ConversionException conversionError(Object value, Class type) {
        // The path prints as a list, e.g. "[a, values]: Don't know how to convert x to class ...".
        return new ConversionException(String.format("%s: Don't know how to convert %s to %s", path, value, type));
    }
}
