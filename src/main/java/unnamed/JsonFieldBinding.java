/*
 * Annotation giving a member's JSON name, value type, converter and required flag.
 */
package unnamed;

public @interface JsonFieldBinding {
    Class<? extends DefaultType> valueType();

    String name();

    boolean required();

    Class<? extends Converter> deserializer();
}
