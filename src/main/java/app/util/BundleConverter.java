package app.util;

import android.os.Bundle;

import app.json.DataMessage;
import app.json.JsonArray;
import app.json.JsonException;

/** The inverse of DateFormatter.toBundle: GCM data as a message, JSON text values as nested objects and arrays. */
public class BundleConverter {
    public static DataMessage toDataMessage(Bundle data) {
        DataMessage message = new DataMessage();
        for (String key : data.keySet()) {
            Object value = data.get(key);
            if (value instanceof String) {
                String text = ((String) value).trim();
                try {
                    if (text.startsWith("{"))
                        value = DataMessage.parse(text);
                    else if (text.startsWith("["))
                        value = JsonArray.parse(text);
                } catch (JsonException e) {
                    // not JSON: kept as text
                }
            }
            message.put(key, value);
        }
        return message;
    }
}
