/*
 * Chooses one AccessibleObject helper when the class loads, AccessibleEnabler before Java 9 and
 * ReflectionAccessorJava9 otherwise, and shares it.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionHelper {

    private static final ReflectionHelper INSTANCE = JavaVersion.getMajorJavaVersion() < 9 ?
            new AccessibleEnabler() :
            new ReflectionAccessorJava9();

    public static ReflectionHelper getInstance() {
        return INSTANCE;
    }

    public abstract void makeAccessible(AccessibleObject object);
}
