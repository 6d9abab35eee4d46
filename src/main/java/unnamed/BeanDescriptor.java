/*
 * Builds and caches, per thread, a reflective map from property names to BeanProperty objects for
 * one class, linked to the descriptor of its superclass. forClass creates a descriptor on first
 * request. Its constructor first obtains the superclass descriptor recursively, then scans this
 * class's own non-static fields and its get, is and set methods. Properties with no getter or
 * setter at any level and no public field are dropped at the end of the scan. findProperty and
 * hasProperty walk the superDescriptor chain, so inherited members are found without being copied
 * into each map.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class BeanDescriptor {
    /**
     * Keyed by Java name in sorted order, and holds only members declared directly on beanClass.
     */
    Map<String, BeanProperty> properties;
    private Class beanClass;
    /**
     * Null when beanClass has no superclass, for example Object or an interface; this null ends
     * every lookup chain.
     */
    BeanDescriptor superDescriptor;
    /**
     * Each thread keeps its own map, so descriptors are not shared across threads and the map
     * needs no locking; a class used on two threads is scanned twice.
     */
    private static ThreadLocal<Map<Class, BeanDescriptor>> cache = new ThreadLocal<Map<Class, BeanDescriptor>>();

    private BeanDescriptor(Class clazz) {
        this.beanClass = clazz;
        // Resolving the superclass first builds the whole ancestor chain up to Object before this
        // class is scanned; isIgnored, run at the end of the scan, relies on those ancestors
        // already existing.
        this.superDescriptor = BeanDescriptor.forClass(clazz.getSuperclass());
        this.scanProperties();
    }

    public static BeanDescriptor forClass(Class clazz) {
        // The per-thread map is created here, before the null check, so even forClass(null)
        // initialises it.
        if (BeanDescriptor.cache.get() == null) {
            BeanDescriptor.cache.set(new HashMap());
        }
        if (clazz == null) {
            return null;
        }
        // A descriptor is stored only after its constructor, including the recursive superclass
        // lookups, completes.
        if (!BeanDescriptor.cache.get().containsKey(clazz)) {
            BeanDescriptor beanDescriptor = new BeanDescriptor(clazz);
            BeanDescriptor.cache.get().put(clazz, beanDescriptor);
        }

        return BeanDescriptor.cache.get().get(clazz);

    }

    /**
     * "Name" becomes "name", but "URL" stays "URL" because its first two letters are upper case;
     * names shorter than two characters are lower-cased whole.
     */
    private static String decapitalize(String name) {
        if (name.length() < 2) {
            return name.toLowerCase();
        }
        if (Character.isUpperCase(name.charAt(0)) && Character.isUpperCase(name.charAt(1))) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name);
        sb.setCharAt(0, Character.toLowerCase(sb.charAt(0)));
        return sb.toString();
    }

    private void scanProperties() {
        Field field;
        String methodName;
        // Fields are scanned before methods, so a field-backed property is created by the Field
        // constructor, which records its type, and accessors found later attach to that same
        // entry.
        this.properties = new TreeMap();
        
        Field[] fields = this.beanClass.getDeclaredFields();
        int count = fields.length;
        int index = 0;

        while (index < count) {
            field = fields[index];
            if (!Modifier.isStatic(field.getModifiers()) && !this.properties.containsKey(field.getName())) {
                this.properties.put(field.getName(), new BeanProperty(field, this));
            }
            ++index;

        }
        
        Method[] methods = this.beanClass.getDeclaredMethods();
        count = methods.length;
        index = 0;
        
        while (index < count) {
            String propertyName;
            Method method = methods[index];
            if (!Modifier.isStatic(method.getModifiers())) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                int nrArgs = parameterTypes.length;
                methodName = method.getName();

                // Names longer than three characters qualify, and so does any name starting with
                // "is"; a bare "get" or "set" is skipped, while a bare "is" yields an empty
                // property name.
                if (methodName.length() > 3 || methodName.startsWith("is")) {
                    if (nrArgs == 0) {
                        // A zero-argument "getValue" maps to "value" and "isActive" to "active";
                        // the accessor joins an existing field-based entry when there is one.
                        if (methodName.startsWith("get")) {
                            propertyName = BeanDescriptor.decapitalize(methodName.substring(3));
                            if (!this.properties.containsKey(propertyName)) {
                                this.properties.put(propertyName, new BeanProperty(propertyName, this));
                            }
                            this.properties.get(propertyName).addGetter(method);
                        } else if (methodName.startsWith("is")) {
                            propertyName = BeanDescriptor.decapitalize(methodName.substring(2));
                            if (!this.properties.containsKey(propertyName)) {
                                this.properties.put(propertyName, new BeanProperty(propertyName, this));
                            }
                            this.properties.get(propertyName).addGetter(method);
                        }
                    } else if (nrArgs == 1 && methodName.startsWith("set")) {
                        propertyName = BeanDescriptor.decapitalize(methodName.substring(3));
                        if (!this.properties.containsKey(propertyName)) {
                            this.properties.put(propertyName, new BeanProperty(propertyName, this));
                        }
                        this.properties.get(propertyName).addSetter(method);
                    }
                }
            }
            ++index;
        }
        // Pruning waits until every member is attached, because isIgnored checks both the getter
        // and the setter, including inherited ones.
        Iterator<BeanProperty> propertyIterator = this.properties.values().iterator();
        while (propertyIterator.hasNext()) {
            if (!propertyIterator.next().isIgnored()) continue;
            propertyIterator.remove();
        }

        
    }
    
    /**
     * Copies only the entries of secondary whose keys are absent from primary, so existing primary
     * entries win; the same BeanProperty objects end up in both maps.
     */
    static void mergeProperties(Map<String, BeanProperty> primary, Map<String, BeanProperty> secondary) {
        Iterator<String> iterator = secondary.keySet().iterator();
        while (iterator.hasNext()) {
            String property = iterator.next();
            if (primary.containsKey(property)) continue;
            primary.put(property, secondary.get(property));
        }
    }

    /**
     * Returns the first match while walking from this class up through its ancestors, so a
     * subclass entry shadows a superclass entry of the same name; null when no level has it.
     */
    public final BeanProperty findProperty(String str) {
        BeanDescriptor aux = this;

        while (aux != null){
            BeanProperty beanProperty = aux.properties.get(str);
            if (beanProperty != null){
                return beanProperty;
            }
            aux = aux.superDescriptor;
        }
        return null;
    }

    /**
     * Looks only at fields declared on beanClass itself, not inherited ones; returns null when the
     * field is absent.
     */
    protected final Field findDeclaredField(String fieldName) {
        try {
            return this.beanClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * Same walk as findProperty, but it reports only whether some level of the chain has the name.
     */
    public final boolean hasProperty(String str) {
        boolean hasOwnProperty = this.properties.containsKey(str);

        if (!hasOwnProperty && this.superDescriptor != null){
            return this.superDescriptor.hasProperty(str);
        }
        else return hasOwnProperty;
    }
}
