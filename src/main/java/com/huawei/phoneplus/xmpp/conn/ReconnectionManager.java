/*
 * Runs one background daemon thread that re-establishes a dropped XMPP connection, sleeping and
 * waking on a shared byte-array monitor. Connection callbacks (connectionClosedOnError,
 * reconnectionSuccessful, connectionClosed) and public controls (reconnect, resume, pause, quit)
 * change shared flags and notify that monitor. The thread loop in reconnectEx rechecks the flags,
 * waits a back-off delay that grows with the attempt count, then calls reconnect on the
 * connection. setContext must come before reconnect(boolean), which reads network state through
 * the context, and the loop stays blocked until prepare supplies a connection. After quit or a
 * normal close the singleton is cleared, so getInstance builds a fresh manager and thread.
 */
package com.huawei.phoneplus.xmpp.conn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.LinkedHashMap;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.LogUtils;

class ReconnectionManager
  implements ConnectionListener
{
  private static final String TAG = "ReconnectionManager";
  /**
   * Shared singleton, set back to null by quit and connectionClosed.
   */
  private static ReconnectionManager instance;
  /**
   * Global switch read by getInstance, which then returns null, and by reconnect(boolean), which
   * then does nothing.
   */
  private static boolean reconnectionAllowed = true;
  /**
   * Drives timeDelay; incremented before each attempt and zeroed by resetAttempts.
   */
  private int attempts = 0;

  private XMPPConnection connection;
  private Context context;
  /**
   * Once true the loop exits for good; only the constructor sets it false.
   */
  private boolean done = false;

  /**
   * When true the loop waits the full delay before retrying; when false and the network is up it
   * retries at once.
   */
  private boolean isAutoReconnectMode = true;
  private boolean isInConnecting = false;
  /**
   * Starts true so the thread stays blocked until prepare or reconnect clears it.
   */
  private boolean isReconnectPaused = true;
  /**
   * Zero-length array used only as the wait/notify monitor.
   */
  private byte[] lock = new byte[0];

  private ReconnectionTask reconnectionTask = null;
  private XMPPConnectionApi xmppConnectionApi;

  /**
   * The thread starts immediately; as a daemon it does not keep the process alive.
   */
  private ReconnectionManager() {
    this.reconnectionTask = new ReconnectionTask();

    Thread reconnectionThread = new Thread(this.reconnectionTask);
    reconnectionThread.setName("Smack Reconnection Manager");
    reconnectionThread.setDaemon(true);
    this.done = false;
    reconnectionThread.start();
  }

  /**
   * Synchronized so concurrent callers cannot create two managers and two threads.
   */
  public static synchronized ReconnectionManager getInstance()
  {
    LogUtils.d("ReconnectionManager", "getInstance, thread id:" + Thread.currentThread().getId());
    if (!reconnectionAllowed) {
      LogUtils.d("ReconnectionManager", "reconnection not allowed");
      return null;
    }

    if (instance == null) {
      instance = new ReconnectionManager();
    }
    return instance;
  }

  private boolean isConnectionAvalible() {
    ConnectivityManager mConnectivity = (ConnectivityManager)this.context.getSystemService("connectivity");
    NetworkInfo info = mConnectivity.getActiveNetworkInfo();
    if (info != null) {
      return info.isConnected();
    }

    return false;
  }

  private boolean isReconnectionAllowed() {
    if (this.connection == null) {
      return false;
    }
    // A retry is allowed only while the manager is not done, the connection is neither connected
    // nor authenticated, and the connection itself permits reconnection.
    return (!this.done) && (!this.connection.isConnected()) && (!this.connection.isAuthenticated()) && (this.connection.isReconnectionAllowed());
  }

  private void reconnectEx() {
    LogUtils.d("ReconnectionManager", "reconnectEx begin.");

    while (!this.done) {
        synchronized (this.lock) {
          // Rechecked after every wakeup, since notifyAll is sent for pause and quit as well as
          // for reconnect.
          while ((!this.done) && (!isReconnectionAllowed())) {
            LogUtils.w("ReconnectionManager", "waiting because reconnect not allow.");
            waitThrow(this.lock);
          }
        }

        // The first attempt (attempts == 0) skips the delay entirely.
        if (this.attempts > 0)
        {
          int remainingSeconds = timeDelay();

          while ((isReconnectionAllowed()) && (remainingSeconds > 0)) {
            synchronized (this.lock) {
              // Blocks while paused or while the device has no connected network; quit or close
              // ends the method from here.
              while ((this.isReconnectPaused) || (!isConnectionAvalible())) {
                if (this.done) {
                  return;
                }
                LogUtils.e("ReconnectionManager", "waiting because no active connection or reconnect thread was force to paused.");
                waitThrow(this.lock);
              }
            }

            // In auto mode listeners are told the delay, then the thread waits it out; any
            // notifyAll cuts the wait short, and zeroing remainingSeconds ends this loop either
            // way. In manual mode it breaks out to retry immediately.
            if ((!isConnectionAvalible()) || (this.isAutoReconnectMode)) {
              notifyToReconnectIn(remainingSeconds);

              synchronized (this.lock) {
                LogUtils.e("ReconnectionManager", "waiting until next attempt.");
                waitThrow(this.lock, remainingSeconds * 1000L);
                remainingSeconds = 0;
              }
              continue;
            }
            LogUtils.e("ReconnectionManager", "reconnect right away.");
            break;
          }

        }

        if (isReconnectionAllowed())
        {
          try
          {
            this.isInConnecting = true;
            LogUtils.e("ReconnectionManager", "attempt to reconnect begin.");
            // Counted before the call, so a failed attempt still lengthens the next delay.
            this.attempts += 1;
            LogUtils.d("ReconnectionManager", "attempted times:" + this.attempts);
            this.connection.getComConfiguration().setTokentag("0");
            this.connection.reconnect();
            this.isInConnecting = false;
            LogUtils.e("ReconnectionManager", "attempt to reconnect end.");
          }
          catch (Exception e)
          {
            // Decides whether to pause or quit based on the failure.
            exceptionOpration(e);
          }
        }
      }
    LogUtils.d("ReconnectionManager", "reconnectEx end.");
  }

  public static void setReconnectionAllowed(boolean isReconnectionAllowed) {
    reconnectionAllowed = isReconnectionAllowed;
  }

  // Delay in seconds before the next attempt, growing with the number of attempts.
  private int timeDelay() {
    // For example attempts 0–9 give 3 s, 10–19 give 10 s, 20–29 give 60 s and 30 or more give 300
    // s.
    if (this.attempts >= 30) {
      return 300;
    }
    if (this.attempts >= 20) {
      return 60;
    }
    if (this.attempts >= 10) {
      return 10;
    }
    return 3;
  }

  @Override
  public void connectionClosed() {
    // Set before notifying so the woken thread sees it and returns.
    this.done = true;
    LogUtils.e("ReconnectionManager", "connectionClosed.");
    synchronized (this.lock) {
      LogUtils.d("ReconnectionManager", "nofity reconnect thread to be done.");
      this.lock.notifyAll();
    }

    instance = null;
  }

  @Override
  public void connectionClosedOnError(Exception e) {
    LogUtils.e("ReconnectionManager", "connectionClosedOnError.");
    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>(2);
    map.put("e", String.valueOf(e));
    map.put("errorTag", "1");
    LogUtils.reportXmppEvent("connectionClosedOnError", map);
    boolean mustReconnect = true;

    // A ConnectivityChangeException with operation 0 is ignored; any other operation retries in
    // manual mode, which resets attempts, while other errors retry in auto mode keeping the count.
    if ((e instanceof ConnectivityChangeException)) {
      ConnectivityChangeException cce = (ConnectivityChangeException)e;
      if (cce.getOperation() == 0) {
        return;
      }

      mustReconnect = false;
    }

    reconnect(mustReconnect);
  }

  protected void exceptionOpration(Exception e) {
    boolean shouldPause = false;
    boolean isTokenInvalid = false;
    boolean isTlsFail = false;
    boolean isServerExceptionOccourd = (e instanceof XMPPException);

    if (isServerExceptionOccourd) {
      XMPPError error = ((XMPPException)e).getXMPPError();
      if (error != null) {
        LogUtils.d("ReconnectionManager", "error=" + error.getCondition());
        // These server conditions pause the loop so it does not keep retrying; it stays blocked
        // until reconnect, resume or prepare clears the flag.
        shouldPause = ((XMPPError.Condition.invalid_servicetoken.toString().equals(error.getCondition())) || 
          (XMPPError.Condition.not_exists_channel.toString().equals(error.getCondition())) || 
          (XMPPError.Condition.disabled_channel.toString().equals(error.getCondition())) || 
          (XMPPError.Condition.license_expired_channel.toString().equals(error.getCondition())) || (XMPPError.Condition.user_constraint_channel.toString().equals(error.getCondition())) || 
          (XMPPError.Condition.license_expired_user.toString().equals(error.getCondition())) || 
          (XMPPError.Condition.disabled_user.toString().equals(error.getCondition())) || 
          (XMPPError.Condition.tls_failure.toString().equals(error.getCondition())));

        isTokenInvalid = XMPPError.Condition.invalid_servicetoken.toString().equals(error.getCondition());
        isTlsFail = XMPPError.Condition.tls_failure.toString().equals(error.getCondition());
      }
    }

    // Any other failure, including non-XMPP exceptions, leaves the loop unpaused.
    this.isReconnectPaused = shouldPause;
    LogUtils.d("ReconnectionManager", "isReconnectPaused=" + this.isReconnectPaused);

    this.isInConnecting = false;
    // Later retries wait the back-off delay.
    this.isAutoReconnectMode = true;
    notifyReconFailed(e);

    // An invalid token or TLS failure also stops the thread for good.
    if (isTokenInvalid) {
      LogUtils.d("ReconnectionManager", "isTokenInvalid=true,quit");
      quit();
    }

    if (isTlsFail)
    {
      quit();
    }
  }

  public XMPPConnection getConnection()
  {
    return this.connection;
  }

  public boolean isInReconnecting()
  {
    return this.isInConnecting;
  }

  protected void notifyReconFailed(Exception e)
  {
    LogUtils.d("ReconnectionManager", "notifyReconFailed.");
    if (this.connection != null) {
      for (ConnectionListener listener : this.connection.getConnectionListeners())
      {
        listener.reconnectionFailed(e);
      }
    }
  }

  protected void notifyToReconnectIn(int seconds) {
    if (this.connection != null) {
      for (ConnectionListener listener : this.connection.getConnectionListeners())
      {
        listener.reconnectingIn(seconds);
      }
    }
  }

  public void pause() {
    // Avoids a redundant wakeup when already paused.
    if (this.isReconnectPaused) {
      LogUtils.d("ReconnectionManager", "reconnect() isReconnectPaused is already be true.");
      return;
    }
    this.isReconnectPaused = true;

    synchronized (this.lock) {
      LogUtils.d("ReconnectionManager", "pauseReconnection.");
      this.lock.notifyAll();
    }
  }

  /**
   * Clears the pause flag without notifying; the thread picks this up on its next wakeup.
   */
  public void prepare(XMPPConnection connection, XMPPConnectionApi xmppConnectionApi) {
    this.connection = connection;
    this.xmppConnectionApi = xmppConnectionApi;
    this.isReconnectPaused = false;
  }

  public void quit() {
    this.done = true;

    synchronized (this.lock) {
      LogUtils.d("ReconnectionManager", "quitReconnection.");
      this.lock.notifyAll();
    }

    instance = null;
  }

  /**
   * Manual mode resets attempts, so the next try has no delay.
   */
  public void reconnect()
  {
    LogUtils.e("ReconnectionManager", "reconnect ()");
    reconnect(false);
  }

  @Override
  public void reconnectingIn(int seconds)
  {
  }

  @Override
  public void reconnectionFailed(Exception e)
  {
  }

  @Override
  public void reconnectionSuccessful() {
    // A success restores the shortest delay for the next outage.
    this.isInConnecting = false;
    resetAttempts();
  }

  public void resetAttempts() {
    LogUtils.d("ReconnectionManager", "reset reconnect attempts to 0.");
    this.attempts = 0;
  }

  /**
   * Auto mode keeps the attempt count, so back-off continues.
   */
  public void resume() {
    LogUtils.d("ReconnectionManager", "resume()");
    reconnect(true);
  }

  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * Interruption is swallowed; callers' loops recheck their conditions after returning.
   */
  public void waitThrow(Object monitor) {
    try {
      monitor.wait();
    }
    catch (InterruptedException e)
    {
    }
  }

  /**
   * Returns after the timeout, a notify or an interrupt, whichever comes first.
   */
  public void waitThrow(Object monitor, long timeoutMillis) {
    try {
      monitor.wait(timeoutMillis);
    }
    catch (InterruptedException e)
    {
    }
  }

  @Override
  public void connectionWillClose()
  {
  }

  private class ReconnectionTask
    implements Runnable
  {
    private ReconnectionTask()
    {
    }

    @Override
    public void run()
    {
      LogUtils.d("ReconnectionManager", "reconnect thread begin.(" + Thread.currentThread().getName() + ")");

      // The whole loop runs here until done is set.
      ReconnectionManager.this.reconnectEx();

      LogUtils.d("ReconnectionManager", "reconnect thread end.(" + Thread.currentThread().getName() + ")");
    }
  }

  /**
   * If the network is down, reconnection is disallowed or an attempt is in progress, the flags
   * stay unchanged and the thread is not woken.
   */
  public void reconnect(boolean isAutoReconnectMode)
  {
    if (!isConnectionAvalible())
    {
      LogUtils.d("ReconnectionManager", "reconnect, network unavalible.");
      return;
    }

    if (!reconnectionAllowed)
    {
      LogUtils.d("ReconnectionManager", "not allow to reconect.return");
      return;
    }

    if (this.isInConnecting)
    {
      LogUtils.d("ReconnectionManager", "reconnect, isInConnecting=true.");
      return;
    }

    if (!isAutoReconnectMode) {
      resetAttempts();
    }
    LinkedHashMap<String, String> map = new LinkedHashMap<String, String>(1);
    map.put("errorTag", "1");
    LogUtils.reportXmppEvent("reconnect11", map);
    this.isAutoReconnectMode = isAutoReconnectMode;
    // Cleared before notifying so the woken thread does not go straight back to waiting on the
    // pause check.
    this.isReconnectPaused = false;
    synchronized (this.lock) {
      LogUtils.d("ReconnectionManager", "reconnect.");
      this.lock.notifyAll();
    }
  }
}
