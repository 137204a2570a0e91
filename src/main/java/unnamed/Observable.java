package unnamed;

/**
 * Holds the listeners of the XMPP and call status and tells them each new status.
 */
public interface Observable {
    void addObserver(XmppStatusListener observer);

    void removeObserver(XmppStatusListener observer);

    void notifyObservers(int status);
}
