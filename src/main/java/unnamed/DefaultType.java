package unnamed;

/**
 * Default of JsonFieldBinding.valueType(): the property's own type.
 */
public class DefaultType {
}
