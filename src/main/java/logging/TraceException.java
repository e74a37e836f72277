/*
 * Empty exception that log attaches to warning and error records for their stack trace.
 */
package logging;

public class TraceException extends Exception {
    public TraceException() {
        super();
    }
}
