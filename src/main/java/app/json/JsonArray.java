/*
 * A list that holds converted JSON array values. parse reuses DataMessage's recursive conversion,
 * so nested objects and arrays become DataMessage and JsonArray, and JSON nulls become null
 * elements. toJson turns the list back into text through org.json.
 */
package app.json;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;

/** A JSON array: elements are String, Number, Boolean, DataMessage or JsonArray. */
public class JsonArray extends ArrayList<Object> {
    public JsonArray() {
    }

    public JsonArray(Collection<?> items) {
        super(items);
    }

    public static JsonArray parse(String json) throws JsonException {
        try {
            // The cast holds because fromJsonValue returns a JsonArray for every JSONArray.
            return (JsonArray) DataMessage.fromJsonValue(new JSONArray(json));
        } catch (JSONException | NullPointerException e) {
            throw new JsonException("not a JSON array: " + json, e);
        }
    }

    /** Throws ClassCastException when the element is not an object. */
    public DataMessage getDataMessage(int index) {
        return (DataMessage) get(index);
    }

    public String getString(int index) {
        Object value = get(index);
        // A null element gives null; any other element gives its toString, so a nested object
        // gives its JSON text.
        return value == null ? null : value.toString();
    }

    public String toJson() {
        return new JSONArray(this).toString();
    }

    @Override
    public String toString() {
        return toJson();
    }
}
