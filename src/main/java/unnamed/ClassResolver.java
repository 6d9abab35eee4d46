/*
 * Callback that chooses the concrete class to build for a given conversion context.
 */
package unnamed;

public interface ClassResolver {
    Class resolveClass(ConversionContext context)
            throws ClassNotFoundException;
}
