/*
 * Gson TypeAdapter that runs a JsonSerializer or JsonDeserializer over an in-memory JsonElement
 * tree. When either one is null, it falls back to the delegate adapter Gson supplies for this
 * factory and type. read parses the stream into a tree and passes it to the deserializer. write
 * builds a tree with the serializer and writes that tree out. Both pass the same GsonContext to
 * the callbacks.
 */
package unnamed;

import java.io.IOException;

/**
 * Adapts a tree-style serializer/deserializer pair as a streaming TypeAdapter. Since either side
 * may be missing, a delegate type adapter is looked up on demand.
 */
public final class TreeTypeAdapter<T> extends TypeAdapter<T> {
    final Gson gson;
    private final TypeAdapterFactory factory;
    private final JsonSerializer<T> serializer;
    private final JsonDeserializer<T> deserializer;
    private final TypeToken<T> typeToken;
    private final GsonContext context = new GsonContext();
    /**
     * The delegate is created lazily, only when it is needed.
     */
    private TypeAdapter<T> delegate;

    public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer,
                           Gson gson, TypeToken<T> typeToken, TypeAdapterFactory factory) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.factory = factory;
    }

    private TypeAdapter<T> getDelegate() {
        TypeAdapter<T> d = delegate;
        // After the first lookup, the cached delegate is reused.
        return d != null ? d : (delegate = gson.getDelegateAdapter(factory, typeToken));
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (deserializer == null) {
            return getDelegate().read(in);
        }
        JsonElement value = Streams.parse(in);
        // A JSON null becomes a null result without calling the deserializer.
        if (value.isJsonNull()) {
            return null;
        }
        return deserializer.deserialize(value, typeToken.b(), context);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (serializer == null) {
            getDelegate().write(out, value);
        } else if (value == null) {
            out.nullValue();
        } else {
            JsonElement tree = serializer.serialize(value, typeToken.b(), context);
            Streams.write(tree, out);
        }
    }

    private final class GsonContext implements JsonSerializationContext, JsonDeserializationContext {
    }
}
