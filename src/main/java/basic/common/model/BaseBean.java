package basic.common.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The envelope of every reply of the app API: {"code":200,"msg":data} on success; any other code
 * is a failure whose "msg" is the error text.
 * <p>
 * The callers read the code of a failure themselves (e.g. 8297 "box not ready yet"), so a failure
 * must still parse: when its text does not fit the data type T, msg is left null.
 */
@JsonAdapter(BaseBean.EnvelopeAdapterFactory.class)
public class BaseBean<T> {

    private int code;
    private T msg;

    public int getCode() {
        return code;
    }

    public T getMsg() {
        return msg;
    }

    /**
     * Reads "code" and then "msg" as T (Object for a raw BaseBean).
     */
    static class EnvelopeAdapterFactory implements TypeAdapterFactory {

        @Override
        public <B> TypeAdapter<B> create(final Gson gson, TypeToken<B> type) {
            Type beanType = type.getType();
            // A raw BaseBean has no type argument, so msg is read as Object: a map, list, string
            // or number as the JSON has it.
            final Type dataType = beanType instanceof ParameterizedType
                    ? ((ParameterizedType) beanType).getActualTypeArguments()[0] : Object.class;
            final TypeAdapter<JsonElement> tree = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<B>() {
                @Override
                public void write(JsonWriter out, B value) throws IOException {
                    // Writes the same {"code","msg"} shape that read takes, so a bean goes through
                    // Gson both ways.
                    BaseBean<?> bean = (BaseBean<?>) value;
                    JsonObject obj = new JsonObject();
                    obj.addProperty("code", bean.code);
                    obj.add("msg", gson.toJsonTree(bean.msg));
                    tree.write(out, obj);
                }

                @Override
                @SuppressWarnings("unchecked")
                public B read(JsonReader in) throws IOException {
                    JsonElement element = tree.read(in);
                    // A reply that is not an object (JSON null, an array, bare text) reads as a
                    // null bean, not an error.
                    if (element == null || !element.isJsonObject()) {
                        return null;
                    }
                    JsonObject obj = element.getAsJsonObject();
                    BaseBean<Object> bean = new BaseBean<>();
                    JsonElement code = obj.get("code");
                    // A missing or null code stays 0, which is not 200 and so counts as a failure.
                    if (code != null && !code.isJsonNull()) {
                        bean.code = code.getAsInt();
                    }
                    JsonElement msg = obj.get("msg");
                    try {
                        // A missing msg gives null.
                        bean.msg = gson.fromJson(msg, dataType);
                    } catch (JsonParseException | NumberFormatException | IllegalStateException e) {
                        // the error text of a failure where T is data
                        if (bean.code == 200) {
                            // On success a msg that does not fit T is a real type mismatch, so the
                            // error goes to the caller.
                            throw e;
                        }
                    }
                    return (B) bean;
                }
            };
        }
    }
}
