/*
 * Converts java.sql.Time to and from a 12-hour text form such as "02:30:15 PM" for Gson, with JSON
 * null mapping to null both ways. Both methods are synchronized because they share one
 * SimpleDateFormat, which keeps parse state internally.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class TimeTypeAdapter extends TypeAdapter<Time> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            // Matches the exact Time class only, not subclasses; returning null lets Gson try
            // other factories.
            return typeToken.getRawType() == Time.class ? (TypeAdapter<T>) new TimeTypeAdapter() : null;
        }
    };

    private  final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public synchronized Time read(JsonReader jsonInputReader) throws IOException {
        if (jsonInputReader.peek() == JsonToken.NULL) {
            jsonInputReader.nextNull();
            return null;
        }
        try {
            // Parsing uses the default locale and time zone; a ParseException is wrapped in
            // WrappedException and rethrown.
            return new Time(this.format.parse(jsonInputReader.nextString()).getTime());
        } catch (ParseException e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public synchronized void write(JsonWriter jsonOutputWriter, Time time) throws IOException {
        jsonOutputWriter.value(time == null ? null : this.format.format(time));
    }
}
