package unnamed;

/**
 * Told by StateDispatcher when the network connection changes.
 */
public abstract class StateReceiver {
    public abstract void onStateChanged();
}
