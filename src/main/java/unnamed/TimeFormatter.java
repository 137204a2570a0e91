package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the call log records them, and as the recent-call list labels them.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in milliseconds. */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
    }

    /** A label relative to today (see DateLabelFormatter). */
    public static String format(Date date) {
        return DateLabelFormatter.formatRelativeDate(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(date));
    }
}
