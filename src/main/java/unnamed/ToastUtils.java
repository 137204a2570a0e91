package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread (it is posted to the main thread).
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(final CharSequence text, final int duration) {
        if (text == null) {
            return;
        }
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getInstance().getContext(), text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(AppContext.getInstance().getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(String text, int duration) {
        show(text, duration);
    }

    public static void showToastText(String text, int duration) {
        show(text, duration);
    }

    public static void showToastWithDuration(String text, int duration) {
        show(text, duration);
    }

    public static void showWithDuration(String text, int duration) {
        show(text, duration);
    }

    public static void showNotice(String text) {
        show(text, Toast.LENGTH_LONG);
    }
}
