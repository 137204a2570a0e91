/*
 * Manages a single Jingle audio or video call over an XMPP connection and reports session events
 * to registered ICallListener objects. init stores the connection and context, loads the Jingle
 * packet providers, sets up ICE token data, replaces the JingleManager and registers for
 * connection events; call, vCall and incoming requests all require state READY_TO_CALL. Incoming
 * requests go through PhonePlusJingleSessionRequestListener, outgoing ones through call, vCall and
 * commonCall, and each session reports back to a PhonePlusJingleSessionListener that drives mState
 * and notifies listeners. Once a call is established, an optional NetQualityWatcher thread polls
 * audio and video statistics every second. Most shared fields are read and written while holding
 * the CallApi monitor, which the inner classes lock through CallApi.this.
 */
package com.huawei.phoneplus.xmpp.call;

import android.content.Context;

import com.huawei.phoneplus.xmpp.call.audio.AudioMediaManager;
import com.huawei.phoneplus.xmpp.call.audio.HuaweiAudioEngine;
import com.huawei.phoneplus.xmpp.call.call.CallConfiguration;
import com.huawei.phoneplus.xmpp.call.call.ICallListener;
import com.huawei.phoneplus.xmpp.call.call.IRequestAcceptRule;
import com.huawei.phoneplus.xmpp.call.exception.CallException;
import com.huawei.phoneplus.xmpp.call.nat.ICETokenAuth;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;
import com.huawei.phoneplus.xmpp.call.video.VideoMediaManager;
import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.huawei.call.SessionInfo;
import org.jivesoftware.smackx.huawei.call.SessionRequest;
import org.jivesoftware.smackx.huawei.utils.DeviceUtil;
import org.jivesoftware.smackx.huawei.utils.MediaQualityWatcherUtil;
import org.jivesoftware.smackx.huawei.utils.StunTransportInfo;
import org.jivesoftware.smackx.huawei.utils.VideoQPTrack;
import org.jivesoftware.smackx.jingle.nat.ICETransportManager;
import org.jivesoftware.smackx.jingleold.JingleConfiguration;
import org.jivesoftware.smackx.jingleold.JingleManager;
import org.jivesoftware.smackx.jingleold.JingleSession;
import org.jivesoftware.smackx.jingleold.JingleSessionRequest;
import org.jivesoftware.smackx.jingleold.JingleSessionStateUnknown;
import org.jivesoftware.smackx.jingleold.listeners.JingleSessionListener;
import org.jivesoftware.smackx.jingleold.listeners.JingleSessionRequestListener;
import org.jivesoftware.smackx.jingleold.media.JingleMediaManager;
import org.jivesoftware.smackx.jingleold.media.PayloadType;
import org.jivesoftware.smackx.jingleold.nat.TransportCandidate;
import org.jivesoftware.smackx.jingleold.nat.TransportResolver;
import org.jivesoftware.smackx.jingleold.packet.huawei.SessionOnline;

/**
 * Holds at most one current session and one pending incoming request. Public methods guard their
 * state transitions by checking mState first and throwing CallException with code 1 when the state
 * does not allow the action.
 */
public final class CallApi implements ICallApi {
    
    private static final String TAG = "CallApi";
    
    /**
     * Pause between NetQualityWatcher polling rounds in milliseconds, so the watcher's round
     * counts, such as MAX_BAD_TIMES and maxWaitTime, are roughly counts of seconds.
     */
    private static final long WAIT_INTERVAL = 1000L;

    /**
     * Consulted only for incoming requests whose ctrl attribute is "1". setRequestAcceptRule
     * ignores null, so once a rule is set it can be replaced but never cleared.
     */
    private IRequestAcceptRule requestRule;
    
    /**
     * Iterated by index while holding the CallApi monitor; addCallListener skips null and
     * duplicate entries.
     */
    private final List<ICallListener> mCallListeners = new ArrayList<ICallListener>();

    private JingleSession currentSession = null; //目前只允许一路呼叫

    /**
     * Incoming request being handled. rejectCall uses it, and the per-session sessionRequested
     * callback reads its Jingle attributes; sessionClosed clears it.
     */
    private JingleSessionRequest currentRequest = null;
    
    /**
     * Read by both startWatchNetQuality and stopWatchNetQuality, so it gates starting the watcher
     * and also stopping it.
     */
    private boolean mNetQualityWatchEnabled = false;
    
    /**
     * Written only through setState. It stays DISCONNECTED until loadJingle sets it from the
     * connection's status.
     */
    private int mState = State.DISCONNECTED;
    
    private JingleManager mJingleManager;
    
    private Context mContext;
     
    private Connection mConnection;
    
    /**
     * Non-null while a watcher thread is running; startWatchNetQuality checks it so that a second
     * watcher is not started.
     */
    private NetQualityWatcher mNetQualityWatcher;
 
    /**
     * Maps connection loss to DISCONNECTED and a successful reconnection back to READY_TO_CALL,
     * and refreshes the local ICE data after a reconnect.
     */
    private class PhonePlusConnectionListener implements ConnectionListener {

        @Override
        public void connectionClosed() {
            setState(State.DISCONNECTED);
        }

        @Override
        public void connectionClosedOnError(final Exception e) {
            setState(State.DISCONNECTED);
        }

        @Override
        public void reconnectingIn(final int seconds) {
        }

        @Override
        public void reconnectionFailed(final Exception e) {
        }

        @Override
        public void reconnectionSuccessful() {
            // Only a DISCONNECTED state is moved to READY_TO_CALL, so a reconnect during an active
            // call does not overwrite the call state.
            if (State.DISCONNECTED == mState) {
                setState(State.READY_TO_CALL);
                
            }
            
            LogUtils.e(TAG,"onReconnectionSuccessful");
            // The local address may change across a reconnect, so the supported candidate types
            // are reset, ICE gets the current local IP, and carrier information collection
            // restarts.
            TransportResolver.resetLocalSupportedCandType();
            ICETokenAuth.instance.setLocalIp(DeviceUtil.getLocalIP(getApplicationContext()));
            ICETokenAuth.instance.startCollectCarrierInfo();
        }

        @Override
        public void connectionWillClose() {
        }
    }
    
    /**
     * One shared instance; registeReconnectionListerner removes it before adding it, and destroy
     * removes it again.
     */
    private final ConnectionListener connectionListener = new PhonePlusConnectionListener();

    /**
     * Screens each incoming request in a fixed order: busy state or cellular call, network
     * capability, accept rule for ctrl "1", then connection. Only a request that passes every
     * check gets an incoming session and is accepted.
     */
    private class PhonePlusJingleSessionRequestListener implements JingleSessionRequestListener {
        private static final String TAG = "PhonePlusJingleSessionRequestListener";

        @Override
        public void sessionRequested(final JingleSessionRequest request) {
            LogUtils.e(TAG,"sessionRequested begin");
            synchronized (CallApi.this) {
                // Any state other than READY_TO_CALL, or an ongoing circuit-switched call, answers
                // busy without touching the current call or state.
                if (State.READY_TO_CALL != mState || DeviceUtil.isInCsCall(mContext)) {
                    LogUtils.w(TAG, "Conversation  is busy, current call state:" + mState);
                    request.triggerSessionBusy(new PhonePlusJingleSessionListener());
                    return;
                } 
                 // Rejects the request when DeviceUtil finds that the current network cannot carry
                 // video.
                 if (!DeviceUtil.isNetworkSatisfyVideoCapacity(mContext)) {
                    LogUtils.w(TAG, "current network doesn't support remote assistent");
                    request.triggerNetworkNotSupport(new PhonePlusJingleSessionListener());
                    return;
                }
                 //ctrl为1的请求需要按接听规则校验
                 if ("1".equals(request.getJingle().getCtrl()))
                 {
                     String displayText = request.getJingle().getDisplayText();
                     // A rule result of 0 lets the request through. Result 1 rejects it with code
                     // 63 and result 2 with code 65; any other nonzero result returns without
                     // sending a reject. For example, a result of 2 leads to
                     // triggerRejectStrangerRequest with 65.
                     if (null != requestRule
                             && 0 != requestRule.ruleMatchResult(displayText,
                                     request.getJingle().getFrom())) {
                         int resultCode = requestRule.ruleMatchResult(displayText, request.getJingle().getFrom());
                         switch (resultCode) {
                             case 1:
                                 request.triggerRejectStrangerRequest(new PhonePlusJingleSessionListener(), 63);
                                 break;
                             case 2:
                                 request.triggerRejectStrangerRequest(new PhonePlusJingleSessionListener(), 65);
                                 break;
                             default:
                                 break;
                         }
                         LogUtils.w(TAG, "the request num is not match the requestRule ");
                         return;
                     }
                     
                 }
                 
                // This check comes after the reply-producing checks, so a request that arrives
                // while the connection is down is dropped without any answer.
                if (null == mConnection || !mConnection.isConnected()) {
                    LogUtils.w(TAG, "Conversation Requested end for connection already disconnected, ignore this request.");
                    return;
                }
                // The state and currentRequest are set before the session is created, so
                // acceptCall and rejectCall can act on this request. If
                // createIncomingJingleSession returns null, the state stays INCOMING_CALL with
                // currentRequest still set.
                setState(State.INCOMING_CALL);
                currentRequest = request;
                
                // Resets and reinitialises the audio engine before the new call uses it.
                resetEngines();
                
                try {
                    currentSession = mJingleManager.createIncomingJingleSession(request);
                    if (null != currentSession) {
                        request.accept(currentSession, new PhonePlusJingleSessionListener());
                        //设置当前sessionid给视频引擎
            	        HuaweiVideoEngine.setSessionid(currentSession.getSid());
                        LogUtils.d(TAG, "currentSession 111");
                    }
                } catch (XMPPException e) {
                    // On failure both the request and the session are cleared, and the state falls
                    // back to READY_TO_CALL or DISCONNECTED, depending on the connection.
                    LogUtils.w(TAG, e);
                    currentSession = null;
                    currentRequest = null;
                    setState(mConnection.isConnected() ? State.READY_TO_CALL : State.DISCONNECTED);
                }  
            }
            
            LogUtils.d(TAG,"sessionRequested end");
        }
    }
    
    private final PhonePlusJingleSessionRequestListener sessionRequestListener = new PhonePlusJingleSessionRequestListener();
    
    /**
     * A new instance is created per session or request. It turns Jingle session callbacks into
     * mState changes and ICallListener notifications; status codes go to reportCallStatus as
     * strings.
     */
    private class PhonePlusJingleSessionListener implements JingleSessionListener {

        /**
         * Builds a separate SessionInfo for each listener from the session's id, initiator,
         * responder and display text. The call state is left unchanged.
         */
        @Override
        public void sessionBusy(final JingleSession session) {
            synchronized (CallApi.this) {
                LogUtils.d(TAG, "sessionBusy begin");
                for (int i = 0; i < mCallListeners.size(); i++) {
                        ICallListener callListener = mCallListeners.get(i);
                        String sessionId = session.getSid();
                        String initiator = session.getInitiator();
                        String responder = session.getResponder();
                        String displayText = session.getDisplayText();
                        callListener.onSessionBusy(new SessionInfo(sessionId, initiator, responder, displayText));
                }
                LogUtils.d(TAG, "sessionBusy end");
            }
        }

        /**
         * Runs in this order: stop the watcher, clear the connection's in-call flag, total the
         * traffic, save the session info, notify listeners, clear the current session and request,
         * clear the manager's sessions, and finally choose the next state.
         */
        @Override
        public void sessionClosed(final int reason, final JingleSession session) {
            // Called outside the monitor; it only flags the watcher to stop, so the watcher thread
            // may finish one more round.
            stopWatchNetQuality();
            synchronized (CallApi.this) {
                if (null != mConnection) 
                {
                    mConnection.setIsInCall(false);
                }            
            }
            
            synchronized (CallApi.this) {
                LogUtils.d(TAG, "Conversation Closed begin reason=" + reason);
                SessionInfo sessionInfo = makeSessionInfo(session);
                
                /*统计本次会话的流量*/
                StunTransportInfo audioTransportInfo = session.getAudioTransportInfo();
                StunTransportInfo vedioTransportInfo = session.getVideoTransportInfo();
                // The audio total is assigned and the video total is added to it. For example,
                // audio 1000 received and 500 sent plus video 3000 received and 2000 sent gives
                // 6500.
                if (null != audioTransportInfo) {
                    lastSessionNetFlowStatistics = audioTransportInfo.getU32NumOfBytesRcvd()
                            + audioTransportInfo.getU32NumOfBytesSent();
                }
                
                if (null != vedioTransportInfo) {
                    lastSessionNetFlowStatistics += vedioTransportInfo.getU32NumOfBytesRcvd()
                            + vedioTransportInfo.getU32NumOfBytesSent();
                }
 
                // Saves the transport details into sessionInfo and publishes it to CallLogApi
                // before listeners receive the same object.
                saveAudioVideoSessionInfo(session, sessionInfo);

                
                for (int i = 0; i < mCallListeners.size(); i++) {
                    mCallListeners.get(i).onSessionClosed(reason, sessionInfo);
                }
                
                LogUtils.d(TAG, "Conversation Closed end");
                // With the session cleared, getCurrentSessionId returns "", getVideoState returns
                // its default, and getNetFlowStatistics reports the total just stored.
                currentSession = null;
            	//清空视频引擎的当前sessionid
    	        HuaweiVideoEngine.setSessionid("");
                currentRequest = null;
             
            }        
        
            boolean isConnected = false;
            synchronized (CallApi.this) {
                // Empties every session held by the JingleManager, not only this one.
                mJingleManager.getJingleSessions().clear();
                if (null != mConnection && mConnection.isConnected()) {
                    isConnected = true;
                    
                }
            }
            
            // The next state is chosen outside the monitor from the connection status captured
            // just above.
            if (isConnected) {
                setState(State.READY_TO_CALL);
            } else {
                setState(State.DISCONNECTED);
            }     
        }

        @Override
        public void sessionClosedOnError(final XMPPException e, final JingleSession session) {
        }

        /**
         * Reports status "7" together with the decline reason. The call state is left to later
         * callbacks.
         */
        @Override
        public void sessionDeclined(final String reason, final JingleSession session) {
            synchronized (CallApi.this) {
                LogUtils.d(TAG, "sessionDeclined begin, reson= " + reason);
                for (int i = 0; i < mCallListeners.size(); i++) {
                    mCallListeners.get(i).reportCallStatus("7", "onSessionDeclined:" + reason);
                }
                LogUtils.d(TAG, "sessionDeclined reson= " + reason + " end");
            }
        }

        @Override
        public void sessionEstablished(final PayloadType audioPT, final TransportCandidate actual,
                final TransportCandidate remote, final JingleSession session) {
            LogUtils.d(TAG, "sessionEstablished begin");
            
            // Ignored when no current session exists, for example after closeCall has cleared it.
            if (null == currentSession) {
                LogUtils.d(TAG, "sessionEstablished end, currentSession == null");
                return;
            }
            
            // Listeners learn of the established call before the state becomes IN_CALL. The
            // watcher then starts, and the connection is marked as in call last.
            SessionInfo sessionInfo = makeSessionInfo(session);
            synchronized (CallApi.this) {
                for (int i = 0; i < mCallListeners.size(); i++) {
                    mCallListeners.get(i).onSessionEstablished(sessionInfo);
                }
            }

            LogUtils.d(TAG, "sessionEstablished end");
            setState(State.IN_CALL);
            startWatchNetQuality();
            
            synchronized (CallApi.this) {
                if (null != mConnection) 
                {
                    mConnection.setIsInCall(true);
                }
            }

        }

        @Override
        public void sessionMediaReceived(final JingleSession session, final String offrecever) {
            LogUtils.d(TAG, "Session Media received from " + offrecever);
        }

        @Override
        public void sessionRedirected(final String redirection, final JingleSession session) {
            LogUtils.d(TAG, "Session redirected, redirection=" + redirection);
        }

        /**
         * Listener notification runs on a new thread, so the caller of this callback does not wait
         * for the CallApi monitor or for the listeners.
         */
        @Override
        public void sessionRequested(final JingleSession jingleSession) {
            Thread sessionReqThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (CallApi.this) {
                        if (null == jingleSession) {
                            return;
                        }
                        
                        if (jingleSession.isClosed()) {
                            LogUtils.d(TAG, "Session already closed");
                            return;
                        }
                        
                        synchronized (CallApi.this) {
                            if (null == mConnection || !mConnection.isConnected()) {
                                LogUtils.w(TAG, "Connection already disconnected, ignore this request.");
                                return;
                            }
                        }
                        
                        LogUtils.d(TAG, "onSessionRequested begin");
                        // Two or more content negotiators mark the request as multi-content. Audio
                        // plus video gives a size of 2, which passes 1 to SessionRequest, while a
                        // single negotiator passes 0.
                        int contSize = jingleSession.getContentNegotiators().size();
                        boolean isMultiContent = false;
                        isMultiContent = (2 <= contSize) ? true : false;
                        synchronized (CallApi.this) {
                            for (int i = 0; i < mCallListeners.size(); i++) {
                                ICallListener callListener = mCallListeners.get(i);
                                String sessionId = jingleSession.getSid();
                                String initiator = jingleSession.getInitiator();
                                String displayText = jingleSession.getDisplayText();
                                SessionRequest sessionRequest = new SessionRequest(sessionId, initiator, displayText,
                                            isMultiContent ? 1 : 0);
                                // ctrl, the doodle version and the optional remote values come
                                // from currentRequest rather than from jingleSession, so they rely
                                // on the request listener having stored the request.
                                sessionRequest.setCtrl(currentRequest.getJingle().getCtrl());
                                sessionRequest.setRemoteDoodleVersion(currentRequest.getJingle().getDoodleVersion());
                        		if(currentRequest.getJingle().getHmeVersion() !=-1)
                        		{//对方带有hme版本时才设置
                        			HuaweiVideoEngine.setRemotehmeversion(currentRequest.getJingle().getHmeVersion());

                        		}

                        		if(currentRequest.getJingle().getNavtionHight() !=-1)
                        		{//对方带有屏幕高度时才设置
                        			HuaweiVideoEngine.setRemoteNavtionHight(currentRequest.getJingle().getNavtionHight());

                        		}
                                
                                callListener.onSessionRequested(sessionRequest);
                            }
                        }
                        LogUtils.d(TAG, "onSessionRequested end");
                    }
                }

            });
            sessionReqThread.start();

        }

        /**
         * Reports status "11" to every listener; the call state is not changed.
         */
        @Override
        public void sessionAddVideoCall(final JingleSession session,final String  displayText)
        {
            LogUtils.d(TAG, "sessionAddVideoCall begin");
            synchronized (CallApi.this) {
                for (int i = 0; i < mCallListeners.size(); i++) {
                    mCallListeners.get(i).reportCallStatus("11", "onSessionBusy");
                }
            }
            LogUtils.d(TAG, "sessionAddVideoCall end");
        }

        /**
         * Reports status "10" to every listener once the added video stream is established.
         */
        @Override
        public void sessionAddVideoEstablished(JingleSession session) {
            synchronized (CallApi.this) {
                LogUtils.d(TAG, "sessionAddVideoEstablished begin");
                for (int i = 0; i < mCallListeners.size(); i++) {
                    mCallListeners.get(i).reportCallStatus("10", "onVideoCallEstablished");
                }
                LogUtils.d(TAG, "sessionAddVideoEstablished end");
            }
            
        }

        @Override
        public void sessionRingingBack(final JingleSession session) {
            // A ring-back that arrives while the call is ending is ignored, so it cannot move the
            // state back to OUTGOING_CALL_RING_BACK.
            if (State.ENDING_CALL != mState)
            {
                setState(State.OUTGOING_CALL_RING_BACK);
                synchronized (CallApi.this) {
                    LogUtils.d(TAG, "sessionRinging begin");
                    for (int i = 0; i < mCallListeners.size(); i++) {
                        mCallListeners.get(i).onSessionRingingBack();
                    }
                    LogUtils.d(TAG, "sessionRinging end");
                }                
            }
        }

        @Override
        public void sessionVideoCallClosed(final int reason,JingleSession session)
        {
            synchronized (CallApi.this) {
                LogUtils.d(TAG, "sessionVideoCallClosed reason=" + reason + " begin");
                for (int i = 0; i < mCallListeners.size(); i++) {
                   // The reason is formatted into the message; reason 3, for example, gives
                   // "onVideoCallClosed(3)" with status "8".
                   mCallListeners.get(i).reportCallStatus("8", String.format(Locale.getDefault(), "onVideoCallClosed(%d)", reason));
                }
                LogUtils.d(TAG, "sessionVideoCallClosed reason=" + reason +" end");
            }
            
        }

        /**
         * Reports status "9"; the reason is only logged, not passed to listeners.
         */
        @Override
        public void onVideoCallRejected(final int reason,JingleSession session)
        {
            LogUtils.d(TAG, "onVideoCallRejected begin: " + reason);
            synchronized (CallApi.this) {
                for (int i = 0; i < mCallListeners.size(); i++) {
                    mCallListeners.get(i).reportCallStatus("9",
                                                           "onVideoCallDeclined:");
                }
            }
            LogUtils.d(TAG, "onVideoCallRejected end: " + reason);
        }
 
        @Override
        public void sessionClosing(final int reason, final JingleSession session) {
            // Every closing reason except 25 moves the state to ENDING_CALL; reason 25 leaves the
            // state as it is.
            if (reason != 25) 
            {
                setState(State.ENDING_CALL);
            }
            
        }
    }
    
    /**
     * Total of received and sent bytes for the last closed session. getNetFlowStatistics returns
     * it while no session is current.
     */
    private long lastSessionNetFlowStatistics = 0;
        
    /**
     * Polls once per WAIT_INTERVAL. Each round reads the audio quality and the video RTCP figures,
     * forwards the raw loss and jitter, maps them to a level of 1, 3 or 5, reports level changes,
     * and can end the call when audio shows no data for too long.
     */
    private class NetQualityWatcher implements Runnable {
        
        /**
         * JITTER_GOOD and JITTER_MID equal the jitter bounds that getQuality uses for levels 1 and
         * 3.
         */
        private static final int JITTER_GOOD = 5000;
        
        private static final int JITTER_MID = 13000;
        
        /**
         * After this many consecutive level-5 rounds, the reported level becomes -1 instead of 5.
         */
        private static final int MAX_BAD_TIMES = 10;
        
        /**
         * Set by finish from another thread, or by run itself after closing the call. It is
         * checked only at the top of each round.
         */
        private boolean done = false;
        
        /**
         * Starts at -1, so the first round always reports a level, because badCount cannot reach
         * MAX_BAD_TIMES in a single round.
         */
        private int currentNetQuality = -1;

        /**
         * Sends the raw loss and jitter to every listener on every round, whether or not the level
         * changes.
         */
        private void sendNetInfoToUI(int packLoss,int jitter){
        	synchronized (CallApi.this) {
                for (int i = 0; i < mCallListeners.size(); i++) {
                    mCallListeners.get(i).onGetNetQualityInfo(packLoss, jitter);
                }
            }
        }
        
        public void finish() {
            done = true;
        }  
        
        /*返回值[0]:丢包率,[1]:抖动*/
      public int[] getNetStat() {
  		// Stays null when the video engine's ctrl is neither "1" nor "2", so run falls back to its
  		// default loss and jitter.
  		int[] result = null;
  		if ("1".equals(HuaweiVideoEngine.getCtrl())) {
  			LogUtils.w(TAG, "get local rtcp Statistics");
  			result = HuaweiVideoEngine.getStatistics(HuaweiVideoEngine.getIsSender());
  		} else if ("2".equals(HuaweiVideoEngine.getCtrl())) {
  			LogUtils.w(TAG, "get remote rtcp Statistics");
  			result = HuaweiVideoEngine.getStatistics(HuaweiVideoEngine.getIsSender());
  		}
  		
  		return result;
  	}

        @Override
        public void run() {
           LogUtils.w(TAG, "NetQualityWatcher start");
           // Read once when the watcher starts; a value of 0 or below disables the no-data check
           // further down.
           long maxWaitTime = JingleConfiguration.getWaitChannelNoDataMaxTime();
           int badCount = 0;
           int audioDropPackNum = 0;
           while (!done) {
               int audioQuality = HuaweiAudioEngine.getNetQuality();
               LogUtils.w(TAG, "NetQualityWatcher audio quality is " + audioQuality);
            
            //获取视频的丢包率(packLoss)和抖动(jitter)
				int packLoss = 7, jitter = 13000;

				// If no usable statistics arrive, loss and jitter keep their defaults of 7 and
				// 13000, which getQuality rates as level 3 unless audio quality is 5.
				int[] result = getNetStat();
				if (null == result) {// 没有得到rtcp包统计信息
					LogUtils.w(TAG, "get Statistics is null");
				} else if (result.length < 2) {// 信息不足
					LogUtils.w(TAG, "get Statistics result len < 2 ");
				} else
				{
					// Scales loss from the 0-255 range to a percentage with integer division. For
					// example, 26 * 100 / 255 = 10, since 10.19 is truncated, and 255 gives 100.
					packLoss = result[0] * 100 / 255;
					jitter = result[1];

				}
				LogUtils.d(TAG, "NetQualityWatcher getStatistics ,packLoss = " + packLoss + ",jitter = " + jitter);
				sendNetInfoToUI(packLoss,jitter);
               int netQuality = getQuality(audioQuality, packLoss, jitter);
               // Only consecutive level-5 rounds are counted; any better round resets the count to
               // 0.
               if (netQuality == 5) {
                   badCount++;
               } else {
                   badCount = 0;
               }
               
               // Once the run of bad rounds reaches the limit, every further bad round keeps
               // reporting -1 until a better round resets the count.
               if (badCount >= MAX_BAD_TIMES) {
                   netQuality = -1;
                   LogUtils.w(TAG, "NetQualityWatcher quality is bad, duration is " + badCount);
               }
               
               // Listeners are notified only when the level differs from the previous round's, so
               // a steady level is reported once.
               synchronized (CallApi.this) {    
                   if (netQuality != currentNetQuality) {                    
                       currentNetQuality = netQuality;
                       for (int i = 0; i < mCallListeners.size(); i++) {
                           mCallListeners.get(i).onNetQualityChanged(currentNetQuality);
                       }
                   }
               }
               
                // Audio quality 5 counts as a round without data. When maxWaitTime consecutive
                // such rounds occur, for example 20 rounds of about a second each, the call is
                // closed with reason 33 and the loop exits.
                if (maxWaitTime > 0) {
                   if (audioQuality == 5) {
                       audioDropPackNum++;
                       LogUtils.w(TAG, "current net audio quality no data count =" + audioDropPackNum);
                   } else {
                       audioDropPackNum = 0;
                   }
                   
                   if (audioDropPackNum >= maxWaitTime) {
                       LogUtils.w(TAG, "Media channel disconnected");
                       closeCall(33);
                       done = true;
                       break;
                   }
               }
               
               // An interrupt only cuts one pause short; the loop ends only through done.
               try {
                   Thread.sleep(WAIT_INTERVAL);
               } catch (InterruptedException ignore) {
               }
           }
           
           LogUtils.w(TAG, "NetQualityWatcher finish");
        }

        /*
         * 根据音频质量、视频丢包率和抖动判断网络质量:
         * 丢包率<=5且抖动<=5000为1
         * 丢包率<=10且抖动<=13000为3
         * 其余为5
         * 音频质量为5时直接返回音频质量。
         */
        
        public int getQuality(final int audioQuality, final int packLoss, final int jitter) {
           // Example: audio 3, loss 8, jitter 4000 fails the first test because 8 exceeds 5, then
           // passes the second, giving 3. Audio quality 5 returns 5 whatever the video figures
           // are.
           if (audioQuality == 5) {
        	   return audioQuality;
           }
           if (packLoss <= 5 && jitter <= 5000) {
        	   return 1;
           } else if (packLoss <= 10 && jitter <= 13000) {
        	   return 3;
           }
           return 5;
        }
    }
    
    public CallApi() {
        LogUtils.d(TAG, "new CallApi");
    }

    /**
     * Throws unless the state is INCOMING_CALL. It moves to INCOMING_CALL_ANSWERING and accepts
     * only when a session exists with call type 0; otherwise it returns without changing anything.
     */
    @Override
    public void acceptCall() throws CallException {
        LogUtils.d(TAG, "acceptCall begin");
        
        if (State.INCOMING_CALL != mState) {
            throw new CallException(1, "Illegal call state:" + mState);
        }
        
        if (null != currentSession
            && 0 == currentSession.getCallType())
        {
            setState(State.INCOMING_CALL_ANSWERING);
            currentSession.userAccept();
        }
        
        LogUtils.d(TAG, "acceptCall end");
    }

    /**
     * Ignores null and listeners that are already registered, so each listener receives each event
     * once.
     */
    @Override
    public void addCallListener(final ICallListener callListener) {

        synchronized (CallApi.this) {
            if (callListener != null && !mCallListeners.contains(callListener)) {
                LogUtils.d(TAG, "Add Call Listener." + callListener);
                mCallListeners.add(callListener);
            }
        }  
    }

    /**
     * The manager starts with an empty media manager list; outgoing calls pass their own audio or
     * video managers when they create a session. The shared request listener is attached so that
     * incoming requests reach sessionRequestListener.
     */
    protected void addJingleManager(final Context context, final Connection connection) {
    	LogUtils.e(TAG,"init add jingleMediaManagers");
        List<JingleMediaManager> jingleMediaManagers = new ArrayList<JingleMediaManager>();
        mJingleManager = new JingleManager(context, connection, jingleMediaManagers);
        mJingleManager.addJingleSessionRequestListener(sessionRequestListener);

    }

    @Override
    public synchronized void call(final String toJid, final String displayText) throws CallException {
       LogUtils.d(TAG, "call begin, to=" + DeviceUtil.namelessJid(toJid));
       
        // Outgoing calls start only from state 0. The state becomes 3 before the session exists
        // and goes back to 0 (or 8 when disconnected) if session creation fails.
        if (State.READY_TO_CALL != mState) {
            throw new CallException(1, "Illegal call state:" + mState);
        }

        // The state becomes OUTGOING_CALL before the session exists, so a second call or vCall
        // throws until this one ends or fails.
        setState(State.OUTGOING_CALL);

        resetEngines();
        
        commonCall(toJid, displayText);
        
       LogUtils.d(TAG, "call end");
    }

    /**
     * Takes a snapshot of currentSession under the monitor and terminates it outside the monitor.
     * Does nothing when no session exists, for example for a request that is still waiting without
     * one.
     */
    @Override
    public void closeCall(final int reason) {
        LogUtils.d(TAG, "closeCall begin, reason=" + reason);
        JingleSession session;
        
        synchronized (CallApi.this) {
            session = currentSession;
        }
        
        // The state becomes ENDING_CALL before terminate, so that sessionRingingBack and
        // sessionClosing see the call as ending.
        if (null != session) {
            setState(State.ENDING_CALL);
            session.terminate(reason);
                
            synchronized (CallApi.this) {
                currentSession = null;
            }
        }
        
        LogUtils.d(TAG, "closeCall end");
    }

    /**
     * Tears down in this order: state, listeners, connection listener, request listener, context.
     * After this, getApplicationContext returns null and events no longer reach the removed
     * listeners.
     */
    protected void destroy() {
        
    	LogUtils.e(TAG,"destroy()");
        setState(State.DISCONNECTED);
        
        synchronized (CallApi.this) {
            mCallListeners.clear();
        }  
        synchronized (CallApi.this) {
            if (null != mConnection) {
            	mConnection.removeConnectionListener(connectionListener);
            	this.mConnection = null;
            	LogUtils.e(TAG,"destroy() mConnection = null");
            }

            //释放mJingleManager的会话请求监听器
            if (null != mJingleManager) {
            	LogUtils.e(TAG,"destroy() removeJingleSessionRequestListener");
            	mJingleManager.removeJingleSessionRequestListener(sessionRequestListener);
            	mJingleManager = null;
            }
            mContext = null;
        }
        
        LogUtils.e(TAG,"destroy() end");
    }

    /**
     * Returns null before init or after destroy.
     */
    public synchronized Context getApplicationContext() {
        return mContext;
    }

    /**
     * Returns "" when no session is current.
     */
    @Override
    public String getCurrentSessionId() {
        if (null != currentSession) {
            return currentSession.getSid();
        } else {
            return "";
        }
    }

    /**
     * While a session is current, the figure is recomputed from its live audio and video transport
     * counters. Otherwise it returns the total that sessionClosed stored for the last session.
     */
    @Override
    public long getNetFlowStatistics() {
        long result = lastSessionNetFlowStatistics;
        if (null != currentSession) {
            StunTransportInfo audioInfo = currentSession.getAudioTransportInfo();
            StunTransportInfo vedioInfo = currentSession.getVideoTransportInfo();

            // Starts from 0 so that the stored last-session total is not added to the live
            // counters.
            result = 0;
            if (null != audioInfo) {
                result += audioInfo.getU32NumOfBytesRcvd() + audioInfo.getU32NumOfBytesSent();
            }
            if (null != vedioInfo) {
                result += vedioInfo.getU32NumOfBytesRcvd() + vedioInfo.getU32NumOfBytesSent();
            }
        } 
        return result;
    }

    /**
     * Falls back to "1.0.0" when no session is current.
     */
    @Override
    public String getRemoteJingleVersion() {
        if (null != currentSession) {
            return currentSession.getRemoteJingleVersion();
        } else {
            return "1.0.0";
        }   
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public int getVideoState() {
        //没有当前会话时返回默认的视频状态
        if (null != currentSession) {
        	return currentSession.getVideoState();
        }
        else {
        	return 101;
        }
    }
   
    /**
     * The connection and context are stored even when they are null. With a null connection or
     * config it returns early, leaving the state and JingleManager untouched.
     */
    @Override
    public synchronized void init(final Connection connection, final Context context, final CallConfiguration config) {
    	LogUtils.e(TAG,"init begin");
        this.mConnection = connection;
        this.mContext = context;
        
        // All later steps require both a connection and a configuration.
        if (null == mConnection || null == config) {
            return;
        }
        
        loadJingle();
        
        // set ATToken when create ICE
        ICETokenAuth.getInstance().setICEAtData(DeviceUtil.getLocalIP(mContext), config, mConnection.getUser(),
                mConnection.isAuthenticated());
        
        // Any previous manager loses the request listener before a new one is created for this
        // connection, so only one manager forwards incoming requests.
        removeJingleManager();
        addJingleManager(context, connection);
        registeReconnectionListerner();
        
        TransportResolver.resetLocalSupportedCandType();
        LogUtils.e(TAG,"init end");
        
    }

    /**
     * Sets the state from the connection's current status, then loads the provider definitions
     * that let Smack parse Jingle packets.
     */
    public void loadJingle() {
            
            boolean isConnected = false;
            synchronized (CallApi.this) {
                if (null != mConnection) {
                    isConnected = mConnection.isConnected();
                }
            }
            
        if (isConnected)
        {
            setState(State.READY_TO_CALL);
        }
        else
        {
            setState(State.DISCONNECTED);
        }
        InputStream openFileInput = null;
        try {
        	
            // The resource is resolved relative to this class's package. If it is missing, loading
            // is skipped, and any load error is only logged.
            openFileInput = this.getClass().getResourceAsStream("jingle-providers.xml");
            
            if (null != openFileInput) {
                ProviderManager.getInstance().loadProviders(openFileInput);
            } 
        } catch (Exception ex) {
            LogUtils.e(TAG, "error when load jingle providers", ex);
        } finally {
        	if (null != openFileInput)
            {        		
                    try {
                        openFileInput.close();
                    } catch (IOException ex) {
                        LogUtils.e(TAG, "close Stream:", ex);
                    }
            }
        }
    }
    
    /**
     * Acts only when an incoming request is stored, whatever the state. currentSession may be null
     * if session creation failed, and it is passed to reject as is.
     */
    @Override
    public void rejectCall(int reason) {
        LogUtils.d(TAG, "rejectCall begin:" + reason);
        if (null != currentRequest) {
            setState(State.ENDING_CALL);
            currentRequest.reject(reason, currentSession, new PhonePlusJingleSessionListener());
        }
        
        LogUtils.d(TAG, "rejectCall end");
    }

    /**
     * A null listener or one that is not registered changes nothing.
     */
    @Override
    public void removeCallListener(final ICallListener callListener) {
        synchronized (CallApi.this) {
            if (null != callListener) {   
                LogUtils.d(TAG, "Remove Call Listener.");
                mCallListeners.remove(callListener);
            }
        }
    }
    
    /**
     * Not synchronized itself; init and resetJingleManager call it while holding the monitor.
     */
    protected void removeJingleManager() {
        if (null != mJingleManager) {
        	//释放mJingleManager的会话请求监听器
        	mJingleManager.removeJingleSessionRequestListener(sessionRequestListener);
            mJingleManager = null;
        }
    }

    /**
     * Synchronized, so the old manager is detached and the new one attached without a request
     * slipping between the two steps.
     */
    @Override
    public synchronized void resetJingleManager(final Context context, final Connection connection) {
        removeJingleManager();
        addJingleManager(context, connection);
    }

    /**
     * The packet's to and from are swapped after construction, so it is addressed to the from
     * argument and sent from the local user. Connection details are captured under the monitor
     * first.
     */
    @Override
    public void sendSessionOnline(final String from, final String sessionId) throws CommunicationException {
        String to;
        boolean isConnected = false;
        
        synchronized (CallApi.this) {
            to = (null != mConnection) ? mConnection.getUser() : "";
            isConnected = (null != mConnection) && mConnection.isConnected();
        }

        // When disconnected or when sendPacket throws, it raises CommunicationException with code
        // 1. The session id is recorded as the last pushed one only after a successful send.
        if (isConnected) {
            SessionOnline packet = new SessionOnline(from, to, sessionId);

            packet.setTo(from);
            packet.setFrom(to);
            packet.setType(IQ.Type.SET);
            
            synchronized (CallApi.this) {
                try {
                    mConnection.sendPacket(packet);
                   LogUtils.d(TAG, LogUtils.reportLog(TAG, "sendSessionOnline:finished"));
                }
                catch (Exception ex)
                {
                   LogUtils.d(TAG, LogUtils.reportLog(TAG, "sendSessionOnline:Exception"));
                    throw new CommunicationException(1, ex);
                }
            }
            //保存最后一次发送SessionOnline的sid
            JingleSessionStateUnknown.setLastPushedSid(sessionId);
        } else {
            throw new CommunicationException(1);
        }
    }

    @Override
    public void setAudioChangeListener(
			IAudioChangeListener audioChangeListener) {
    	 HuaweiAudioEngine.setAudioChangeListener(audioChangeListener);
		
	}

	/**
	 * Takes effect at the next start or stop of the watcher; a watcher that is already running
	 * keeps going.
	 */
	@Override
    public void setNetQualityWatchEnabled(final boolean enable) {
	   LogUtils.d(TAG, "setNetQualityWatchEnabled begin, enable=" + enable);
        this.mNetQualityWatchEnabled = enable;
       LogUtils.d(TAG, "setNetQualityWatchEnabled end");
    }

    /**
     * A null rule is ignored, so the rule already in place stays active.
     */
    @Override
    public void setRequestAcceptRule(final IRequestAcceptRule rule) {
        synchronized (CallApi.this) {
            if (rule != null) {
                this.requestRule = rule;
            } 
        }   
    }
    
	/**
	 * The same listener receives both video events and the engine's internal log callbacks.
	 */
	@Override
	public void setVideoEventListener(IVideoEventListener listener) {
		HuaweiVideoEngine.setVideoEventListener(listener);
		LogUtils.d(TAG, LogUtils.reportLog(TAG, "HuaweiVideoEngine.setVideoEventListener(listener)"));
		
        //加入底层日志回调
        HuaweiVideoEngine.setHmeLogListener(listener);
        LogUtils.d(TAG, LogUtils.reportLog(TAG, "HuaweiVideoEngine.setHmeLogListener(listener)"));
	}
	
    /**
     * Works like call but builds audio and video media managers, each with its own ICE transport
     * manager, and passes the session id to the video engine.
     */
    @Override
    public synchronized void vCall(String toJid, String displayText) throws CallException {
       LogUtils.d(TAG, "vCall begin, to=" + DeviceUtil.namelessJid(toJid));
       
        if (State.READY_TO_CALL != mState) {
            throw new CallException(1, "Illegal call state:" + mState);
        }

        setState(State.OUTGOING_CALL);

        resetEngines();
       
        // The audio manager is added before the video manager in this list.
        List<JingleMediaManager> jingleMediaManagers = new ArrayList<JingleMediaManager>();
   
        //创建音频媒体管理器
        ICETransportManager iceTransportManagerAudio = new ICETransportManager("audio");
        jingleMediaManagers.add(new AudioMediaManager(iceTransportManagerAudio));
        
        //创建视频媒体管理器
        ICETransportManager iceTransportManagerVedio = new ICETransportManager("video");
        jingleMediaManagers.add(new VideoMediaManager(mContext, iceTransportManagerVedio));
        
        try {
            if (null != mJingleManager) {
                // Create an outgoing session with the media managers
                currentSession = mJingleManager
                        .createOutgoingJingleSession(new PhonePlusJingleSessionListener(), toJid, jingleMediaManagers);
                if (null != currentSession) {
                    boolean isConnected = false;
                    synchronized (CallApi.this) {
                        if (null != mConnection) {
                            isConnected = mConnection.isConnected();
                        }
                    }
                    
                    if (isConnected) {
                    	// If ICE session creation fails, no invite is started and the state stays
                    	// OUTGOING_CALL.
                    	if (currentSession.createICESession()) {
                    		//设置当前sessionid给视频引擎
                    		HuaweiVideoEngine.setSessionid(currentSession.getSid());
                            currentSession.startOutgoing(displayText);
                    	}
                        
                    } else {
                        LogUtils.w(TAG, "connection already disconnected, ignore this request.");
                        // A session created after the connection dropped is terminated with reason
                        // 27 rather than started.
                        currentSession.terminate(27);
                    }
                }
            } 
        } catch (XMPPException e) {
           // The failed session is dropped, and the state returns to READY_TO_CALL or
           // DISCONNECTED, depending on the connection.
           LogUtils.w(TAG, e);
           currentSession = null;
           setState((null != mConnection && mConnection.isConnected()) ? State.READY_TO_CALL : State.DISCONNECTED);
        }
       LogUtils.d(TAG, "vCall end");
    }

    /**
     * Audio-only session setup for call. Unlike vCall, it does not pass the session id to the
     * video engine.
     */
    private synchronized void commonCall(final String toJid, final String displayText) {
        ICETransportManager iceTransportManager = new ICETransportManager("audio");
        
        // Creates a list of mgrs
        List<JingleMediaManager> jingleMediaManagers = new ArrayList<JingleMediaManager>();
        // Add audioManager first
        jingleMediaManagers.add(new AudioMediaManager(iceTransportManager));

        try {
            if (null != mJingleManager) {
                // Create an outgoing session with the media managers
                currentSession = mJingleManager
                        .createOutgoingJingleSession(new PhonePlusJingleSessionListener(), toJid, jingleMediaManagers);
                if (null != currentSession) {
                    boolean isConnected = false;
                    synchronized (CallApi.this) {
                        if (null != mConnection) {
                            isConnected = mConnection.isConnected();
                        }
                    }
                    
                    if (isConnected) {
                    	if (currentSession.createICESession()) {
                            currentSession.startOutgoing(displayText);
                    	}
                        
                    } else {
                        LogUtils.w(TAG, "connection already disconnected, ignore this request.");
                        currentSession.terminate(27);
                    }
                }
            } 
        } catch (XMPPException e) {
           LogUtils.w(TAG, e);
           currentSession = null;
           setState((null != mConnection && mConnection.isConnected()) ? State.READY_TO_CALL : State.DISCONNECTED);
        }
    }
    
    /**
     * Returns an empty SessionInfo when the session is null, or when its payload types are not an
     * Audio and a Video payload. Otherwise it fills in every field, with the traffic figure taken
     * from getNetFlowStatistics.
     */
    private SessionInfo makeSessionInfo(JingleSession session) {

        SessionInfo sessionInfo = new SessionInfo();
        
        if (null == session) {
            return sessionInfo;
        }
        
        String sid = session.getSid();
        String initiator = session.getInitiator();
        String responder = session.getResponder();
        boolean isCalled = session.getIsCallEstablished();
        int acceptType = session.getAcceptType();
        String net = session.jingleHwMediaSession.getNetType(session);

        String netInfo = session.getNetInfo();
        // Inside sessionClosed this runs while currentSession is still set, so the live counters
        // are used rather than the stored total.
        long flowStats = getNetFlowStatistics();
        
        PayloadType audio = session.getAudioPayloadType();
        PayloadType video = session.getVideoPayloadType();
        // An audio-only session has no Video payload type, so this branch fails for it and the
        // empty SessionInfo is returned.
        if ((audio instanceof PayloadType.Audio && video instanceof PayloadType.Video)) {
        	
            PayloadType.Audio audioPayloadType = (PayloadType.Audio) audio;
            PayloadType.Video videoPayloadType = (PayloadType.Video) video;
            String lastDisplayText = session.getDisplayText();
            sessionInfo = new SessionInfo(sid, initiator, responder, isCalled, audioPayloadType, videoPayloadType, acceptType, net, netInfo, lastDisplayText, flowStats, null);
            return sessionInfo;
        } 
            
        return sessionInfo;
    }

    /**
     * Removing before adding keeps repeated init calls from registering the listener twice.
     */
    private void registeReconnectionListerner() {
        if (null != mConnection) {
            mConnection.removeConnectionListener(connectionListener);
            mConnection.addConnectionListener(connectionListener);
        }
    }
    
    /**
     * Used by call, vCall and incoming requests so that each call starts with a freshly reset
     * audio engine.
     */
    private void resetEngines() {
        HuaweiAudioEngine.reset();
        HuaweiAudioEngine.re_init();       
    }
    
    /**
     * Attaches the audio transport info, and the video transport info when needed, to sessionInfo
     * and publishes it to CallLogApi. Exceptions are logged so that sessionClosed still notifies
     * listeners.
     */
    private void saveAudioVideoSessionInfo(final JingleSession session, final  SessionInfo sessionInfo) {
        try {
            StunTransportInfo audio = session.getAudioTransportInfo();
            StunTransportInfo vedio = session.getVideoTransportInfo();
            // The audio engine's quality data is added, Base64-encoded, only for calls that were
            // established.
            if (session.getIsCallEstablished()) {
                byte[] qutalityResult = HuaweiAudioEngine.getSessionInfo();
                if (null != qutalityResult) {
                    String base64 = Base64.encodeBytes(qutalityResult);
                    audio.setQuality(base64);

                }
            }
            sessionInfo.setAudioTransport(audio);
            
            // Video transport info, with its QP track when one exists for this session id, is
            // attached only when it reports that it needs uploading.
            if (null != vedio && vedio.isNeedUpLoad()) {
                VideoQPTrack track = MediaQualityWatcherUtil.getInstance().getVideoQPTrack(session.getSid());
                if (null != track) {
                    vedio.setVideoQPTrack(track);
                }
                sessionInfo.setVideoTransport(vedio);
            }
            
            // Published before listeners are notified, so CallLogApi sees the completed info.
            CallLogApi.sessionInfo = sessionInfo;
        } catch (Exception ex) {
            LogUtils.e(TAG, "saveAudioVideoSessionInfo", ex);
        }
    }
    
    /**
     * Not synchronized itself; callers from several threads write mState directly through it.
     */
    private void setState(int state) {
        // A repeated state is dropped, so each real change is logged once.
        if (mState == state) {
            return;
        }

        LogUtils.d(TAG, "Call state change:" + State.toString(mState)
                + "(" + mState
                + ") -> " + State.toString(state)
                + "(" + state + ")");

        mState = state;
    }

    /**
     * Starts at most one watcher, and only when watching is enabled.
     */
    private void startWatchNetQuality() {
        if (mNetQualityWatchEnabled && mNetQualityWatcher == null) {
            mNetQualityWatcher = new NetQualityWatcher();
            Thread watcherThread = new Thread(mNetQualityWatcher);
            // A daemon thread does not keep the process alive if the call never closes.
            watcherThread.setDaemon(true);
            watcherThread.start();
        }
    }

    /**
     * Signals the watcher to finish and drops the reference, so the next established call can
     * start a fresh one.
     */
    private void stopWatchNetQuality() {
        if (mNetQualityWatchEnabled && null != mNetQualityWatcher) {
            mNetQualityWatcher.finish();
            mNetQualityWatcher = null;
        }
    }
}
