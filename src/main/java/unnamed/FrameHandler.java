/*
 * Declares per-stream callbacks for data, header, push-promise and settings frames, built on
 * okhttp's HTTP/2 Header and Settings types. NO_OP shows the data contract its implementation
 * follows: every byte of a frame is read out of the source, so nothing is left behind for later
 * reads.
 */
package unnamed;

import okhttp3.internal.http2.Header;
import okhttp3.internal.http2.Settings;
import okio.BufferedSource;

import java.io.IOException;
import java.util.List;

/**
 * Callbacks for frames received on a stream; NO_OP accepts everything and skips data.
 */
public interface FrameHandler {

    /**
     * The handler receives a live source and the frame's byte count rather than a copied buffer.
     */
    boolean onData(int streamId, BufferedSource source, int length, boolean inFinished) throws IOException;

    boolean onHeaders(int streamId, List<Header> responseHeaders, boolean inFinished);

    boolean onPushPromise(int streamId, List<Header> requestHeaders);

    void onSettings(int streamId, Settings settings);

    FrameHandler NO_OP = new FrameHandler() {
        @Override
        public boolean onData(int streamId, BufferedSource source, int length, boolean inFinished)
                throws IOException {
            // Consumes exactly length bytes. Okio's skip throws EOFException if the source runs
            // out first.
            source.skip(length);
            return true;
        }

        @Override
        public boolean onHeaders(int streamId, List<Header> responseHeaders, boolean inFinished) {
            return true;
        }

        @Override
        public boolean onPushPromise(int streamId, List<Header> requestHeaders) {
            return true;
        }

        @Override
        public void onSettings(int streamId, Settings settings) {

        }
    };
}
