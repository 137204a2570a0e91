/*
 * A Gson type adapter factory that decides which classes and fields are left out of JSON. Class
 * checks cover a version window set by two annotations, non-static member classes when
 * serializeInnerClasses is false, and anonymous or local classes that are not enums. Field checks
 * add a modifier mask, synthetic fields, an @Expose requirement and pluggable strategies for each
 * direction. create wraps only excluded types, in an adapter that skips input and writes null;
 * every other type goes back to Gson.
 */
package unnamed;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Until;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

public final class Excluder implements TypeAdapterFactory, Cloneable {

    public static final Excluder DEFAULT = new Excluder();
    private double version = -1.0d;
    /**
     * A field carrying any of these modifiers is dropped first, so with the defaults transient and
     * static fields never reach the later checks.
     */
    private int modifiers = Modifier.TRANSIENT | Modifier.STATIC;
    private boolean serializeInnerClasses = true;
    private boolean requireExpose;
    private List<ExclusionStrategy> serializationStrategies = Collections.emptyList();
    private List<ExclusionStrategy> deserializationStrategies = Collections.emptyList();

    private boolean excludeClass(Class<?> clazz) {
        // -1.0 means no version is set, and it is the initial value, so the annotation window is
        // ignored until version changes.
        if (version != -1.0D && !isValidVersion(clazz.getAnnotation(Ratio.class), clazz.getAnnotation(Until.class))) {
            return true;
        }
        // not-static inner class
        if (!serializeInnerClasses && isInnerClass(clazz)) {
            return true;
        }
        // anonymous or local classes
        if (isAnonymousOrLocal(clazz)) {
            return true;
        }
        return false;
    }

    private boolean isInnerClass(Class<?> clazz) {
        return clazz.isMemberClass() && !isStatic(clazz);
    }

    public boolean excludeField(Field field, boolean serialize) {
        if ((modifiers & field.getModifiers()) != 0) {
            return true;
        }

        // -1.0d = no version set
        if (version != -1.0d && !isValidVersion(field.getAnnotation(Ratio.class), field.getAnnotation(Until.class))) {
            return true;
        }
        // synthetic fields
        if (field.isSynthetic()) {
            return true;
        }
        // check if this field can be ignored on the base of requiring @Expose annotation
        if (requireExpose) {
            Expose expose = field.getAnnotation(Expose.class);
            // With requireExpose set, a field needs @Expose and the flag for the current
            // direction; for example, @Expose(serialize = false) keeps a field for reading but
            // drops it for writing.
            if (expose == null || (serialize ? !expose.serialize() : !expose.deserialize())) {
                return true;
            }
        }
        // not-static inner class
        if (!serializeInnerClasses && isInnerClass(field.getType())) {
            return true;
        }
        // anonymous or local classes
        if (isAnonymousOrLocal(field.getType())) {
            return true;
        }
        // Both strategy lists start empty; FieldAttributes is built only when the chosen list has
        // entries.
        List<ExclusionStrategy> list = serialize ? serializationStrategies : deserializationStrategies;

        if (!list.isEmpty()) {
            FieldAttributes attributes = new FieldAttributes(field);
            for (ExclusionStrategy exclusionStrategy : list) {
                if (exclusionStrategy.shouldSkipField(attributes)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean excludeType(Class<?> clazz, boolean serialize) {
        return excludeClass(clazz) || excludeByStrategy(clazz, serialize);
    }

    private boolean excludeByStrategy(Class<?> clazz, boolean serialize) {
        List<ExclusionStrategy> list = serialize ? serializationStrategies : deserializationStrategies;
        for (ExclusionStrategy exclusionStrategy : list) {
            if (exclusionStrategy.shouldSkipClass(clazz)) {
                return true;
            }
        }
        return false;
    }

    private boolean isStatic(Class<?> clazz) {
        // 8 is the value of Modifier.STATIC.
        return (clazz.getModifiers() & 8) != 0;
    }

    private boolean isAnonymousOrLocal(Class<?> clazz) {
        // An enum constant with a body compiles to an anonymous subclass of the enum, so enums are
        // exempted from this check.
        return !Enum.class.isAssignableFrom(clazz) && (clazz.isAnonymousClass() || clazz.isLocalClass());
    }

    @Override
    protected Excluder clone() {
        try {
            // Excluder implements Cloneable, so super.clone cannot throw here; the copy is shallow
            // and shares the strategy lists.
            return (Excluder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {
        Class<? super T> clazz = typeToken.getRawType();

        final boolean skipSerialize;
        final boolean skipDeserialize;

        boolean skip = excludeClass(clazz);

        skipSerialize = skip || excludeByStrategy(clazz, true);
        skipDeserialize = skip || excludeByStrategy(clazz, false);

        // Returning null tells Gson this factory does not handle the type, so Gson moves on to the
        // next factory.
        if (!skipSerialize && !skipDeserialize) {
            return null;
        }

        return new TypeAdapter<T>() {
            // lazily compute this for the real metadata because it requires reflection
            private TypeAdapter<T> delegate;

            @Override
            public T read(JsonReader in) throws IOException {
                // skipValue consumes the whole value, including nested arrays and objects, so the
                // reader ends up after it and the result is null.
                if (skipDeserialize) {
                    in.skipValue();
                    return null;
                }

                return getDelegate().read(in);
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (skipSerialize) {
                    out.nullValue();
                    return;
                }
                getDelegate().write(out, value);
            }

            // Looked up on the first real read or write. Passing this factory to
            // getDelegateAdapter makes Gson skip it and find the adapter that would apply without
            // it. The lookup is not synchronized, so concurrent first calls may each perform it.
            private TypeAdapter<T> getDelegate() {
                TypeAdapter<T> d = delegate;
                return d != null ? d : (delegate = gson.getDelegateAdapter(Excluder.this, typeToken));
            }
        };
    }

    /**
     * parameter validation
     */
    private boolean isValidVersion(Ratio since, Until until) {
        return isValidSince(since) && isValidUntil(until);
    }

    /**
     * parameter validation (Ratio)
     */
    private boolean isValidSince(Ratio since) {
        // The Ratio value acts as a lower bound: with version 1.5, a value of 2.0 fails and 1.5
        // passes.
        return since == null || !(since.value() > version);
    }

    /**
     * parameter validation (Until)
     */
    private boolean isValidUntil(Until until) {
        // The Until value is an exclusive upper bound: with version 1.5, a value of 1.5 fails and
        // 2.0 passes.
        return until == null || !(until.value() <= version);
    }

}
