package unnamed;

/**
 * Event listener.
 */
public interface EventListener {
    /**
     * on event.
     *
     * @param event event
     */
    void onEvent(Event event);
}
