package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * Locale check for the contact index bar; also holds one part of each of TextCodec's keys.
 */
public final class ContactIndexUtils {
    private ContactIndexUtils() {
    }

    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }

    public static String getShiftedKeyPart() {
        return "l{Z9";
    }

    public static String getEncodedKeyPart() {
        return "aGVs";
    }
}
