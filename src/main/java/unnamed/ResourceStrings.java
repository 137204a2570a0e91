package unnamed;

import android.content.Context;

import com.huawei.remoteassistant.R;

/**
 * Texts of the contact-adding results: 0 the failure, 1 the failure with an error code.
 */
public final class ResourceStrings {
    private static final int[] LABELS = {R.string.cms_add_friend_fail, R.string.add_hwaccount_failed};

    private ResourceStrings() {
    }

    public static String getLabel(int index, Context context) {
        return context.getString(LABELS[index]);
    }
}
