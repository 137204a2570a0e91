/*
 * A value holding one chosen local address and port and one chosen remote address and port, plus
 * relay and selected flags. The six-argument constructor sets them, and no method changes them
 * afterwards. A second, static layer keeps a single net type and net info string shared by the
 * whole process. The private callback derives both from a result, getNetType and getNetInfo read
 * them, and resetConnCheckResult clears them. Addresses are held as long values and turned into
 * text by HuaweiNat.long2Ip.
 */
package com.huawei.phoneplus.xmpp.call.nat;

public class ConnCheckResult
{
  public static final int TRANSPORT_TYPE_P2P = 2;
  public static final int TRANSPORT_TYPE_RELAY = 1;
  public static final int TRANSPORT_TYPE_UNESTABLISHED = 0;
  /**
   * Stays null until the callback or resetConnCheckResult first assigns it, so getNetInfo can
   * return null.
   */
  private static String tmpNetInfo;
  /**
   * Holds one of the TRANSPORT_TYPE constants and starts at 0, the unestablished value.
   */
  private static int tmpNetType = 0;
  private long mLocalChoseIp = 0L;
  private int mLocalChosePort = 0;
  private long mRemoteChoseIp = 0L;
  private int mRemoteChosePort = 0;
  private boolean mRelayTransport = false;
  private boolean mSelectedTransport = false;
  
  /**
   * Leaves both addresses and ports at 0 and both flags false.
   */
  public ConnCheckResult() {}
  
  public ConnCheckResult(long localChoseIp, int localChosePort, long remoteChoseIp, int remoteChosePort, boolean relayTransport, boolean selectedTransport)
  {
    this.mLocalChoseIp = localChoseIp;
    this.mLocalChosePort = localChosePort;
    this.mRemoteChoseIp = remoteChoseIp;
    this.mRemoteChosePort = remoteChosePort;
    this.mRelayTransport = relayTransport;
    this.mSelectedTransport = selectedTransport;
  }
  
  /**
   * Overwrites the shared state, so only the latest result is visible. Take a non-relay result
   * with local port 5000 and remote port 6000: net type becomes 2, and net info becomes a comma,
   * then the local address, ":5000;", the remote address and ":6000".
   */
  private static void connCheckResultCallback(ConnCheckResult result)
  {
    if (result.getRelayTransport()) {
      tmpNetType = 1;
    } else {
      tmpNetType = 2;
    }
    tmpNetInfo = "";
    tmpNetInfo = (tmpNetInfo + ",");
    tmpNetInfo = (tmpNetInfo + HuaweiNat.long2Ip(result.getLocalChoseIp()));
    tmpNetInfo = (tmpNetInfo + ":");
    tmpNetInfo = (tmpNetInfo + String.valueOf(result.getLocalChosePort()));
    tmpNetInfo = (tmpNetInfo + ";");
    tmpNetInfo = (tmpNetInfo + HuaweiNat.long2Ip(result.getRemoteChoseIp()));
    tmpNetInfo = (tmpNetInfo + ":");
    tmpNetInfo = (tmpNetInfo + String.valueOf(result.getRemoteChosePort()));
  }
  
  public static String getNetInfo()
  {
    return tmpNetInfo;
  }
  
  public static int getNetType()
  {
    return tmpNetType;
  }
  
  /**
   * Sets net info to the empty string rather than null, unlike the state before any result.
   */
  public static void resetConnCheckResult()
  {
    tmpNetInfo = "";
    tmpNetType = 0;
  }
  
  public long getLocalChoseIp()
  {
    return this.mLocalChoseIp;
  }
  
  /**
   * Ports are stored as int but returned widened to long.
   */
  public long getLocalChosePort()
  {
    return this.mLocalChosePort;
  }
  
  public boolean getRelayTransport()
  {
    return this.mRelayTransport;
  }
  
  public long getRemoteChoseIp()
  {
    return this.mRemoteChoseIp;
  }
  
  public long getRemoteChosePort()
  {
    return this.mRemoteChosePort;
  }
  
  public boolean getSelectedTransport()
  {
    return this.mSelectedTransport;
  }
}
