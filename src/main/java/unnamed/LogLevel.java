/*
 * Five log levels, from DEBUG through ERROR to QUIET, in declaration order.
 */
package unnamed;

public enum LogLevel {
    DEBUG("DEBUG"),
    INFO("INFO"),
    WARNING("WARNING"),
    ERROR("ERROR"),
    QUIET("QUIET");

    LogLevel(String str) {
    }

}
