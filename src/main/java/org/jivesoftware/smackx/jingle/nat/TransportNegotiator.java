/*
 * Drives transport negotiation for one media type of a session. It gathers local candidates
 * through the resolver and collects remote candidates from incoming packets. It fills in their
 * numeric fields and runs a connectivity check on a background thread. Incoming IQs enter through
 * a(IQ, String), which dispatches on the packet action to receive handlers; the ones it reaches
 * add the matching remote candidates, call prepareCandidates and then start one of the two checks.
 * checkBestCandidate filters the candidates against the negotiated candidate type, starts the NAT
 * check and waits on a guard listener, moving the negotiator to FAILED and throwing on error or
 * timeout. The worker thread turns that outcome into session process timing, session error codes
 * and listener notifications.
 */
package org.jivesoftware.smackx.jingle.nat;

import com.huawei.phoneplus.xmpp.call.nat.ConnectivityCheckResult;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingle.c;
import org.jivesoftware.smackx.jingle.d;
import org.jivesoftware.smackx.jingle.f;
import org.jivesoftware.smackx.jingle.g;
import org.jivesoftware.smackx.jingle.h;
import org.jivesoftware.smackx.jingle.p;
import org.jivesoftware.smackx.jingle.packet.a_2;
import org.jivesoftware.smackx.jingle.packet.b;
import org.jivesoftware.smackx.jingle.packet.i;

/**
 * TransportNegotiator represents a way to negotiate a transport method
 * (typically RAW UDP, but other methods can be sub-classed).
 */
public abstract class TransportNegotiator extends f
{
    private static final String TAG = "TransportNegotiator";
    public static final int DEFAULT_TIMEOUT = 4000;

    /**
     * Package-visible so the Ice and RawUdp subclasses log through the same logger.
     */
    final static p LOGGER = p
            .a(TransportNegotiator.class);
    /**
     * Local candidates gathered from the resolver; filled by startResolving and the resolver
     * listener, cleared by close.
     */
    private final List<TransportCandidate> knownCandidates = new ArrayList<TransportCandidate>();
    /**
     * Candidates received from the peer for this media type; written under the list's own lock by
     * addRemoteCandidate and copied under that lock by copyRemoteCandidates.
     */
    private final List<TransportCandidate> remoteCandidates = new ArrayList<TransportCandidate>();
    private final List<TransportCandidate> candidates = new ArrayList<TransportCandidate>();
    private final List<TransportCandidate> extraCandidates = new ArrayList<TransportCandidate>();
    /**
     * Stays -1 until checkBestCandidate stores the resolver's media id; isMediaIdValid and
     * isFinished treat any negative value as no check begun.
     */
    private int connectivityMediaId = -1;
    /**
     * Also serves as the content name when collecting candidates and is compared with "audio" to
     * label the check.
     */
    String mediaType = null;

    private final TransportResolver resolver;

    private TransportResolverListener.Resolver resolverListener;

    private TransportCandidate bestCandidate;

    private TransportResolver.SupportedCandType candType = TransportResolver.SupportedCandType.NONE;
    ConnectivityCheckResult connectivityResult = null;

    /**
     * Shared by both check starters; once either creates it, later calls only reset the state to
     * PENDING and start no new thread.
     */
    private Thread resultThread;
    /**
     * Replaced by a new listener on each check; null before the first one.
     */
    private TransportNegotiator$ConnectivityCheckListener connectivityListener = null;

    /**
     * Create a new TransportCandidate Negotiator for a given session,
     * resolver and media type.
     */
    public TransportNegotiator(final h session,
            final TransportResolver resolver, String type)
    {
        super(session);
        this.resolver = resolver;
        this.resultThread = null;
        this.mediaType = type;
    }
    
    /**
     * Gather the TransportCandidate that were passed as part of the Jingle
     * packet for the content with the given name and return them packed into
     * a Java list.
     * 
     * @param cn
     *            the jingle packet
     * @param name
     *            the name of the content to take the candidates from
     * @return List<TransportCandidate> the list of candidates
     */
    public static List<TransportCandidate> collectCandidates(a_2 cn,
            String name)
    {
        // Only contents whose name equals name contribute, and every candidate of every transport
        // in them is unwrapped with cU in order. A null packet or no matching content yields an
        // empty list, never null.
        final List<TransportCandidate> candidates = new ArrayList<TransportCandidate>();

        if (cn != null)
        {
            for (final b candidate : cn.cg())
            {
                if (candidate.getName().equals(name))
                {
                    List<i> trans = candidate.co();
                    Iterator<i> it = trans.iterator();
                    while (it.hasNext())
                    {
                        i tran = it.next();
                        List<i.b> transCandis = tran
                                .bV();
                        for (i.b transCandi : transCandis)
                        {
                            candidates.add(transCandi.cU());
                        }
                    }
                }
            }
        }

        return candidates;
    }

    /**
     * Classifies the remote list, combines that type with the local type through the resolver,
     * records the result in candType as a side effect, and returns only the remote candidates the
     * resolver keeps for the common type.
     */
    private List<TransportCandidate> getCheckedRemoteCandidates(
            TransportCandidate[] remoteCandidates,
            TransportResolver.SupportedCandType localCandType, String remoteMediaType)
    {
        LogUtils.d(TAG, "getCheckedRemoteCand :" + remoteCandidates.length
                + ", type =" + this.mediaType + ",localCandType="
                + localCandType);
        final TransportResolver.SupportedCandType remoteCandType = resolver.a(
                remoteCandidates, false);

        TransportResolver.SupportedCandType commonCandType = resolver.a(localCandType,
                remoteCandType);
        
        LogUtils.d(TAG, "getCheckedRemoteCand :commonCandType =" + commonCandType);
        // Stored before filtering, so getCandType reports the negotiated type even when no
        // candidate survives.
        this.candType = commonCandType;
        final List<TransportCandidate> checkedRemoteCands = resolver
                .a(remoteCandidates, commonCandType);

        LogUtils.d(TAG, "Checked Remote Candidate Number: "
                + checkedRemoteCands.size());
        return checkedRemoteCands;
    }

    /**
     * Create the appropriate TransportCandidate Negotiator for the type of
     * the passed resolver.
     *
     * @param session
     * @param resolver
     *            the resolver to investigate for determining the type
     *            of negotiator to be created.
     * @return the appropriate TransportCandidate Negotiator, or null if the
     *         resolver type is not supported.
     */
    public static TransportNegotiator create(final h session,
            final TransportResolver resolver, String type)
    {
        // Returns null when the resolver is null or its type is neither ice nor rawupd, so callers
        // must check; the RawUdp negotiator receives no content object.
        TransportNegotiator negotiator = null;
        if (resolver != null)
        {
            if (TransportResolver.Type.ice.equals(resolver.bI()))
            {
                negotiator = new TransportNegotiator$Ice(session,
                        resolver, type);
            }
            else if (TransportResolver.Type.rawupd.equals(resolver
                    .bI()))
            {
                negotiator = new TransportNegotiator$RawUdp(session,
                        resolver, null, type);
            }
        }

        return negotiator;
    }

    /**
     * Build the transport element holding all of the given candidates.
     * 
     * @return the transport element
     * @param candidates
     *            the candidates to put into the transport.
     */
    public abstract i createTransport(
            Iterator<TransportCandidate> candidates
           );

    /**
     * Check whether the candidate is of the type handled by this negotiator
     * and is not yet contained in the given list.
     * 
     * @param candidate
     * @param currentBest
     * @return boolean; true if the candidate can be added to the list.
     */
    public abstract boolean isAcceptableCandidate(
            TransportCandidate candidate,
            List<TransportCandidate> currentBest);

    /**
     * Create the XML description of this transport subclass with only a single
     * candidate within the transport block.
     * 
     * @param bestCandidate
     *            the only candidate which is to appear in the transport
     * @return the XML description of this transport with only the one candidate
     */
    public abstract i createSingleCandidateTransport(
            TransportCandidate bestCandidate);

    /**
     * Build the transport element holding all candidates of the given list.
     */
    public abstract i createTransportFromList(
            List<TransportCandidate> candidates);

    /**
     * Overwritten again by getCheckedRemoteCandidates whenever a check runs with an ICE resolver.
     */
    public void setCandType(TransportResolver.SupportedCandType candType)
    {
        this.candType = candType;
    }

    /**
     * Each remote candidate must be an ICECandidate, or the cast throws ClassCastException;
     * checkBestCandidate uses this array for resolvers that are not ICE resolvers.
     */
    public ICECandidate[] toCandidateArray()
    {
        final int size = this.getRemoteCandidates().size();
        ICECandidate[] newCs = new ICECandidate[size];
        for (int i = 0; i < size; i++)
        {
            ICECandidate c = (ICECandidate) this.getRemoteCandidates()
                    .get(i);
            newCs[i] = c;

        }

        LogUtils.d(TAG, "Checked Remote Candidate Number: " + newCs.length
                + ", type =" + this.mediaType);

        return newCs;
    }

    /**
     * Returns -1 without a resolver, the value checkBestCandidate treats as failure; otherwise the
     * resolver must be an ICEResolver for the cast.
     */
    public int getMediaId()
    {
        if (resolver != null)
        {

            return ((ICEResolver) resolver).aZ();
        }
        else
        {
            return -1;
        }
    }

    public TransportResolver getResolver()
    {
        return resolver;
    }

    public TransportResolver.SupportedCandType getCandType()
    {
        return candType;
    }
    
    public ConnectivityCheckResult getConnectivityResult()
    {
        return connectivityResult;
    }

    /**
     * Does nothing before the first check has created a listener; close calls it.
     */
    public void stopConnectivityGuard()
    {
        if( connectivityListener != null )
            connectivityListener.stopGuard();
    }

    /**
     * Runs on the worker thread and blocks until the guard returns. It returns the listener result
     * only when the check succeeded, the media id is valid and the state is still PENDING;
     * otherwise the result is null. Error paths set FAILED before throwing d, but if the state is
     * already FAILED when the start call fails or the wait ends, it returns null without throwing.
     */
    final ConnectivityCheckResult checkBestCandidate() throws d
    {
        ConnectivityCheckResult result = null;
        final long start = System.currentTimeMillis();
        LogUtils.d(TAG, "delayedCheckBestCandidate thread begin, isClosed="
                + this.W.isClosed() + ", begin time=" + start);

        ICECandidate[] newCs = null;

        if (resolver instanceof ICEResolver)
        {
            final TransportResolver.SupportedCandType localCandType = ((ICEResolver) resolver)
                    .ba();

            final List<TransportCandidate> candidates = this
                    .getCheckedRemoteCandidates(this.getRemoteCandidates()
                            .toArray(new ICECandidate[0]), localCandType,
                            this.mediaType);

            newCs = candidates.toArray(new ICECandidate[0]);

        }
        else
        {
            newCs = this.toCandidateArray();
        }

        // Stored in the field so isMediaIdValid and isFinished can see that a check has begun.
        connectivityMediaId = getMediaId();

        // Fails before starting the NAT check when there is no media id, nothing to check, or
        // negotiation has already failed; this path does not change the state.
        if (-1 == connectivityMediaId
                || newCs.length == 0
                || g.FAILED == this.m())
        {
            throw new d(
                    "Error happened when checking stun connectivity");
        }

        // A fresh listener per check replaces the previous one, so stopConnectivityGuard reaches
        // only the latest.
        connectivityListener = new TransportNegotiator$ConnectivityCheckListener(
                connectivityMediaId);
        int errCode = HuaweiNat.ice_conncheck_start(connectivityMediaId,
                newCs, newCs.length, mediaType, HuaweiNat.tosEnabled,
                connectivityListener);
        // A non-zero return means the check did not start, and the guard is never waited on.
        if (errCode != 0)
        {
            if (g.FAILED != this.m())
            {
                this.a(g.FAILED);
                throw new d(
                        "Error happened when checking stun connectivity");
            }
        }
        else
        {
            // A false return from the guard is treated as a timeout.
            boolean timeout = !connectivityListener
                    .guardOperation(c.B());

            // A FAILED state reached during the wait overrides the listener's outcome and yields
            // null.
            if (g.FAILED != this.m())
            {
                if (timeout)
                {
                    this.a(g.FAILED);
                    // This message text is compared literally in both worker threads to choose
                    // code 10 over code 9, so the strings must stay identical.
                    throw new d("checking stun connectivity timeout");
                }
                else if (!connectivityListener.isOperationSuccessed())
                {
                    this.a(g.FAILED);
                    throw new d(
                            "Error happened when checking stun connectivity");
                }
                else if (isMediaIdValid()
                        && g.PENDING == this.m())
                {
                    result = connectivityListener.getResult();
                    LogUtils.d(TAG, "STUN Connectivity Check Successful: "
                            + this.mediaType + ", type=" + result.getNetType());
                }
            }
        }
        final long end = System.currentTimeMillis();
        LogUtils.d(TAG, "delayedCheckBestCandidate thread finished,"
                + " end time" + end + ", total time:" + (end - start));

        return result;
    }

    private boolean isMediaIdValid()
    {
        return this.connectivityMediaId >= 0;
    }

    private List<TransportCandidate> getRemoteCandidates()
    {
        return remoteCandidates;
    }

    private boolean isResolverBusy()
    {
        return resolver.bJ()
                || resolver.bK();
    }

    /**
     * Null is ignored. The subclass's acceptance test rejects candidates of the wrong class and
     * ones already present, so the list holds distinct candidates of one kind.
     */
    private void addRemoteCandidate(TransportCandidate candidate)
    {
        if (candidate == null)
        {
            return;
        }
        if (isAcceptableCandidate(candidate, remoteCandidates))
        {
            synchronized (remoteCandidates)
            {
                remoteCandidates.add(candidate);
            }
        }
    }

    /**
     * Only listeners that are instances of a.g receive the call, and the rest are skipped; the
     * connectivity worker calls this after a successful check.
     */
    final void notifyListenersCheck(int mediaId, String type)
    {
        for (org.jivesoftware.smackx.jingle.a.b listener : getListenersList())
        {
            if (listener instanceof org.jivesoftware.smackx.jingle.a.g)
            {
                ((org.jivesoftware.smackx.jingle.a.g) listener)
                        .b(mediaId, type);
            }
        }

    }

    /**
     * A null or empty list adds nothing; each candidate goes through the acceptance test on its
     * own.
     */
    private void addRemoteCandidates(List<TransportCandidate> candidates)
    {
        if ((candidates != null) && (candidates.size() > 0))
        {
            for (TransportCandidate candidate : candidates)
            {
                addRemoteCandidate(candidate);
            }
        }
    }

    /**
     * Unlike remote candidates, known ones are not checked for duplicates here; startResolving
     * removes duplicates only from the resolver's initial list.
     */
    private void addKnownCandidate(TransportCandidate candidate)
    {
        if (candidate != null)
        {
            synchronized (knownCandidates)
            {
                knownCandidates.add(candidate);
            }
        }
    }

    /**
     * Same filtering as notifyListenersCheck but calls c; the audio-to-video worker calls this
     * after a successful check.
     */
    final void notifyListenersResult(int mediaId, String type)
    {
        for (org.jivesoftware.smackx.jingle.a.b listener : getListenersList())
        {
            if (listener instanceof org.jivesoftware.smackx.jingle.a.g)
            {
                ((org.jivesoftware.smackx.jingle.a.g) listener)
                        .c(mediaId, type);
            }
        }

    }

    /**
     * Candidates reported by the resolver listener enter knownCandidates only when isNull is
     * false.
     */
    private void addCandidateIfValid(TransportCandidate candidate)
    {
        if (!candidate.isNull())
        {
            addKnownCandidate(candidate);
        }
    }

    /**
     * a() calls this with null on an error IQ, so listeners receive a null candidate in that case.
     */
    private void notifyCandidateAdded(
            TransportCandidate candidate)
    {

        for (org.jivesoftware.smackx.jingle.a.b listener : getListenersList())
        {
            if (listener instanceof org.jivesoftware.smackx.jingle.a.g)
            {
                ((org.jivesoftware.smackx.jingle.a.g) listener)
                        .a(candidate);
            }
        }
    }

    private a_2 receiveResult(IQ packet)
    {
        a_2 response = null;
        LogUtils.d(TAG, "receiveResult");
        return response;
    }

    /**
     * With mediaType "audio", only candidates from contents named "audio" are collected.
     */
    private List<TransportCandidate> getCandidatesFrom(a_2 content)
    {
        return collectCandidates(content, mediaType);
    }

    /**
     * Unlike the session handlers, this starts a check in any state; startConnectivityCheck still
     * starts its thread at most once.
     */
    private IQ receiveTransportInfoAction(a_2 content)
    {
        IQ reply = null;
        LogUtils.d(TAG, "receiveTransportInfoAction");
        addRemoteCandidates(getCandidatesFrom(content));
        prepareCandidates();
        this.startConnectivityCheck(W);
        return reply;
    }

    /**
     * Adds the candidates and notifies check listeners with media id 0 and a name taken from each
     * session content, without preparing candidates or starting a check.
     */
    private IQ receiveTransportInfoNotify(a_2 content)
    {
        IQ reply = null;
        LogUtils.d(TAG, "receiveTransportInfoAction");
        addRemoteCandidates(getCandidatesFrom(content));

        final Iterator<org.jivesoftware.smackx.jingle.a_2> iter = this.W.P()
                .iterator();

        while (iter.hasNext())
        {
            final org.jivesoftware.smackx.jingle.a_2 cn = iter.next();
            this.notifyListenersCheck(0, cn.d().aS().getName());
        }

        return reply;
    }

    /**
     * Ignored when the session initiator equals the packet's responder, and acted on only in the
     * UNKOWNED state, so a repeated initiate does not restart negotiation.
     */
    private IQ receiveSessionInitiate(a_2 content)
    {
        IQ reply = null;
        if (this.W.getInitiator().equals(content.getResponder()))
        {
            LogUtils.d(TAG, "receiveSessionInitiateAction call self!");
        }
        else
        {
            if (this.m().equals(g.UNKOWNED))
            {
                addRemoteCandidates(getCandidatesFrom(content));
                prepareCandidates();
                startConnectivityCheck(this.W);
            }
        }

        return reply;
    }

    /**
     * Same steps as a session initiate, but without the check against the responder.
     */
    private IQ receiveSessionAccept(a_2 content)
    {
        IQ reply = null;
        if (this.m().equals(g.UNKOWNED))
        {
            addRemoteCandidates(getCandidatesFrom(content));
            prepareCandidates();
            startConnectivityCheck(this.W);
        }

        return reply;
    }

    /**
     * Content-add starts the audio-to-video check rather than the connectivity check, and only
     * from the UNKOWNED state.
     */
    private IQ receiveContentAdd(a_2 content)
    {
        IQ reply = null;
        if (this.W.getInitiator().equals(content.getResponder()))
        {
            LogUtils.e(TAG, "receiveContentAddAction call self!");
        }
        else
        {
            if (this.m().equals(g.UNKOWNED))
            {
                addRemoteCandidates(getCandidatesFrom(content));
                prepareCandidates();
                startAudioToVideoCheck(this.W);
            }
        }

        return reply;
    }

    /**
     * Unlike content-add, this handler acts only in the PENDING state.
     */
    private IQ receiveContentAccept(a_2 content)
    {
        IQ reply = null;

        if (this.W.getInitiator().equals(content.getResponder()))
        {
            LogUtils.e(TAG, "receiveContentAcceptAction call self!");
        }
        else
        {
            if (this.m().equals(g.PENDING))
            {
                addRemoteCandidates(this.getCandidatesFrom(content));
                prepareCandidates();
                startAudioToVideoCheck(this.W);
            }
        }

        return reply;
    }

    /**
     * Builds a SESSION_INFO packet holding a single e element and hands it to the session through
     * b.
     */
    public void sendSessionInfo()
    {
        final a_2 cn = new a_2(org.jivesoftware.smackx.jingle.b.SESSION_INFO);
        final org.jivesoftware.smackx.jingle.packet.d.a.e piece = new org.jivesoftware.smackx.jingle.packet.d.a.e();
        cn.a(piece);
        this.W.b(cn);
        return;
    }

    /**
     * An ERROR IQ fails the negotiation, notifies listeners with a null candidate and throws d
     * with the error text. A RESULT is handled only when e accepts its packet ID, and f is then
     * called with that ID. Any other IQ is dispatched by action when it is an a_2. The list stays
     * empty unless a handler produced a reply, whose ID is passed to d before it is added.
     */
    @Override
    public List<IQ> a(IQ iq, String from)
            throws d
    {

        IQ reply = null;
        List<IQ> replies = new ArrayList<IQ>();

        if (iq != null)
        {
            if (iq.getType().equals(IQ.Type.ERROR))
            {
                this.a(g.FAILED);
                notifyCandidateAdded(null);
                throw new d(iq.getError().getMessage());
            }
            else if (iq.getType().equals(IQ.Type.RESULT))
            {

                if (e(iq.getPacketID()))
                {
                    reply = receiveResult(iq);
                    f(iq.getPacketID());
                }
            }
            else
            {
                if (iq instanceof a_2)
                {
                    final a_2 cnIQ = (a_2) iq;
                    final org.jivesoftware.smackx.jingle.b action = cnIQ.ch();
                    LogUtils.d(TAG, "dispatchIncomingPacket action:"
                            + action.toString());
                    switch (action)
                    {
                    case CONTENT_ADD:
                        reply = receiveContentAdd(cnIQ);
                        break;

                    case CONTENT_ACCEPT:
                        reply = receiveContentAccept(cnIQ);
                        break;

                    case SESSION_INITIATE:
                        reply = receiveSessionInitiate(cnIQ);
                        break;

                    case SESSION_ACCEPT:
                        reply = receiveSessionAccept(cnIQ);
                        break;

                    // TRANSPORT_INFO goes to the action handler, which starts a check; actions not
                    // listed are ignored.
                    case TRANSPORT_INFO:
                        reply = receiveTransportInfoAction(cnIQ);
                        break;
                    default:
                        break;
                    }
                }
            }
        }

        if (reply != null)
        {
            d(reply.getPacketID());
            replies.add(reply);
        }

        return replies;
    }

    public final TransportCandidate getResolverCandidate()
    {
        return resolver.bT();
    }

    public TransportCandidate getBestCandidate()
    {
        return bestCandidate;
    }

    /**
     * Pick the best candidate.
     *
     * @return the chosen remote candidate, or null if there is none.
     */
    public abstract TransportCandidate selectBestCandidate();

    /**
     * Create the transport element holding only the best remote candidate.
     */
    public i createTransportForBest()
    {
        // selectBestCandidate returns null when no remote candidate exists, and that null is
        // passed to the subclass unchanged.
        return createSingleCandidateTransport(selectBestCandidate());
    }

    /**
     * Returns the live list itself; addKnownCandidate writes to it under the list's own lock.
     */
    public List<TransportCandidate> getKnownCandidates()
    {
        return this.knownCandidates;
    }

    /**
     * The snapshot is taken under the list's lock, so callers such as selectBestCandidate can
     * iterate without holding it.
     */
    final ArrayList copyRemoteCandidates()
    {
        synchronized (remoteCandidates)
        {
            return new ArrayList<TransportCandidate>(
                    remoteCandidates);
        }
    }

    /**
     * A read-only view of the live list, not a snapshot, so later additions show through it.
     */
    public final Iterator iterateRemoteCandidates()
    {
        return Collections.unmodifiableList(this.getRemoteCandidates())
                .iterator();
    }

    /**
     * Fills numeric fields on every remote candidate before the array goes to the connectivity
     * check: both IPs through ip2Long, type codes host 0, srflx 1, prflx 2, relay 3, and the
     * protocol number. The protocol string is compared case-sensitively, and any other type or
     * protocol leaves its field untouched. Each call converts the whole list again, including
     * candidates prepared earlier.
     */
    public void prepareCandidates()
    {
        final int size = this.getRemoteCandidates().size();
        for (int i = 0; i < size; i++)
        {
            ICECandidate c = (ICECandidate) this.getRemoteCandidates()
                    .get(i);
            c.setIntIP(HuaweiNat.ip2Long(c.getIp()));
            c.setIntRelIP(HuaweiNat.ip2Long(c.getLocalIp()));

            if (ICECandidate.Type.host == c.getType())
            {
                c.setIType(0);
            }
            else if (ICECandidate.Type.srflx == c.getType())
            {
                c.setIType(1);
            }
            else if (ICECandidate.Type.prflx == c.getType())
            {
                c.setIType(2);
            }
            else if (ICECandidate.Type.relay == c.getType())
            {
                c.setIType(3);
            }
            // IP protocol numbers: UDP is 17, TCP is 6
            if (c.getStrProtocol().equals("udp"))
            {
                c.setIProtocol(17);
            }
            else if (c.getStrProtocol().equals("tcp"))
            {
                c.setIProtocol(6);
            }
        }
    }

    /**
     * Seeds knownCandidates with the resolver's current candidates minus those already known, and
     * registers one listener on the first call only. Resolution then starts only when neither bJ
     * nor bK is true, so repeated calls do not start it twice. An XMPPException is printed and
     * otherwise swallowed.
     */
    protected void startResolving()
    {
        List<TransportCandidate> mockCandidates = resolver
                .bV();
        mockCandidates.removeAll(knownCandidates);
        for (TransportCandidate candidate : mockCandidates)
        {
            addKnownCandidate(candidate);
        }

        if (resolverListener == null)
        {
            resolverListener = new TransportResolverListener.Resolver()
            {
                private final TransportNegotiator negotiator = TransportNegotiator.this;

                @Override
                public void init()
                {
                }

                @Override
                public void g(TransportCandidate candidate)
                {
                    // Each candidate the resolver reports is filtered by addCandidateIfValid.
                    negotiator.addCandidateIfValid(candidate);
                }

                @Override
                public void end()
                {
                }
            };
            resolver
                    .a(resolverListener);
        }

        LogUtils.d(TAG, "Resolver.isResolving:" + resolver.bJ()
                + "resolver.isResolved: " + resolver.bK());
        if (!resolver.bJ()
                && !resolver.bK())
        {
            LogUtils.d(TAG, "resolver");
            try
            {
                resolver.l(this.W);
            }
            catch (XMPPException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void c()
    {
        startResolving();
    }

    /**
     * Stops any wait on the current check listener before closing the resolver; remote candidates
     * are left in place.
     */
    @Override
    public void close()
    {
        super.close();
        knownCandidates.clear();
        stopConnectivityGuard();
        final TransportResolver transportResolver = getResolver();
        if (transportResolver != null)
        {
            transportResolver.close();
        }
    }

    /**
     * False until a check has stored a non-negative media id, then true only in SUCCEEDED or
     * FAILED; PENDING and UNKOWNED count as unfinished.
     */
    public final boolean isFinished()
    {
        boolean finish = false;
        if (isMediaIdValid())
        {
            finish = (this.m() == g.SUCCEEDED || this
                    .m() == g.FAILED);
        }
        return finish;
    }

    /**
     * Sets PENDING at once, then, on the first call only, starts a worker that runs
     * checkBestCandidate and records process timing on the session. A timeout reports code 10
     * through f, and any other d reports 9. A non-null result with a state other than FAILED
     * notifies check listeners with the resolver's media id; a null result ends the worker without
     * recording an end time.
     */
    public void startConnectivityCheck(final h session)
    {
        a(g.PENDING);

        if (resultThread == null)
        {
            resultThread = new Thread(new Runnable()
            {
                final TransportNegotiator negotiator = TransportNegotiator.this;

                @Override
                public void run()
                {
                    // The label depends only on whether mediaType equals "audio", and every other
                    // type gets the video label; mediaType must not be null here.
                    final String processName = negotiator.mediaType.equals("audio") ? "连通性检测（audio）"
                            : "连通性检测（video）";
                    session.ax().setProcessBeginTime(
                            processName);

                    try
                    {
                        negotiator.connectivityResult = negotiator.checkBestCandidate();
                    }
                    catch (d e)
                    {
                        if ("checking stun connectivity timeout".equals(e
                                .getMessage()))
                        {
                            session
                                    .ax()
                                    .setProcessEndTime(processName,
                                            "STUN_CONNECTION_CHECK_TIMEOUT");
                            session.f(10);
                        }
                        else
                        {
                            session
                                    .ax()
                                    .setProcessEndTime(
                                            processName,
                                            "STUN_CONNECTION_CHECK_ERROR");
                            session
                                    .f(9);
                        }

                        // Returning skips notification. checkBestCandidate has set FAILED on most
                        // paths, but its first precondition failure leaves the state as it was.
                        return;
                    }

                    if (negotiator.connectivityResult != null
                            && g.FAILED != negotiator.m())
                    {
                        negotiator
                                .notifyListenersCheck(negotiator
                                        .getMediaId(), negotiator.mediaType);
                        session.ax()
                                .setProcessEndTime(processName, "success");
                    }
                }
            });

            resultThread.setName("Transport Resolver Result");
            resultThread.start();
        }

    }

    /**
     * Mirrors startConnectivityCheck with a fixed label, reporting failures through l instead of f
     * and success through notifyListenersResult. It shares resultThread, so once a connectivity
     * worker has started on this negotiator, no audio-to-video worker runs.
     */
    public void startAudioToVideoCheck(final h session)
    {
        a(g.PENDING);
        if (resultThread == null)
        {
            resultThread = new Thread(new Runnable()
            {
                final TransportNegotiator negotiator = TransportNegotiator.this;

                @Override
                public void run()
                {
                    session
                            .ax()
                            .setProcessBeginTime(
                                    "连通性检测--audio2video");

                    try
                    {
                        negotiator.connectivityResult = negotiator.checkBestCandidate();
                    }
                    catch (d e)
                    {
                        if ("checking stun connectivity timeout".equals(e
                                .getMessage()))
                        {
                            session
                                    .ax()
                                    .setProcessEndTime(
                                            "连通性检测--audio2video",
                                            "STUN_CONNECTION_CHECK_TIMEOUT");
                            session
                                    .l(10);
                        }
                        else
                        {
                            session
                                    .ax()
                                    .setProcessEndTime(
                                            "连通性检测--audio2video",
                                            "STUN_CONNECTION_CHECK_ERROR");
                            session
                                    .l(9);
                        }

                        return;
                    }

                    if (negotiator.connectivityResult != null
                            && g.FAILED != negotiator.m())
                    {
                        negotiator
                                .notifyListenersResult(negotiator
                                        .getMediaId(), negotiator.mediaType);
                        session
                                .ax()
                                .setProcessEndTime(
                                        "连通性检测--audio2video",
                                        "success");
                    }
                }
            });

            resultThread.setName("Transport Resolver Result");
            resultThread.start();
        }
    }

    /**
     * Adds and prepares remote candidates and sets PENDING; no check is started here.
     */
    public void receiveTransportCandidates(a_2 content)
    {
        addRemoteCandidates(getCandidatesFrom(content));
        prepareCandidates();
        this.a(g.PENDING);
    }

}
