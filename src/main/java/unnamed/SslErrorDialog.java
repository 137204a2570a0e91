/*
 * Shows a warning dialog for an SSL error that cannot be cancelled by default means. Both the
 * confirm button and the Back key cancel the pending SslErrorHandler and close the dialog; proceed
 * is never called here.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

import com.huawei.remoteassistant.R;
import com.huawei.remoteassistant.view.control.CustomDialog;

/**
 * dialog for ssl error.
 */
public class SslErrorDialog {

    /**
     * show ssl error dialog.
     * @param activity Activity on which dialog will display.
     * @param handler SslErrorHandler Caller passed handler.
     */
    public static void show(Activity activity, final SslErrorHandler handler) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage2(R.string.certificate_warning_info);
        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                handler.cancel();
                dialog.dismiss();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on key-up, so one Back press cancels once. Returning true consumes the
                // event; other keys fall through to default handling.
                if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_BACK
                   ) {
                    handler.cancel();
                    dialog.dismiss();
                    return true;
                }

                return false;
            }
        });
        AlertDialog mSslErrorDialog = builder.create();
        // Otherwise the dialog could be dismissed without the handler being cancelled.
        mSslErrorDialog.setCancelable(false);
        mSslErrorDialog.show();
    }
}
