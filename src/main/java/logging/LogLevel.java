/*
 * Severities in ascending order; PusheLogger's ordinal comparisons depend on this order.
 */
package logging;

public enum LogLevel {
    DEBUG, INFO, WARNING, ERROR, FATAL
}
