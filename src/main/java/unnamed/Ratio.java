/*
 * Annotation that carries one double on a field or type and is kept at run time, so reflection can
 * read it.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD, ElementType.TYPE})
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Ratio {
    double value();
}
