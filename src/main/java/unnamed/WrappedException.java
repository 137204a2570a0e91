package unnamed;

import com.google.gson.JsonParseException;

/**
 * Final subclass that only passes the message and cause to JsonParseException.
 */
public final class WrappedException extends JsonParseException {
    private static final long serialVersionUID = 1;

    public WrappedException(String detailMessage) {
        super(detailMessage);
    }

    public WrappedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public WrappedException(Throwable throwable) {
        super(throwable);
    }
}
