package unnamed;

/**
 * A country code or phone number with separators and a leading "+" or "00" removed.
 */
public final class PhoneNumberFormatter {
    private PhoneNumberFormatter() {
    }

    public static String normalizePhoneNumber(String number) {
        if (number == null) {
            return "";
        }
        String digits = android.telephony.PhoneNumberUtils.stripSeparators(number.trim());
        if (digits == null) {
            return "";
        }
        if (digits.startsWith("+")) {
            return digits.substring(1);
        }
        return digits.startsWith("00") ? digits.substring(2) : digits;
    }
}
