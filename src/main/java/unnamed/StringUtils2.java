/*
 * isEmpty is true for null or zero length. isBlank also treats text that trims to nothing as
 * empty, so "  " is blank but not empty.
 */
package unnamed;

public final class StringUtils2 {

    public static boolean isEmpty(String str) {
        return isEmptyInternal(str, false);
    }

    public static boolean isBlank(String str) {
        return isEmptyInternal(str, true);
    }

    private static boolean isEmptyInternal(String str, boolean trim) {
        boolean isEmpty = true;
        if (null == str) {
            return true;
        }

        // The flag holds whether text remains and is negated on return.
        isEmpty = trim ? str.trim().length() > 0 : str.length() > 0;
        return !isEmpty;
    }

}
