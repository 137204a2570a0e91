/*
 * Null-tolerant equality and varargs hashing that use java.util.Objects on API 19 and later. On
 * older releases, where Objects is unavailable, the same results are computed directly.
 */
package unnamed;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class ObjectsCompat {
    public static boolean areEqual(Object obj1, Object obj2) {
        if (Build.VERSION.SDK_INT >= 19) {
            return Objects.equals(obj1, obj2);
        }
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }

    public static int hashAll(Object... values) {
        if (Build.VERSION.SDK_INT >= 19) {
            return Objects.hash(values);
        }
        return Arrays.hashCode(values);
    }
}
