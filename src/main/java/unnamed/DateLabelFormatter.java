/*
 * Turns a "yyyy-MM-dd HH:mm" timestamp into a short display label relative to the current moment.
 * It builds day boundaries around now and then picks the first matching format. For the current
 * day or the day before, the label is a string-resource prefix plus HH:mm. Within the current week
 * it is the weekday plus the time, and otherwise the month/day plus the time.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateLabelFormatter {
    public static String formatRelativeDate(String result) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Null or empty input yields an empty label before any parsing or resource lookup happens.
        if (result == null || "".equals(result)) {
            return "";
        }
        try {
            date = format.parse(result);
        } catch (ParseException e) {
            Logger2.e("CalendarCalc", "ParseException");
        }
        Calendar cal = Calendar.getInstance();
        // Calendar fields 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY,
        // MINUTE and SECOND, and milliseconds keep their current value. A day of 31 plus one rolls
        // into the next month because the calendar is lenient.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(1, cal.get(1));
        tomorrow.set(2, cal.get(2));
        tomorrow.set(5, cal.get(5) + 1);
        tomorrow.set(11, 0);
        tomorrow.set(12, 0);
        tomorrow.set(13, 0);
        Calendar tomorrow0 = Calendar.getInstance();
        tomorrow0.set(1, cal.get(1));
        tomorrow0.set(2, cal.get(2));
        tomorrow0.set(5, cal.get(5));
        tomorrow0.set(11, 0);
        tomorrow0.set(12, 0);
        tomorrow0.set(13, 0);
        Calendar yesterday0 = Calendar.getInstance();
        yesterday0.set(1, cal.get(1));
        yesterday0.set(2, cal.get(2));
        yesterday0.set(5, cal.get(5) - 1);
        yesterday0.set(11, 0);
        yesterday0.set(12, 0);
        yesterday0.set(13, 0);
        if (date != null) {
            cal.setTime(date);
        }
        Calendar weekBegin = Calendar.getInstance();
        // Fields 7 and 6 are DAY_OF_WEEK and DAY_OF_YEAR. The window runs from the day before this
        // week's Sunday to the day after this week's Saturday, as the default locale places that
        // week.
        weekBegin.set(7, 1);
        weekBegin.set(6, weekBegin.get(6) - 1);
        Calendar weekEnd = Calendar.getInstance();
        weekEnd.set(7, 7);
        weekEnd.set(6, weekEnd.get(6) + 1);
        // before and after are strict comparisons, so a time lying exactly on a boundary falls
        // through to a later branch.
        if (cal.after(tomorrow0) && cal.before(tomorrow)) {
            return AppContext.getInstance().getContext().getString(2131755449) + " " + new SimpleDateFormat("HH:mm").format(cal.getTime());
        } else if (cal.before(tomorrow0) && cal.after(yesterday0)) {
            return AppContext.getInstance().getContext().getString(2131755537) + " " + new SimpleDateFormat("HH:mm").format(cal.getTime());
        } else if (cal.before(weekEnd) && cal.after(weekBegin)) {
            return new SimpleDateFormat("E H:mm").format(cal.getTime());
        } else {
            return new SimpleDateFormat("MM/dd HH:mm").format(cal.getTime());
        }
    }
}
