/*
 * Turns a JSON response string into a list of Geomessage objects. It registers a
 * list-of-Geomessage type for the "values" path, a PrimitiveAdapter for SLCoordinate3D, and a
 * polymorphic adapter for "values.geometry" that chooses GeoCircle or GeoRectangle by the
 * "geometryType" field. It then copies every class and type converter into a fresh
 * ConversionContext and runs the conversion on a reader over the string.
 */
package unnamed;

import com.galtanor.slutilities.geomessenger.GeoCircle;
import com.galtanor.slutilities.geomessenger.GeoRectangle;
import com.galtanor.slutilities.geomessenger.Geomessage;
import com.galtanor.slutilities.geomessenger.GeometryType;
import com.galtanor.slutilities.type.SLCoordinate3D;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public final class GeomessageParser extends JsonParserBase<Geomessage> {
    /**
     * Builds a new registry and context on each call, so no converter state is shared between
     * calls.
     */
    public static List<Geomessage> parse(String result) {
        TypeAdapterRegistry registry = new TypeAdapterRegistry<>()
                .register("values",
                        new ParameterizedTypeRef(Geomessage.class));
        PrimitiveAdapter coordinateAdapter = new PrimitiveAdapter();
        registry.classConverters.put(SLCoordinate3D.class, coordinateAdapter);
        // A wrapper type is registered for its primitive type as well
        Class<?> coordinateClass = SLCoordinate3D.class;
        Class<?> primitiveClass = null;
        if (coordinateClass == Boolean.class) {
            primitiveClass = boolean.class;
        } else if (coordinateClass == Integer.class) {
            primitiveClass = int.class;
        } else if (coordinateClass == Short.class) {
            primitiveClass = short.class;
        } else if (coordinateClass == Long.class) {
            primitiveClass = long.class;
        } else if (coordinateClass == Byte.class) {
            primitiveClass = byte.class;
        } else if (coordinateClass == Float.class) {
            primitiveClass = float.class;
        } else if (coordinateClass == Double.class) {
            primitiveClass = double.class;
        } else if (coordinateClass == Character.class) {
            primitiveClass = char.class;
        }
        if (primitiveClass != null) {
            registry.classConverters.put(primitiveClass, coordinateAdapter);
        }
        PolymorphicTypeAdapter geometryAdapter = new PolymorphicTypeAdapter<>("geometryType");
        // The discriminator values are the enum constant names, so the JSON must carry exactly
        // "CIRCLE" or "RECTANGLE" to select these classes.
        geometryAdapter.register(GeometryType.CIRCLE.name(), GeoCircle.class);
        geometryAdapter.register(GeometryType.RECTANGLE.name(), GeoRectangle.class);
        TypeAdapterRegistry configured = registry.register("values.geometry", geometryAdapter);
        ConversionContext context = new ConversionContext();
        // The two converter maps are copied entry by entry. Raw types make the copy unchecked, so
        // a mismatched converter surfaces only during conversion.
        for (Iterator iterator = configured.classConverters.keySet().iterator(); iterator.hasNext();) {
            Class<?> valueClass = (Class<?>) iterator.next();
            Converter converter = (Converter) configured.classConverters.get(valueClass);
            context.classConverters.put(valueClass, converter);
        }
        for (Iterator iterator = configured.typeConverters.keySet().iterator(); iterator.hasNext();) {
            TypeKey typeKey = (TypeKey) iterator.next();
            Converter converter = (Converter) configured.typeConverters.get(typeKey);
            context.typeConverters.put(typeKey, converter);
        }
        // No target type is given; the result is cast to List without a check, so its element
        // types depend entirely on the registered converters.
        return (List) context.convert(new JsonStringSource(result).createReader(), (Type) null);
    }
}
