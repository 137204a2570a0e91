package unnamed;

/**
 * Told when the decoded remote video changes size.
 */
public interface CallSizeListener {
    void callSizeChanged(int width, int height);
}
