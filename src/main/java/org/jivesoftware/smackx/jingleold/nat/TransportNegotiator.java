package org.jivesoftware.smackx.jingleold.nat;

import com.huawei.phoneplus.xmpp.call.nat.ConnectivityCheckResult;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.nat.ICECandidate;
import org.jivesoftware.smackx.jingle.nat.ICEResolver;
import org.jivesoftware.smackx.jingleold.JingleActionEnum;
import org.jivesoftware.smackx.jingleold.JingleConfiguration;
import org.jivesoftware.smackx.jingleold.JingleException;
import org.jivesoftware.smackx.jingleold.JingleNegotiator;
import org.jivesoftware.smackx.jingleold.JingleNegotiatorState;
import org.jivesoftware.smackx.jingleold.JingleSession;
import org.jivesoftware.smackx.jingleold.listeners.JingleListener;
import org.jivesoftware.smackx.jingleold.listeners.JingleTransportListener;
import org.jivesoftware.smackx.jingleold.packet.Jingle;
import org.jivesoftware.smackx.jingleold.packet.JingleContent;
import org.jivesoftware.smackx.jingleold.packet.JingleTransport;

/**
 * This is an abstract class that negotiates a transport. It should not be used
 * directly, rather it should be extended by other <b>TransportNegotiator</b>
 * implementations.
 */
public abstract class TransportNegotiator extends JingleNegotiator {
	
	private static final String TAG = "TransportNegotiator";
	
	private final TransportResolver resolver;
	private final List<TransportCandidate> offeredCandidates = new ArrayList<TransportCandidate>();
    
    private ConnectivityCheckResult connCheckResult;
    private List<TransportCandidate> remoteCandidates = new ArrayList<TransportCandidate>();
    private Thread resultThread;
    private TransportResolverListener.Resolver resolverListener;
    private int negotiateMediaID = -1;
    private String mMediaType = null;

    public TransportNegotiator(JingleSession session,
            TransportResolver resolver, String mType) {	
        super(session);
        this.connCheckResult = null;
        this.resolver = resolver;
        this.resultThread = null;
        this.mMediaType = mType;
    }
	
	/**
	 * 
	 * @return The negotiated transport
	 */
    public abstract JingleTransport getJingleTransportHaveListCandidates(
            List<TransportCandidate> remoteCans);

	/**
	 * Retrieves the candidates of this negotiator's media type from a jingle packet
	 * @param jingle
	 *			The packet
	 * @return List<TransportCandidate> A List of TransportCanddiates
	 */
    private List<TransportCandidate> obtainCandidatesList(Jingle jingle) {
        return obtainCandidatesList(jingle, mMediaType);
    }

    /**
     * Collects candidates from every transport of every content whose name equals the media type.
     * Returns an empty list for a null packet or no match, never null. A content with a null name
     * throws NullPointerException.
     */
    public static List<TransportCandidate> obtainCandidatesList(Jingle jingle,
            String takeMediaType) {
		// Create the list of TransportCandidates to return
		List<TransportCandidate> candidates = new ArrayList<TransportCandidate>();
        if (null != jingle){
            // If the packet is not null
            // Note, there can be more that one content field in a Jingle packet.
            // Also, there can be more than one transport field per audio/video
            // bridge

            // Obtain the content from each candidate and store in a list
            for (JingleContent jcontent : (List<JingleContent>)jingle.getContentsList()){
                // Get the value of the name element in the content
                String contentName = jcontent.getName();
                // If the content is of the requested media type
                if (contentName.equals(takeMediaType)){
                    List<JingleTransport> jingleTransports = jcontent
                            .getJingleTransportsList();
                    // There can be more than one transport per audio/video bridge
                    for (JingleTransport jtrans : jingleTransports){
                        // Get the list of candidates of this transport
                        List<JingleTransport.JingleTransportCandidate> candidateList = jtrans
                                .getCandidatesList();
                        // Iterate through the list and create a TransportCandidate
                        // object for each candidate.
                        for (JingleTransport.JingleTransportCandidate jcandidate : (List<JingleTransport.JingleTransportCandidate>)candidateList) {
                            // Get a transport candidate from the list
                            TransportCandidate gotCandidate = jcandidate
									.getMediaTransport();
							// Add this candidate to the candidates list
							candidates.add(gotCandidate);
						}
                    }
                }
            }
        }
		return candidates;
	}

	/**
	 * Stores the remote candidates of a transport-info action and starts the
	 * connectivity check.
	 * @param jiq JingleIQ thats wraps the transport-info
	 */
	private IQ receiveTransportInfoAction(Jingle jiq) {
        LogUtils.d(TAG, "receiveTransportInfoAction");
        // Candidates must be converted before the check starts, since the check runs on the
        // numeric fields.
        addRemoteCandidates(obtainCandidatesList(jiq));
        reverseCandidatesType();
 
        // BEGIN connectivity check
        delayedCheckBestCandidate(session);
        return null;
	}

    private IQ receiveSessionInitiateAction(Jingle jiq) {
        // An initiate whose responder is our own initiator is only logged and ignored.
        if(session.getInitiator().equals(jiq.getResponder())){
            LogUtils.d(TAG, "receiveSessionInitiateAction call self!");
        }else if(this.getNegotiatorState().equals(JingleNegotiatorState.UNKOWNED)){
            addRemoteCandidates(obtainCandidatesList(jiq));
            reverseCandidatesType();
            delayedCheckBestCandidate(session);
        }
        return null;
    }
    
	/**
	 * @param jiq JingleIQ thats wraps the session-accept 
	 * @return always null
	 */
	private IQ receiveSessionAcceptAction(Jingle jiq) {
        if (this.getNegotiatorState().equals(JingleNegotiatorState.UNKOWNED)) {
        	addRemoteCandidates(obtainCandidatesList(jiq));
            reverseCandidatesType();
            delayedCheckBestCandidate(session);
        }
		return null;
    }
    
    private IQ receiveContentAddAction(Jingle jiq) {
        if(session.getInitiator().equals(jiq.getResponder())){
            LogUtils.e(TAG, "receiveContentAddAction call self!");
        }else if (this.getNegotiatorState().equals(JingleNegotiatorState.UNKOWNED)) {
        	addRemoteCandidates(obtainCandidatesList(jiq));
            reverseCandidatesType();
            delayedCheckBestVideoCandidate(session);
        }
		return null;
	}
	
    private IQ receiveContentAcceptAction(Jingle jiq) {
        if(session.getInitiator().equals(jiq.getResponder())){
            LogUtils.e(TAG, "receiveContentAcceptAction call self!");
        }else if (this.getNegotiatorState().equals(JingleNegotiatorState.PENDING)) {
        	addRemoteCandidates(obtainCandidatesList(jiq));
            reverseCandidatesType();
            delayedCheckBestVideoCandidate(session);
        }
		return null;
    }
    
	/**
     * 
     * @param iq
     *            The incoming IQ packet
	 * @return The list of responses
	 * @throws XMPPException
	 */
    @Override
    public List<IQ> dispatchIncomingPacket(IQ iq, String id)
        throws XMPPException{
		List<IQ> replies = new ArrayList<IQ>();
        IQ response = null;
        if (iq != null){

            // Any ERROR IQ fails the whole transport: listeners are told it closed with no
            // candidate, then the error is rethrown.
            if (iq.getType().equals(IQ.Type.ERROR)){
            	this.setNegotiatorState(JingleNegotiatorState.FAILED);
                triggerTransportClosed(null);
				throw new JingleException(iq.getError().getMessage());
            }else if (iq.getType().equals(IQ.Type.RESULT)){
                // A RESULT only clears its id from the expected set; it produces no reply.
                if (isExpectedId(iq.getPacketID())){
                    removeExpectedId(iq.getPacketID());
				}
            }else if (iq instanceof Jingle){
                Jingle jiq = (Jingle) iq;
                JingleActionEnum action = jiq.getAction();
                LogUtils.d(TAG, "dispatchIncomingPacket action:" + action.toString());
                switch (action){
				case TRANSPORT_INFO:
                    response = receiveTransportInfoAction(jiq);
					break;
				case SESSION_INITIATE:
                    response = receiveSessionInitiateAction(jiq);
					break;
				case SESSION_ACCEPT:
                    response = receiveSessionAcceptAction(jiq);
                    break;
                case CONTENT_ADD:
                    response = receiveContentAddAction(jiq);
                    break;
                case CONTENT_ACCEPT:
                    response = receiveContentAcceptAction(jiq);
                    break;
				default:
					break;
				}
			}
		}

        // All receive handlers shown return null, so this list stays empty unless a subclass
        // handler returns a response.
        if (response != null)
            {
            addExpectedId(response.getPacketID());
            replies.add(response);
            }

		return replies;
	}

	/**
	 * Closes the negotiator, stops the connectivity check and closes the resolver.
	 */
	@Override
	public void close() {
		super.close();
        offeredCandidates.clear();
		// The check guard is stopped before the resolver is closed.
		closeCheckThread();
        TransportResolver resolver = getResolver();

            {
            if (resolver != null)
                {
                resolver.close();
                }
            }
        }

    public void closeCheckThread() {
        // Null until a connectivity check has started, so closing earlier skips this.
        if (connCheckListener != null) {
            connCheckListener.stopGuard();
        }
    }
	
	/**
	 * Retrieves the list of remote candidates received from the peer.
	 * @return TransportCandidate[] 
	 */
	public ICECandidate[] getCheckedCandidates() {
        // Casts every remote candidate to ICECandidate, so a non-ICE candidate throws
        // ClassCastException here.
        int n = remoteCandidates.size();
		ICECandidate[] candidates = new ICECandidate[n];
		for (int i = 0; i < n; i++) {
			candidates[i] = (ICECandidate) remoteCandidates.get(i);
		}
        LogUtils.d(TAG, "Checked Remote Candidate Number: " + n
                + ", type =" + mMediaType);
        return candidates;
    }
	
	/**
     * Return the current TransportResolver.
	 * @return The resolver
	 */
	public TransportResolver getResolver() {
		// Return the current resolver
		return resolver;
	}
	
	private void triggerTransportEstablished(int mediaId,String type) {
		for(JingleListener listener: getListenersList()) {
			if(listener instanceof JingleTransportListener) {
                ((JingleTransportListener) listener).transportEstablished(
                        mediaId, type);
            }
        }
    }

    private void triggerVideoTransportEstablished(int mediaId, String type) {
        for (JingleListener listener : getListenersList()) {
            if (listener instanceof JingleTransportListener) {
                ((JingleTransportListener) listener)
                        .transportVideoEstablished(mediaId, type);
            }
        }
    }
	
	private void triggerTransportClosed(TransportCandidate failedCandidate) {
		for(JingleListener listener: getListenersList()) {
			if(listener instanceof JingleTransportListener) {
                ((JingleTransportListener) listener)
                        .transportClosed(failedCandidate);
            }
        }
	}

	/**
	 * Override to reserver the generated canddiates
	 */
	@Override
	protected void doStart() {
		reserveResolverOfferCandidates();
	}
	
	/**
	 * This returns true if the Transport Candidate is acceptable as a remote
	 * candidate, or false otherwise.
	 * @param candidate An  Transport Candidate.
	 * @param existingCandidates A List of existing TransportCandidates to be checked.
	 * @return bool True if acceptable and false otherwise
	 */
	public abstract boolean acceptableTransportCandidate(TransportCandidate candidate, List<TransportCandidate> existingCandidates);

    private boolean isEstablished() {
        // A media id of 0 or more counts as established; -1 is the unset value.
        return (negotiateMediaID >= 0);
    }

    /**
     * True once a media id exists and the negotiation has ended, whether it succeeded or failed.
     */
    public final boolean isFullyEstablished() {
        return isEstablished()
                && (getNegotiatorState() == JingleNegotiatorState.SUCCEEDED || getNegotiatorState() == JingleNegotiatorState.FAILED);
    }
	
    /**
     * Reserve resolver-generated candidates that have not already been offered
     * by this transport negotiator.
     */
	protected void reserveResolverOfferCandidates() {
		/*
		 * Before starting the resolver, remove any candidates that has been
		 * offered already
		 */
		List<TransportCandidate> reservedCandidates = resolver.getCandidatesList();
		// Removes candidates already offered, so each one is recorded only once. This mutates the
		// list the resolver returned.
		reservedCandidates.removeAll(offeredCandidates);
		for (TransportCandidate c : reservedCandidates) {
			addOfferedCandidate(c);
		}

		/*
		 * Listen for candidate additions to the resolver and record them as
		 * offered candidates
		 */
		if (null == resolverListener) {
			resolverListener = new TransportResolverListener.Resolver() {
				public void candidateAdded(TransportCandidate newcand) {
					offeredCandidateAdded(newcand);
				}

				public void end() {
				}

				public void init() {
				}
			};
			resolver.addListener(resolverListener);
		}

        LogUtils.d(TAG, "Resolver.isResolving:" + resolver.isResolving()
                + "resolver.isResolved: " + resolver.isResolved());
        // Resolution starts only if it is neither running nor finished. An XMPPException is logged
        // and swallowed, so start still completes.
        if ((!resolver.isResolving()) && (!resolver.isResolved())) {
			try {
                LogUtils.d(TAG, "resolver");
                resolver.resolve(session);
			} catch (XMPPException e) {
                LogUtils.e(TAG,
                        "reserveResolverOfferCandidates occur XMPPException");
			}
		}
	}

    private List<TransportCandidate> getCheckedRemoteCand(
            TransportCandidate[] localCand,
            TransportResolver.SupportedCandType localCandType, String mediaType) {
    	
    	LogUtils.d(TAG, "getCheckedRemoteCand :" + localCand.length
                + ", type =" + mMediaType + ",localCandType=" + localCandType);
        List<TransportCandidate> checkedRemoteCand = null;
        // The false argument asks for the type supported by the given remote candidates, so it can
        // be matched against the local type.
        TransportResolver.SupportedCandType remoteCandType = resolver.getSurportedCandType(localCand,
                false);
            
        TransportResolver.SupportedCandType commonCandType = resolver.calculateBestCommonCandType(
                localCandType, remoteCandType);
        
    	LogUtils.d(TAG, "getCheckedRemoteCand :" + "commonCandType ="+ commonCandType);			
		
        checkedRemoteCand = resolver.getCandsByType(localCand, commonCandType);
        
        LogUtils.d(TAG, "Checked Remote Candidate Number: "
                + checkedRemoteCand.size());

        LogUtils.d(TAG,
                LogUtils.reportLog(TAG,
                        "getCheckedRemoteCand:commonCandType=%1$s localCandType=%2$s",
                        commonCandType, localCandType));

        return checkedRemoteCand;
	}
	
	/**
	 * The listener guarding the running connectivity check.
	 */
    private ConnectivityCheckListener connCheckListener = null;

    /**
     * Runs the connectivity check on the remote candidates.
     * 
     * @return The check result, or null when the check did not complete
     *         successfully for this negotiator.
     **/
    private ConnectivityCheckResult connectivityCheck() throws JingleException {
        long time1 = System.currentTimeMillis();
        boolean timeout = false;
        ICECandidate[] candidates;
        // With an ICE resolver the remote candidates are first narrowed to the best type common to
        // both sides. Otherwise every stored remote candidate is checked as-is.
        if (resolver instanceof ICEResolver) {
            candidates = getCheckedRemoteCand(
                    remoteCandidates
                            .toArray(new ICECandidate[remoteCandidates.size()]),
                    ((ICEResolver) resolver).getLocalCandType(), mMediaType)
                    .toArray(new ICECandidate[0]);
        }else{
            candidates = getCheckedCandidates();
        }
        // Stored in the field so isEstablished() reflects this check; it stays -1 until a check
        // has run.
        negotiateMediaID = getNegotiatedMediaId();
        // All three are hard preconditions for starting the native check: a media id, at least one
        // candidate after filtering, and a negotiator that has not already failed.
        if (negotiateMediaID == -1 || candidates.length == 0
                || JingleNegotiatorState.FAILED == getNegotiatorState()) {
			// Jingle Exception is thrown when there is an error
            throw new JingleException(
                    "Error happened when checking stun connectivity");
		}

        ConnectivityCheckResult result = null;
        connCheckListener = new ConnectivityCheckListener(negotiateMediaID);
        // A nonzero return means the check never started, so no guard wait follows and the
        // negotiator is marked FAILED before throwing. If another thread already set FAILED,
        // nothing is thrown and the method returns null.
        int ret = HuaweiNat.ice_conncheck_start(negotiateMediaID, candidates,
                candidates.length, mMediaType, HuaweiNat.isTosEnabled(),
                connCheckListener);
        if (ret != 0) {
            if (JingleNegotiatorState.FAILED != getNegotiatorState()) {
                this.setNegotiatorState(JingleNegotiatorState.FAILED);
                throw new JingleException(
                        "Error happened when checking stun connectivity");
            }
        } else {
            // Blocks this worker thread for up to the configured timeout; a false return from the
            // guard is treated as a timeout, not a failure.
            timeout = !connCheckListener
                    .guardOperation(JingleConfiguration.getConnectivityCheckTimeOut());

            // The checks below run only while no other path has already set FAILED, for example an
            // ERROR IQ arriving during the wait. Otherwise the method returns null without
            // throwing.
            if (JingleNegotiatorState.FAILED != getNegotiatorState()) {
                if (timeout) {
                    // conn check time out
                    this.setNegotiatorState(JingleNegotiatorState.FAILED);
                    throw new JingleException("checking stun connectivity timeout");
                } else {
                    if (!connCheckListener.isOperationSuccessed()) {
                        // conn check failed
                        this.setNegotiatorState(JingleNegotiatorState.FAILED);
                        throw new JingleException(
                                "Error happened when checking stun connectivity");
                    } else {
                        // connectivity check successfully
                        if (!this.isEstablished()) {
                            // no media id negotiated, nothing to report

                        } else if (this.getNegotiatorState() == JingleNegotiatorState.PENDING) {
                            result = connCheckListener
                                    .getConnectivityCheckResult();
                            LogUtils.d(TAG, "STUN Connectivity Check Successful: " +
                                    mMediaType + ", type="+result.getNetType());
                        }
                    }
                }
            }
        }
        long time2 = System.currentTimeMillis();
        LogUtils.d(TAG,
                "delayedCheckBestCandidate thread finished, end time" + time2
                        + ", total time:" + (time2 - time1));
        return result;
	}
	
    public ConnectivityCheckResult getConnCheckResult() {
        return connCheckResult;
    }
    
	/**
     * Adds a remote generated candidates to the internal list.
     * 
     * @param rcand the remote candidate
     */
    private void addRemoteCandidate(TransportCandidate rcand) {
        // Null candidates and those the subclass rejects against the current list are dropped.
        if (rcand != null && acceptableTransportCandidate(rcand, remoteCandidates)) {
            // Synchronized because remote candidates are added from packet handling while the
            // check thread reads the list.
            synchronized (remoteCandidates) {
                remoteCandidates.add(rcand);
            }
        }
    }

    /**
     * Adds locally offered candidates that has already been sent to the other
     * party.
     * 
     * @param candidate
     *            The candidate that has already been offered to the other
     *            party.
     */
    private void addOfferedCandidate(TransportCandidate candidate) {
        // Null candidates are dropped.
        if (candidate != null) {
            synchronized (offeredCandidates) {
                offeredCandidates.add(candidate);
            }
        }
    }

    /**
     * Add received remote candidates to the internal list
     * 
     * @param clist
     *            A list of TransportCandidates
     */
    private void addRemoteCandidates(List clist) {
        // Check to see that the list is not null
        if (clist != null && clist.size() > 0) {
            // Iterate through list adding candidates one by one
            Iterator<TransportCandidate> itr = clist.iterator();
            while (itr.hasNext()) {
                TransportCandidate tcand = (TransportCandidate) itr.next();
                addRemoteCandidate(tcand);
            }
        }
    }

    /**
     * Invoked when the resolver adds a new local candidate; records it as an
     * offered candidate.
     * 
     * @param newCandidate
     */
    private void offeredCandidateAdded(TransportCandidate newCandidate) {
        // Add this new candidate to our list of offered candidates by us
        if (!newCandidate.isNull()) {
            addOfferedCandidate(newCandidate);
        }
    }

    public int getNegotiatedMediaId() {
        if (resolver != null) {
            // Assumes the resolver is an ICEResolver; any other resolver throws
            // ClassCastException. Returns -1 only when there is no resolver.
            return ((ICEResolver) resolver).getMediaId();
        }
        return -1;
    }

    public void delayedCheckBestCandidate(final JingleSession session) {
        // Set before the thread starts so connectivityCheck() sees PENDING and can hand back a
        // result.
        this.setNegotiatorState(JingleNegotiatorState.PENDING);
        /* Spawn a seperate Thread to wait for the result */
        if (resultThread == null) {
            resultThread = new Thread(new Runnable() {
                public void run() {
                    String logItem = mMediaType.equals("audio")?"连通性检测（audio）":"连通性检测（video）";
                    session.getCallDataStatisticsUtil().setProcessBeginTime(
                            logItem);
                    try {
                        connCheckResult = connectivityCheck();
                    } catch (JingleException e) {
                        // The exception message is the only way the timeout is told apart from
                        // other failures, so it must match the text thrown in connectivityCheck()
                        // exactly. The code passed to terminate() differs per case.
                        if ("checking stun connectivity timeout"
                                .equals(e.getMessage())) {
                        	session.getCallDataStatisticsUtil().setProcessEndTime(
                            		logItem, "STUN_CONNECTION_CHECK_ERROR");
                            session.terminate(10);
                        } else {
                        	session.getCallDataStatisticsUtil().setProcessEndTime(
                            		logItem, "STUN_CONNECTION_CHECK_TIMEOUT");
                            session.terminate(9);
                        }
                        return;
                    }

                    // A null result means either a non-PENDING state or no media id. Listeners are
                    // notified only when a result exists and nothing has set FAILED meanwhile.
                    if (connCheckResult != null
                            && JingleNegotiatorState.FAILED != getNegotiatorState()) {
                        triggerTransportEstablished(getNegotiatedMediaId(),
                                mMediaType);
                        session.getCallDataStatisticsUtil().setProcessEndTime(
                            		logItem, "success");
                    }
                }
            });
            resultThread.setName("Transport Resolver Result");
            resultThread.start();
        }
    }

    public void delayedCheckBestVideoCandidate(final JingleSession session) {
        this.setNegotiatorState(JingleNegotiatorState.PENDING);
        /* Spawn a separate Thread to wait for the result */
        if (resultThread == null) {
            resultThread = new Thread(new Runnable() {
                public void run() {
                    String logItem = "连通性检测--audio2video";
                    session.getCallDataStatisticsUtil().setProcessBeginTime(
                            logItem);
                    try {
                        connCheckResult = connectivityCheck();
                    } catch (JingleException e) {
                        // Same message match as the audio path, but a failure here is reported
                        // through the add-video handler instead of terminating the whole session.
                        if ("checking stun connectivity timeout"
                                .equals(e.getMessage())) {
                        	session.getCallDataStatisticsUtil().setProcessEndTime(
                            		logItem, "STUN_CONNECTION_CHECK_TIMEOUT");
                            session.handleAddVideoException(10);
                        } else {
                        	session.getCallDataStatisticsUtil().setProcessEndTime(
                            		logItem, "STUN_CONNECTION_CHECK_ERROR");
                            session.handleAddVideoException(9);
                        }
                        return;
                    }

                    if (connCheckResult != null
                            && JingleNegotiatorState.FAILED != getNegotiatorState()) {
                        triggerVideoTransportEstablished(getNegotiatedMediaId(),
                                mMediaType);
                        session.getCallDataStatisticsUtil().setProcessEndTime(
                            		logItem, "success");
                    }
                }
            });
            resultThread.setName("Transport Resolver Result");
            resultThread.start();
        }
    }
    
    public static TransportNegotiator createTransportNegotiator(
            JingleSession session, TransportResolver resolver, String mediaType) {
        // Only ICE resolvers yield a negotiator; a null resolver or any other type gives null.
        if (resolver == null) {
            return null;
        }
        if (TransportResolver.Type.ice.equals(resolver.getType())) {
            return new IceTransportNegotiator(session, resolver, mediaType);
        }
		return null;
	}

    public void updateRemoteCandidates(Jingle jiq) {
        addRemoteCandidates(obtainCandidatesList(jiq));
        reverseCandidatesType();
        // Sets PENDING without starting a check; the caller must start one separately.
        this.setNegotiatorState(JingleNegotiatorState.PENDING);
    }

    /**
     * Fills the numeric fields the native check reads from the string fields. Type maps host=0,
     * srflx=1, prflx=2, relay=3; protocol uses IP protocol numbers, udp=17 and tcp=6. Other types
     * or protocols leave the numeric field untouched. Every call re-processes all stored
     * candidates, including earlier ones.
     */
    public void reverseCandidatesType() {
        int n = remoteCandidates.size();
        ICECandidate tcand;
        for (int i = 0; i < n; i++) {
            // Assumes every remote candidate is an ICECandidate; any other kind throws
            // ClassCastException.
            tcand = (ICECandidate) remoteCandidates.get(i);
            tcand.setIntIP(HuaweiNat.ip2Long(tcand.getIp()));
            tcand.setIntRelIP(HuaweiNat.ip2Long(tcand.getLocalIp()));
            if (ICECandidate.Type.host == tcand.getType()) {
                tcand.setIType(0);
            } else if (ICECandidate.Type.srflx == tcand.getType()) {
                tcand.setIType(1);
            } else if (ICECandidate.Type.prflx == tcand.getType()) {
                tcand.setIType(2);
            } else if (ICECandidate.Type.relay == tcand.getType()) {
                tcand.setIType(3);
            }
            if (tcand.getStrProtocol().equals("udp")) {
                tcand.setIProtocol(17);
            } else if (tcand.getStrProtocol().equals("tcp")) {
                tcand.setIProtocol(6);
            }
        }
    }

    public List<TransportCandidate> getOfferedCandidates() {
        // Returns the live internal list, not a copy.
        return offeredCandidates;
    }
}
