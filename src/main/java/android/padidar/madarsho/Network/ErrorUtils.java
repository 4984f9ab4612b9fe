package android.padidar.madarsho.Network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import retrofit2.Response;

/**
 * Reads a failed call's error body into an APIError. The body may be a JSON object with a
 * "message", a JSON string, a JSON array of strings (joined by new lines) or plain text; an
 * empty body gives an empty message. Never returns null.
 */
public class ErrorUtils {

    public static APIError parseError(Response<?> response) {
        String body = "";
        try {
            // If reading the body fails, the message is left empty but the status code is still
            // reported.
            if (response.errorBody() != null) body = response.errorBody().string();
        } catch (IOException ignored) {
        }
        return new APIError(messageOf(body), response.code());
    }

    private static String messageOf(String body) {
        if (body == null || body.trim().isEmpty()) return "";
        JsonElement json;
        try {
            json = new JsonParser().parse(body);
        } catch (RuntimeException notJson) {
            // A body that is not JSON comes back as it is.
            return body;
        }
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            // Both capitalisations are tried. A JSON null counts as absent.
            for (String key : new String[]{"message", "Message"})
                if (object.has(key) && !object.get(key).isJsonNull()) return text(object.get(key));
            // An object without a message falls back to the raw body.
            return body;
        }
        if (json.isJsonArray()) {
            StringBuilder joined = new StringBuilder();
            for (JsonElement item : json.getAsJsonArray()) {
                if (joined.length() > 0) joined.append('\n');
                joined.append(text(item));
            }
            return joined.toString();
        }
        // A JSON string gives its text without the quotes.
        return json.isJsonNull() ? "" : text(json);
    }

    private static String text(JsonElement element) {
        // Primitives give their text. Nested objects and arrays give their JSON.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
