/*
 * Single-method callback that is handed a changed connection status as an int.
 */
package unnamed;

public interface XmppStatusListener {
   void onXmppStatusChanged(int status);
}
