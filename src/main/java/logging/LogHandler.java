/*
 * Callback that PusheLogger.dispatch invokes for records meeting the handler's level.
 */
package logging;

public interface LogHandler {
    void onLog(LogRecord record);
}
