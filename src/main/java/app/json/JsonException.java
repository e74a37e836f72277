package app.json;

/** Thrown by {@link DataMessage#parse(String)} on text that is not a JSON object. */
public class JsonException extends Exception {
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
