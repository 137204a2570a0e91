package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The app's logging facade over android.util.Log. The many method names the code calls map onto
 * the six Log levels; init prefixes every tag with the application's label.
 */
public final class Logger2 {
    private static volatile String prefix = "";

    private Logger2() {
    }

    public static void init(Context context) {
        prefix = context.getApplicationInfo().loadLabel(context.getPackageManager()) + "_";
    }

    private static void write(int level, String tag, Object msg, Throwable tr) {
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, prefix + tag, text);
    }

    public static void v(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }
    public static void verbose(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }
    public static void logVerbose(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }
    public static void trace(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }
    public static void detail(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }

    public static void d(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
    public static void debug(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
    public static void logDebug(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
    public static void log(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
    public static void print(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }

    public static void i(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    public static void info(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    public static void logInfo(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    public static void notice(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    public static void logNotice(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    public static void highlight(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    public static void always(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    public static void infoAlways(String tag, String msg) { write(Log.INFO, tag, msg, null); }

    public static void w(String tag, String msg) { write(Log.WARN, tag, msg, null); }
    public static void warn(String tag, String msg) { write(Log.WARN, tag, msg, null); }
    public static void warning(String tag, String msg) { write(Log.WARN, tag, msg, null); }
    public static void logWarn(String tag, String msg) { write(Log.WARN, tag, msg, null); }

    public static void e(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
    public static void error(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
    public static void logError(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
    public static void e(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, msg, tr); }
    public static void error(String tag, String msg, Throwable tr) { write(Log.ERROR, tag, msg, tr); }

    public static void fatal(String tag, String msg) { write(Log.ASSERT, tag, msg, null); }
}
