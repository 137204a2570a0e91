package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * Phone-number normalisation, and the name and photo of a number in the phone's address book.
 */
public final class ContactResolver {
    private ContactResolver() {
    }

    /** A phone number without separators and a leading "+86"/"0086"; other text trimmed; "" for null. */
    public static String normalizeNumber(String number) {
        if (number == null) {
            return "";
        }
        if (!ContactUtils.isPhoneNumber(number)) {
            return number.trim();
        }
        String stripped = PhoneNumberUtils.stripSeparators(number.trim());
        if (stripped == null) {
            return number.trim();
        }
        if (stripped.startsWith("+86")) {
            return stripped.substring(3);
        }
        if (stripped.startsWith("0086")) {
            return stripped.substring(4);
        }
        return stripped;
    }

    public static String normalize(String number) {
        return normalizeNumber(number);
    }

    /** A phone number normalised; any other account trimmed. */
    public static String formatAccount(String account) {
        if (account == null) {
            return "";
        }
        return ContactUtils.isPhoneNumber(account) ? normalizeNumber(account) : account.trim();
    }

    /**
     * The address-book entry of the number: its name and photo, with the number given. The name is
     * "" when the book has no such number (or can't be read).
     */
    public static ContactItem resolveContact(String number) {
        ContactItem item = new ContactItem();
        item.setPhoneNumber(number);
        item.setDisplayName("");
        if (TextUtils.isEmpty(number)) {
            return item;
        }
        ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = resolver.query(uri, new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME,
            ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                item.setDisplayName(cursor.getString(0) == null ? "" : cursor.getString(0));
                item.setPhotoUri(cursor.getString(1));
            }
        } catch (RuntimeException e) {
            Logger2.warn("ContactResolver", "address book not readable");
        }
        return item;
    }

    public static ContactItem resolve(String number) {
        return resolveContact(number);
    }

    public static ContactItem findContact(String number) {
        return resolveContact(number);
    }

    public static ContactItem queryContact(String number) {
        return resolveContact(number);
    }

    /** As resolveContact, with the account as the name where the book has none. */
    public static ContactItem buildContactItem(String account) {
        ContactItem item = resolveContact(account);
        if (TextUtils.isEmpty(item.getName())) {
            item.setName(account);
        }
        return item;
    }

    public static Bitmap loadPhoto(String photoUri) {
        if (TextUtils.isEmpty(photoUri)) {
            return null;
        }
        try (InputStream in = AppContext.getInstance().getContext().getContentResolver()
                .openInputStream(Uri.parse(photoUri))) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger2.warn("ContactResolver", "photo not readable");
            return null;
        }
    }
}
