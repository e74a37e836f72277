package sdk.push.core.message;

/** Thrown when an id (or a value derived from one) cannot be looked up. */
public class IdLookupException extends Exception {
    public IdLookupException(String message) {
        super(message);
    }
}
