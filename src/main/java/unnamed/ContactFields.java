package unnamed;

/**
 * Shared statuses of the contact-server requests, and the checks that hand an error on to the
 * request's callback.
 */
public final class ContactFields {
    public static final StatusInfo ERROR = new StatusInfo(99999, "Internal error.");
    public static final StatusInfo FAILURE_STATUS = new StatusInfo(30001, "Request failure.");

    private ContactFields() {
    }

    /** Hands an error status (code not 0) to the callback; true when it did. */
    public static boolean notifyCallback(RequestCallback callback, StatusInfo status) {
        if (status == null || status.getCode() == 0) {
            return false;
        }
        notifyError(callback, status);
        return true;
    }

    public static void notifyError(RequestCallback callback, StatusInfo status) {
        if (callback != null) {
            callback.onError(status);
        }
    }

    /** As notifyCallback, for a code and message. */
    public static boolean handleError(RequestCallback callback, int code, String message) {
        return notifyCallback(callback, new StatusInfo(code, message));
    }

    public static boolean allNotNull(Object[] values) {
        for (Object value : values) {
            if (value == null) {
                return false;
            }
        }
        return true;
    }
}
