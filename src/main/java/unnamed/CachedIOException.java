/*
 * Unchecked carrier for a chain of IOExceptions. The constructor records one exception as both
 * first and last, and each addException call attaches the new exception to the first one as
 * suppressed and makes it the last. The first exception is assigned only in the constructor, so it
 * stays the cause passed to super.
 */
package unnamed;

import java.io.IOException;

public final class CachedIOException extends RuntimeException {
    private IOException firstException;
    private IOException lastException;

    public CachedIOException(IOException exception) {
        super(exception);
        this.firstException = exception;
        this.lastException = exception;
    }

    /**
     * 返回异常集合中的第一个异常
     * @return IOException
     */
    public IOException getFirstException() {
        return this.firstException;
    }

    /**
     * 返回异常集合中的最后一个异常
     * @return IOException
     */
    public IOException getLastException() {
        return this.lastException;
    }

    /**
     * 把新的异常添加到异常集合中，修正异常集合中的第一个异常和最后一个异常
     * @param ioException
     */
    public void addException(IOException ioException) {
        // Suppressed exceptions accumulate on the first exception, so rethrowing it carries every
        // later failure.
        okhttp3.internal.Util.addSuppressedIfPossible(this.firstException, ioException);
        this.lastException = ioException;
    }
}
