package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Patterns;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Contact helpers: address checks (phone number or e-mail), sort keys and index letters, times
 * for the tables, screen kinds for the contact screens.
 */
public final class ContactUtils {
    private static volatile int mGetSize;

    private ContactUtils() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
    }

    public static boolean isEmptyNumber(String number) {
        return isEmpty(number);
    }

    public static boolean isEmailAddress(String address) {
        return !isEmpty(address) && Patterns.EMAIL_ADDRESS.matcher(address.trim()).matches();
    }

    public static boolean isValidEmail(String address) {
        return isEmailAddress(address);
    }

    /** Digits with an optional leading '+' once separators are removed. */
    public static boolean isPhoneNumber(String address) {
        if (isEmpty(address)) {
            return false;
        }
        String number = PhoneNumberUtils.stripSeparators(address.trim());
        return number != null && number.matches("\\+?\\d{3,20}");
    }

    public static boolean isValidPhone(String address) {
        return isPhoneNumber(address);
    }

    /** Neither a phone number nor an e-mail address. */
    public static boolean isInvalidAddress(String address) {
        return !isPhoneNumber(address) && !isEmailAddress(address);
    }

    public static String normalizeNumber(String number) {
        return ContactResolver.normalizeNumber(number);
    }

    /** Upper-case key for sorting, its words kept apart by PinyinUtils for the initials, e.g. "ZHANG SAN" for "zhang san"; "#" when it is empty. */
    public static String buildSortKey(String pinyin) {
        if (isEmpty(pinyin)) {
            return "#";
        }
        return pinyin.toUpperCase(Locale.ENGLISH);
    }

    /** The sort key of the text without spaces, as a search key is compared with it. */
    public static String toSortKey(String text) {
        return buildSortKey(PinyinUtils.toPinyin(text)).replace(" ", "");
    }

    /** The index letter of a sort key: A-Z, or "#" for anything else. */
    public static String getFirstLetter(String sortKey) {
        if (isEmpty(sortKey)) {
            return "#";
        }
        char c = Character.toUpperCase(sortKey.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    public static String getSortLetter(String pinyin) {
        return getFirstLetter(pinyin);
    }

    /** The first letter of each word of a sort key, e.g. "ZS" for "ZHANG SAN". */
    public static String toShortName(String sortKey) {
        if (isEmpty(sortKey)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String word : sortKey.trim().split("\\s+")) {
            sb.append(Character.toUpperCase(word.charAt(0)));
        }
        return sb.toString();
    }

    public static String toQueryKey(String query) {
        return query == null ? "" : query.replace(" ", "").toUpperCase(Locale.ENGLISH);
    }

    /** The text with each occurrence of the key set in bold. */
    public static CharSequence formatText(Context context, String text, String key) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (!isEmpty(key)) {
            String lower = text.toLowerCase(Locale.ENGLISH);
            String lowerKey = key.trim().toLowerCase(Locale.ENGLISH);
            for (int at = lower.indexOf(lowerKey); at >= 0; at = lower.indexOf(lowerKey, at + lowerKey.length())) {
                span.setSpan(new StyleSpan(Typeface.BOLD), at, at + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /** The phone numbers of the address book, each with its contact's name and sort key. */
    public static ArrayList<ContactItem> readLocalContacts() {
        ArrayList<ContactItem> contacts = new ArrayList<>();
        String[] columns = {Phone.DISPLAY_NAME, Phone.NUMBER};
        try (Cursor cursor = AppContext.getInstance().getContext().getContentResolver()
                .query(Phone.CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ContactItem item = new ContactItem();
                item.setName(cursor.getString(0) == null ? "" : cursor.getString(0));
                item.setNumber(cursor.getString(1));
                item.setPinyin(PinyinUtils.toPinyin(item.getName()));
                item.setSortKey(buildSortKey(item.getPinyin()));
                contacts.add(item);
            }
        }
        return contacts;
    }

    public static int getContactCount() {
        return GroupContactTable.getContactCount();
    }

    /** How many contacts the last download brought (SystemManager sets it). */
    public static void updateTaskId(int size) {
        mGetSize = size;
    }

    public static int getmGetSize() {
        return mGetSize;
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getCurrentTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public static boolean isLargeScreen(Activity activity) {
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
