package basic.common.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject that the models read with opt* calls without tripping over what the server leaves
 * out: a missing object reads as an empty one, and a JSON null reads as the fallback of optString
 * ("" by default) instead of the text "null" that org.json gives.
 */
public class FixedJSONObject extends JSONObject {

    public FixedJSONObject() {
        super();
    }

    public FixedJSONObject(String json) throws JSONException {
        super(json);
    }

    /**
     * The same values as obj, as a FixedJSONObject; an empty one for null.
     */
    public static JSONObject fixJSONObject(JSONObject obj) {
        if (obj == null) {
            return new FixedJSONObject();
        }
        if (obj instanceof FixedJSONObject) {
            // Already fixed: returned as is, not copied.
            return obj;
        }
        try {
            // Copying through the text turns obj into this class; if that text fails to parse, obj
            // itself is returned and keeps org.json's optString.
            return new FixedJSONObject(obj.toString());
        } catch (JSONException e) {
            return obj;
        }
    }

    @Override
    public String optString(String name) {
        return optString(name, "");
    }

    @Override
    public String optString(String name, String fallback) {
        Object value = opt(name);
        // org.json's own optString would turn JSONObject.NULL into the text "null".
        if (value == null || value == JSONObject.NULL) {
            return fallback;
        }
        return super.optString(name, fallback);
    }
}
