package unnamed;

import java.lang.reflect.Field;

/**
 * Pluggable rule mapping a reflected field to the member name written in JSON.
 */
public interface FieldNamingStrategy {

    /**
     * Translates the field name into its JSON form.
     * @param f the actual java.lang.reflect.Field object
     * @return the translated name of the field
     */
    String translateName(Field f);

}
