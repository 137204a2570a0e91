package unnamed;

import android.view.MotionEvent;

import java.nio.ByteBuffer;

/**
 * A touch for the remote-control packet: action, pointer count, then each pointer's id and its
 * position in thousandths of the video's width and height, then the orientation flag; all as
 * big-endian ints. Empty when the video size is unknown.
 */
public final class MotionEventEncoder {
    private MotionEventEncoder() {
    }

    public static byte[] encode(MotionEvent event, int videoWidth, int videoHeight, int extra) {
        if (event == null || videoWidth <= 0 || videoHeight <= 0) {
            return new byte[0];
        }
        int count = event.getPointerCount();
        ByteBuffer buffer = ByteBuffer.allocate(4 * (3 + 3 * count));
        buffer.putInt(event.getActionMasked());
        buffer.putInt(count);
        for (int i = 0; i < count; i++) {
            buffer.putInt(event.getPointerId(i));
            buffer.putInt(Math.round(event.getX(i) * 1000 / videoWidth));
            buffer.putInt(Math.round(event.getY(i) * 1000 / videoHeight));
        }
        buffer.putInt(extra);
        return buffer.array();
    }
}
