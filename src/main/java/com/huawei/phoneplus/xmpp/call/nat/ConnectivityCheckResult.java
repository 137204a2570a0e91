/*
 * A mutable record of the address pair chosen by a connectivity check: local and remote IPs (held
 * as longs) and ports, whether the path goes through a relay, and whether it was selected.
 * getNetType maps the relay flag onto the transport constants. getNetInfo formats the pair through
 * HuaweiNat.long2Ip. The no-argument constructor leaves every field zero or false.
 */
package com.huawei.phoneplus.xmpp.call.nat;

/**
 * @Purpose Indicate connectivity check result, including the chosen local and
 *          remote addresses and the transport type.
 */
public class ConnectivityCheckResult{

	/**
	 * getNetType returns only RELAY or P2P, so UNESTABLISHED is never produced by this class.
	 */
	public static final int TRANSPORT_TYPE_UNESTABLISHED = 0;
	public static final int TRANSPORT_TYPE_RELAY = 1;
	public static final int TRANSPORT_TYPE_P2P = 2;

	private long mLocalChoseIp;
	private int mLocalChosePort;
	private long mRemoteChoseIp;
	private int mRemoteChosePort;
	private boolean mRelayTransport;
	private boolean mSelectedTransport;

	public ConnectivityCheckResult() {
	}

	public long getLocalChoseIp() {
		return mLocalChoseIp;
	}

	public int getLocalChosePort() {
		return mLocalChosePort;
	}

	public long getRemoteChoseIp() {
		return mRemoteChoseIp;
	}

	/**
	 * Only the relay flag decides the result; isSelected is not checked. A result that was never
	 * filled in reports P2P, because mRelayTransport defaults to false. The -1 starting value is
	 * always overwritten.
	 */
	public int getNetType() { 
		int netType = -1;
		
		if (mRelayTransport) {
			netType = TRANSPORT_TYPE_RELAY;
		}else {
			netType = TRANSPORT_TYPE_P2P;
		}
		return netType;
	}

	public int getRemoteChosePort() {
		return mRemoteChosePort;
	}

	public boolean isRelay() {
		return mRelayTransport;
	}

	public boolean isSelected() {
		return mSelectedTransport;
	}

	public void setLocalChoseIp(long localChoseIp) {
		this.mLocalChoseIp = localChoseIp;
	}

	public void setLocalChosePort(int localChosePort) {
		this.mLocalChosePort = localChosePort;
	}

	public void setRelay(boolean transport) {
		this.mRelayTransport = transport;
	}

	public void setRemoteChoseIp(long remoteChoseIp) {
		this.mRemoteChoseIp = remoteChoseIp;
	}

	public void setRemoteChosePort(int remoteChosePort) {
		this.mRemoteChosePort = remoteChosePort;
	}

	public void setSelected(boolean selectedTransport) {
		this.mSelectedTransport = selectedTransport;
	} 
	
	public ConnectivityCheckResult(long localChoseIp, int localChosePort,
			long remoteChoseIp, int remoteChosePort, boolean relayTransport,
			boolean selectedTransport) {
		this.mLocalChoseIp = localChoseIp;
		this.mLocalChosePort = localChosePort;
		this.mRemoteChoseIp = remoteChoseIp;
		this.mRemoteChosePort = remoteChosePort;
		this.mRelayTransport = relayTransport;
		this.mSelectedTransport = selectedTransport;
	}

	/**
	 * The string starts with a comma, then gives the local address and port joined by a colon, a
	 * semicolon, and the remote address and port. For example, local port 5000 and remote port
	 * 6000 give ",<local ip>:5000;<remote ip>:6000".
	 */
	public String getNetInfo() {
		String netInfo = ",";
		netInfo +=  HuaweiNat.long2Ip(mLocalChoseIp) + ":" + String.valueOf(mLocalChosePort)
				+ ";" + HuaweiNat.long2Ip(mRemoteChoseIp)+ ":" + String.valueOf(mRemoteChosePort);
		return netInfo;
	}

}
