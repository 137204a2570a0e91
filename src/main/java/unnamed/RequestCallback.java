package unnamed;

import android.os.Bundle;

/**
 * The answer of a contact-server request: its data in a Bundle, or the error.
 */
public interface RequestCallback {
    void onFinish(Bundle bundle);

    void onError(StatusInfo status);
}
