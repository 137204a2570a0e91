package unnamed;

import android.util.Log;

import java.io.Writer;

/**
 * Sends each newline-terminated line to the debug log under the tag. An unterminated tail stays
 * buffered until flush or close.
 */
public class LogWriter extends Writer {

    private final String tag;
    private StringBuilder buffer = new StringBuilder(128);

    /**
     * LogWriter Constructor
     * @param tag TAG
     */
    public LogWriter(String tag) {
        super();
        this.tag = tag;
    }

    /**
     * Output the buffered line
     */
    private void flushLine() {
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    /**
     * Close and output
     */
    @Override
    public void close() {
        flushLine();
    }

    /**
     * Output the buffered line
     */
    @Override
    public void flush() {
        flushLine();
    }

    /**
     * Buffers characters and logs each completed line.
     * @param buffer buffer
     * @param offset offset
     * @param length length
     */
    @Override
    public void write(char[] buffer, int offset, int length) {
        for (int i = 0; i < length; i++) {
            char c = buffer[offset + i];
            // The newline itself is never logged, and blank lines produce no log call because
            // empty buffers are skipped.
            if (c == '\n') {
                flushLine();
            } else {
                this.buffer.append(c);
            }
        }
    }

}
