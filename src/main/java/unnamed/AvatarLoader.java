package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.huawei.remoteassistant.R;

/**
 * Shows a contact's picture: its address-book photo, or the default avatar.
 */
public final class AvatarLoader {
    private AvatarLoader() {
    }

    /** inList: the view is a list row (its own recycled picture is replaced either way). */
    public static void load(ImageView view, ContactItem contact, boolean inList) {
        Bitmap photo = contact == null ? null : ContactResolver.loadPhoto(contact.getPhotoUri());
        if (photo != null) {
            view.setImageBitmap(photo);
        } else {
            view.setImageResource(R.drawable.avatar_default);
        }
    }

    public static void loadAvatar(ImageView view, ContactItem contact, boolean inList) {
        load(view, contact, inList);
    }
}
