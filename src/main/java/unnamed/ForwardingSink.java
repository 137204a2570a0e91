/*
 * Okio Sink that passes write, flush, close and timeout straight to a wrapped sink. Subclasses
 * override one of these calls to observe or change traffic and then call super to reach the
 * delegate. The constructor rejects null, so every later call can dereference the delegate without
 * checking.
 */
package unnamed;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

import java.io.IOException;

public abstract class ForwardingSink implements Sink {

    private final Sink delegate;

    public ForwardingSink(Sink delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        } else {
            this.delegate = delegate;
        }
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        this.delegate.write(source, byteCount);
    }

    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    @Override
    public void flush() throws IOException {
        this.delegate.flush();
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }

    @Override
    public String toString() {
        // Uses the runtime subclass name, so a subclass named Foo prints as Foo(<delegate>).
        return this.getClass().getSimpleName() + "(" + this.delegate.toString() + ")";
    }
}
