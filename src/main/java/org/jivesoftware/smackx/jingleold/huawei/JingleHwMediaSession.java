/*
 * Holds per-call media flags: whether the call is established, push mode, a video state and a call
 * type derived from that state. getNetType combines push mode, establishment and the audio
 * transport's connectivity check result into a two-character code. setVideoState keeps the call
 * type in step with state changes and returns the old state.
 */
package org.jivesoftware.smackx.jingleold.huawei;

import com.huawei.phoneplus.xmpp.call.nat.ConnectivityCheckResult;

import org.jivesoftware.smackx.jingleold.ContentNegotiator;
import org.jivesoftware.smackx.jingleold.JingleSession;
import org.jivesoftware.smackx.jingleold.nat.TransportNegotiator;

public class JingleHwMediaSession {
	private boolean mIsCallEstablished = false;
	
	private boolean mIsPushMode = false;
	
	/**
	 * Starts at CALL_TYPE_DEFAULT (100); setVideoState updates it for states 1, 3, 0 and 101.
	 */
	private int videoCallType = 100;
	
	public static final int CALL_TYPE_CALLEE = 0;

	public static final int CALL_TYPE_CALLER = 1;

	public static final int CALL_TYPE_DEFAULT = 100;
	
	public static final String AUDIO_MEDIA_TYPE = "audio";
    
    /**
     * Starts at 101, one of the three states that isVideoException treats as normal.
     */
    private int mVideoState = 101;
	
	public static final int TRANSPORT_TYPE_RELAY = 1;
	
	public static final int TRANSPORT_TYPE_P2P = 2;
	
	public static final String VIDEO_MEDIA_TYPE = "video";
	
	/**
	 * 获取网络类型
	 * @return 两个字符：第一个为推送模式('1')或非推送模式('2')，
	 *         第二个为'0'-未建立通话/未知,'1'-relay,'2'-p2p
	 */
	public String getNetType(JingleSession session)
	{
		char[] netType = new char[2];
		
		if (ismIsPushMode())
		{
			netType[0] = '1'; // calltype
		}
		else
		{
			netType[0] = '2'; // sendtype
		}
		
		// Stays 0 unless the audio negotiator, its transport negotiator and a check result all
		// exist; 0 leads to '0' as the second character.
		int param = 0;
		
		ContentNegotiator transDescNegotiator = session.getContentNegotiator(JingleHwMediaSession.AUDIO_MEDIA_TYPE);
		
		if (null != transDescNegotiator)
		{
			TransportNegotiator transportNegotiator = transDescNegotiator.getTransportNegotiator();
			
			if (null != transportNegotiator)
			{
				ConnectivityCheckResult checkResult = transportNegotiator.getConnCheckResult();
				
				if (null != checkResult)
				{
					param = checkResult.getNetType();
				}
				
			}
			
		}
		
		

		// Establishment is checked first, so an unestablished call reports '0' whatever the
		// transport. For example, push mode with an established P2P call gives "12".
		if(!ismIsCallEstablished())
		{
			netType[1] = '0';
		}
		else if (param == TRANSPORT_TYPE_RELAY)
		{
			netType[1] = '1';
		}
		else if(param == TRANSPORT_TYPE_P2P)
		{
			netType[1] = '2';
		}
		else
		{
			netType[1] = '0';
		}
		
		return new String(netType);
	}
	

	public int getVideoCallType(){
		return videoCallType;
	}
	
	/**
	 * @return the mVideoState
	 */
	public int getmVideoState() {
		return mVideoState;
	}
	/**
	 * 是不是视频异常
	 */
	public boolean isVideoException() {
		
		return (getmVideoState() != 6
				&& getmVideoState() != 0 
				&& getmVideoState() != 101);
	}
	
	
	public boolean ismIsCallEstablished() {
		return mIsCallEstablished;
	}


	public boolean ismIsPushMode() {
		return mIsPushMode;
	}
	
	public void setVideoCallType(int videoCallType){
		this.videoCallType = videoCallType;
	}
	
	
	/**
	 * @param newVideoState the mVideoState to set
	 * @return the previous video state, or -1 if it is unchanged
	 */
	public int setVideoState(int newVideoState) {
		// Repeating the current state changes nothing, not even the call type, and returns -1. For
		// example, going from 101 to 3 sets caller type 1 and returns 101. Any new state other
		// than 1, 3, 0 or 101 keeps the existing call type.
		if (getmVideoState() == newVideoState ) {
			return -1;
		}
		
		if (newVideoState == 1) {
			setVideoCallType(CALL_TYPE_CALLEE);
		} else if (newVideoState == 3) {
			setVideoCallType(CALL_TYPE_CALLER);
		} else if (newVideoState == 0
				|| newVideoState == 101)
		{
			setVideoCallType(CALL_TYPE_DEFAULT);
		}
		
		int preVideoState = getmVideoState();
		setmVideoState(newVideoState);
		
		return preVideoState;
	}
	
	public void setmIsCallEstablished(boolean mIsCallEstablished) {
		this.mIsCallEstablished = mIsCallEstablished;
	}

	public void setmIsPushMode(boolean mIsPushMode) {
		this.mIsPushMode = mIsPushMode;
	}
	
	/**
	 * @param mVideoState the mVideoState to set
	 */
	public void setmVideoState(int mVideoState) {
		this.mVideoState = mVideoState;
	}
	
	
}
