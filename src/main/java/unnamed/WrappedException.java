package unnamed;

/**
 * Final subclass that only passes the message and cause to BaseException.
 */
public final class WrappedException extends BaseException {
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
