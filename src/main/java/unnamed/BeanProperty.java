/*
 * Holds the reflective members behind one bean property: its field, one getter, setters keyed by
 * parameter type, and the property type used to choose among them. BeanDescriptor creates one
 * entry per field or accessor name and feeds accessors in through addGetter and addSetter. The
 * type comes from the field when there is one, otherwise from the first accessor added.
 * resolveGetter and resolveSetter fall back to the same-named property of ancestor descriptors
 * when this level has no match.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class BeanProperty {
    /**
     * The output name, which a JsonFieldBinding name may replace; originalName keeps the Java name
     * used for ancestor lookups.
     */
    String name;
    final String originalName;
    private Method getter;
    /**
     * Every single-argument setter for this name, keyed by its parameter class.
     */
    private Map<Class<?>, Method> settersByType = new HashMap<Class<?>, Method>();
    private Method setter;
    private Field field;
    private BeanDescriptor owner;
    private Class type; //type is the type of the field or of the getter/setter

    /**
     * Used for accessor-only names; field is null when the class declares no field of that name,
     * and type stays null until an accessor sets it.
     */
    public BeanProperty(String fieldName, BeanDescriptor beanDescriptor) {
        this.name = fieldName;
        this.originalName = name;
        this.owner = beanDescriptor;
        this.field = beanDescriptor.findDeclaredField(fieldName);
        if (this.field != null && this.field.isAnnotationPresent(JsonFieldBinding.class)) {
            this.applyAnnotation(this.field.getAnnotation(JsonFieldBinding.class));
        }
    }

    public BeanProperty(Field field, BeanDescriptor beanDescriptor) {
        this.name = this.originalName = field.getName();
        this.owner = beanDescriptor;
        this.field = field;
        this.type = field.getType();
        if (field.isAnnotationPresent(JsonFieldBinding.class)) {
            this.applyAnnotation(field.getAnnotation(JsonFieldBinding.class));
        }
    }

    private void applyAnnotation(JsonFieldBinding ann) {
        // An empty annotation name keeps the Java name.
        this.name = ann.name().length() > 0 ? ann.name() : this.originalName;
        if (ann.valueType() != DefaultType.class) {
            new TypeRef<Object>(ann.valueType());
        }
        if (ann.deserializer() != Converter.class) {
            new TypeRef<Converter>(ann.deserializer());
        }
        Boolean.valueOf(ann.required());
    }

    /** Recursively checks superclasses for a getter method.
     */
    private Method resolveGetter() {
        BeanProperty beanProperty = this;
        // Moves up only while the current level has no getter and an ancestor has a property with
        // the same original name.
        while ((beanProperty.getter == null) && (beanProperty.owner.superDescriptor != null) && (beanProperty.owner.superDescriptor.hasProperty(beanProperty.originalName))){
            beanProperty = beanProperty.owner.superDescriptor.findProperty(beanProperty.originalName);
        }
        return beanProperty.getter;
    }

    public final Boolean isSerializable() {
        // A property with a resolvable setter counts as serializable; otherwise it needs a public,
        // non-transient field.
        if (this.resolveSetter() != null) {
            return true;
        }
        return this.field != null && Modifier.isPublic(this.field.getModifiers()) && !Modifier.isTransient(this.field.getModifiers());
    }

    public final Field getField() {
        return this.field;
    }

    public final Method resolveSetter() {
        BeanProperty beanProperty = this;
        // Picks the setter whose parameter class equals the property type exactly and caches it in
        // setter, so with type int a setX(long) is not chosen. With no match it moves to the
        // ancestor property of the same name, and returns null at the top of the chain.
        while(beanProperty.setter == null) {
            beanProperty.setter = beanProperty.settersByType.get(beanProperty.type);
            if (beanProperty.setter != null) {
                return beanProperty.setter;
            }
            if (beanProperty.owner.superDescriptor == null) {
                return beanProperty.setter;
            }
            if (!beanProperty.owner.superDescriptor.hasProperty(beanProperty.originalName)) {
                return beanProperty.setter;
            }
            beanProperty = beanProperty.owner.superDescriptor.findProperty(beanProperty.originalName);
        }

        return beanProperty.setter;
    }

    public final void addSetter(Method setter) {
        Class<?> parameterClass = setter.getParameterTypes()[0];
        // The first setter sets the type only when no field or getter has set it already.
        if (type == null) {
            type = parameterClass;
        }
        settersByType.put(parameterClass, setter);
        // Made accessible so private or protected setters can be invoked by reflection.
        setter.setAccessible(true);
    }

    protected final boolean isIgnored() {
        // A property is dropped when no getter or setter resolves at this level or any ancestor
        // and its field is not public.
        return (this.resolveGetter() == null) && (this.resolveSetter() == null) && !(Modifier.isPublic(this.field.getModifiers()));
    }

    public final void addGetter(Method getter) {
        if (type == null) {
            type = getter.getReturnType();
            this.getter = getter;
            this.getter.setAccessible(true);
        } else if (getter.getReturnType().isAssignableFrom(type)) {
            this.getter = getter;
            this.getter.setAccessible(true);
        }
        // An annotation on the getter is applied after any annotation on the field, so the
        // getter's name takes precedence.
        if (this.getter!= null && this.getter.isAnnotationPresent(JsonFieldBinding.class)) {
            this.applyAnnotation(this.getter.getAnnotation(JsonFieldBinding.class));
        }
    }
}
