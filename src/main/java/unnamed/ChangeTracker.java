package unnamed;

public class ChangeTracker extends TrackerBase {
    float level = 0;

    public ChangeTracker() {
    }

    @Override
    public void reset() {
        super.reset();
        level = 0;
    }

    /**
     * State 2 marks ready; setLevel restarts only from state 0 or on a level change.
     */
    public void setReady() {
        state = 2;
    }

    // Restarts when idle or when the level changes, stopping a running cycle first
    public void setLevel(int value) {
        // A repeated level while running or ready is ignored, so calling this again does not
        // restart the cycle.
        if (state == 0 || level != value) {
            level = value;
            if (state == 1) {
                stop();
            }
            start();
        }
    }
}
