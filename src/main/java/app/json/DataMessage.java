/*
 * Turns JSON text into nested Java maps and lists and back. parse hands an org.json object to
 * fromJson, which copies each key. fromJsonValue recursively turns nested objects and arrays into
 * DataMessage and JsonArray, and JSON null into a Java null. toJson goes the other way through
 * org.json. The typed getters read stored values and turn text into numbers or booleans where
 * asked.
 */
package app.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A JSON object: values are String, Number, Boolean, DataMessage, JsonArray or Map.
 * Typed getters give null (or the default) for an absent key and throw ClassCastException
 * on a value of another type.
 */
public class DataMessage extends HashMap<String, Object> {

    public static DataMessage parse(String json) throws JsonException {
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            throw new JsonException("not a JSON object: " + json, e);
        }
    }

    static DataMessage fromJson(JSONObject object) throws JSONException {
        DataMessage message = new DataMessage();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Keys go into a HashMap, so the key order of the source text is not kept.
            message.put(key, fromJsonValue(object.get(key)));
        }
        return message;
    }

    static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject)
            return fromJson((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            JsonArray list = new JsonArray();
            for (int i = 0; i < array.length(); i++)
                list.add(fromJsonValue(array.get(i)));
            return list;
        }
        // JSON null is stored as a Java null under its key; the getters then treat it like an
        // absent key and return the default.
        return value == JSONObject.NULL ? null : value;
    }

    public String toJson() {
        return new JSONObject(this).toString();
    }

    @Override
    public String toString() {
        return toJson();
    }

    public String getString(String key) {
        Object value = get(key);
        // Any non-null value is turned into text: a number 5 gives "5", and a nested object gives
        // its JSON.
        return value == null ? null : value.toString();
    }

    public String optString(String key, String defValue) {
        String value = getString(key);
        return value == null ? defValue : value;
    }

    public DataMessage getDataMessage(String key) {
        return (DataMessage) get(key);
    }

    public JsonArray getJsonArray(String key) {
        return (JsonArray) get(key);
    }

    public JsonArray optJsonArray(String key, JsonArray defValue) {
        JsonArray value = getJsonArray(key);
        return value == null ? defValue : value;
    }

    public boolean optBoolean(String key, boolean defValue) {
        Object value = get(key);
        if (value == null)
            return defValue;
        // A Boolean is returned as it is. Anything else is parsed as text, where only "true" in
        // any letter case gives true, so the number 1 gives false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString());
    }

    /** Throws NumberFormatException on a value that is not a number. */
    public long optLong(String key, long defValue) {
        Object value = get(key);
        if (value == null)
            return defValue;
        // longValue truncates a Number, so 3.9 gives 3. Text is parsed as a whole decimal number,
        // so "3.9" throws.
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    /** Throws NumberFormatException on a value that is not a number. */
    public int optInt(String key, int defValue) {
        Object value = get(key);
        if (value == null)
            return defValue;
        // intValue keeps the low 32 bits of a larger integer, so a Long of 4294967297 gives 1.
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
    }
}
