/*
 * Gathers local ICE candidates for one media stream by asking HuaweiNat to allocate the media, and
 * turns the result into Jingle transport candidates. resolve drives the work: allocMedia checks
 * the gather type, and allocMediaEx starts the native allocation and blocks on a
 * CandidatesGatherListener until a success, failure or timeout callback releases it. On success,
 * onCandidateFinished stores the candidates, carrier and route rules. resolve then picks a
 * supported candidate type, filters the candidates, converts each with resetCandidate and
 * registers it, and hands the carrier and rules to the session. close frees the native media only
 * after an allocation has set the media id.
 */
package org.jivesoftware.smackx.jingle.nat;

import com.huawei.phoneplus.xmpp.call.nat.CandidateGatherResult;
import com.huawei.phoneplus.xmpp.call.nat.Carrier;
import com.huawei.phoneplus.xmpp.call.nat.CarrierCandidate;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.nat.ICEOperationGuarder;
import com.huawei.phoneplus.xmpp.call.nat.ICandidateGatherListener;
import com.huawei.phoneplus.xmpp.call.nat.RouteRules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smack.util.SecureRandomUtil;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.huawei.utils.DeviceUtil;
import org.jivesoftware.smackx.jingleold.JingleConfiguration;
import org.jivesoftware.smackx.jingleold.JingleSession;
import org.jivesoftware.smackx.jingleold.JingleSessionStateActive;
import org.jivesoftware.smackx.jingleold.nat.TransportCandidate;
import org.jivesoftware.smackx.jingleold.nat.TransportResolver;

/**
 * ICE mechanism of traversing NAT.
 * 
 * 
 */
public class ICEResolver extends TransportResolver
{

    private static final String TAG = "ICEResolver";

    /**
     * Holds a copy of the gathered candidates, set by setLocalRules; resolve later replaces it
     * with the filtered array.
     */
    private ICECandidate[] mLocalCands;

    /**
     * Set only when a gather result carries a carrier; resolve passes it to the session even when
     * it is still null.
     */
    private Carrier mCarrier;

    private RouteRules routeRules;

    /**
     * Starts as NONE and is overwritten by resolve once candidates exist.
     */
    private SupportedCandType localCandType;

    /**
     * A new listener is created for each allocation and kept so close can stop its wait.
     */
    private CandidatesGatherListener candGatherListener;

    /**
     * Stays -1 until ice_media_alloc succeeds; close uses a negative value to skip freeing.
     */
    private int mMediaId;
    
    /**
     * Decides whether onCandidateFinished builds the session's temporary network info and which
     * statistics label resolve uses.
     */
    private String mMediaType;

    public ICEResolver(String mediaType) {

        this.mLocalCands = null;
        this.mCarrier = null;
        this.routeRules = null;
        this.localCandType = SupportedCandType.NONE;
        candGatherListener = null;
        // Marks this resolver as the ICE transport type for the base resolver.
        setType(Type.ice);
        mMediaId = -1;
        mMediaType = mediaType;
    }

    /**
     * 获取是否支持的TCP协议类型
     * 
     * @param oldVal
     *            原值
     * @param ice
     *            当前值
     * @param methodType
     *            方法类型
     * 
     * @return 返回是否支持的TCP协议类型
     */
    private boolean getSupportTcp(boolean oldVal, ICECandidate ice, int methodType) {
        // The flag only ever turns from false to true, so folding it over many candidates yields
        // true once any one qualifies.
        boolean supportTcp = oldVal;

        // Mode 1 reads the symbolic type; any other mode compares the numeric type, where 1 and 3
        // are the values resetCandidate maps to srflx and relay.
        if (methodType == 1)
        {
            if (ice.getType() == ICECandidate.Type.relay
                    || ICECandidate.Type.srflx == ice.getType())
            {
                supportTcp = true;
            }
        }
        else if (ice.getIType() == 3 || (1 == ice.getIType()))
        {
            supportTcp = true;
        }

        return supportTcp;
    }

    /**
     * 获取是否支持UDP协议类型
     * 
     * @param oldVal
     *            原值
     * @param ice
     *            当前值
     * @param methodType
     *            方法类型
     * 
     * @return 返回是否支持UDP协议类型
     */
    private boolean getSupportUdp(boolean oldVal, ICECandidate ice, int methodType) {
        // Same rule as getSupportTcp: true once a server-reflexive or relay candidate is seen, and
        // otherwise the old value is kept.
        boolean supportUdp = oldVal;

        if (methodType == 1)
        {
            if ((ice.getType() == ICECandidate.Type.relay)
                    || (ICECandidate.Type.srflx == ice.getType()))
            {
                supportUdp = true;
            }
        }
        else if ((ice.getIType() == 3) || (ice.getIType() == 1))
        {
            supportUdp = true;
        }

        return supportUdp;
    }

    /**
     * 设置本地路由规则
     * 
     * @param localCands
     *            本地候选集列表
     * @param rules
     *            本地路由规则
     */
    private synchronized void setLocalRules(ICECandidate[] localCands,
            RouteRules rules) {
        // Array clone is shallow, so the caller's array stays untouched but the candidate objects
        // are shared and later changed in place by resetCandidate.
        this.mLocalCands = (ICECandidate[]) localCands.clone();
        this.routeRules = rules;
    }

    /**
     * Allocate media according to networking policy, as well as gathering factor.
     * 
     * @param session
     *            JingleSession
     * @param mediaType
     *            The media type passed to the allocation.
     * 
     * @throws XMPPException
     *             A XMPPException thrown if had an failure.
     */
    public void allocMedia(JingleSession session, String mediaType)
            throws XMPPException
    {
        // Do nothing if session is closing.
        if (null == session || session.isClosed())
        {
            return;
        }

        // Fails fast before any native allocation when the configured gather type is the error
        // value.
        if (CandidateGatherType.GATHER_TYPE_ERROR == getCandGatherType())
        {
            throw new XMPPException(
                    "ERROR Happened when Gathers Local Candidate Addresses");
        }

        allocMediaEx(session, mediaType);
    }

    /**
     * Allocate media according to networking policy, as well as gathering factor.
     * 
     * @param session
     *            JingleSession
     * @param mediaType
     *            The media type passed to the allocation.
     * 
     * @throws XMPPException
     *             A XMPPException thrown if had an failure.
     */
    public void allocMediaEx(JingleSession session, String mediaType)
            throws XMPPException
    {
        // STUN Client Port.
        int port = HuaweiNat.getFreePort();
        // RTCP uses the port directly above the free RTP port, for example 5000 and 5001.
        int portRtcp = port + 1;

        String hostIp = DeviceUtil.getLocalIP(session.getContext());
        // An empty or all-zero address means the device has no usable local IP, so gathering
        // cannot start.
        if (StringUtils.isEmpty(hostIp) || "0.0.0.0".equals(hostIp))
        {
            throw new XMPPException(
                    "ERROR Happened when Gets Host Address");
        }

        // A single-element address list, matching the count of 1 passed to ice_media_alloc.
        long[] ips = new long[] { HuaweiNat.ip2Long(hostIp) };

        // Set up protocol whether it is TLS or not.
        int protocol = HuaweiNat.isTlsEnabled() ? 100
                : 17;
        LogUtils.d(TAG, "protocol = " + protocol);

        // Set up tos, see whether to mark the packets.
        boolean setTos = (DeviceUtil.getConnectionType(session.getContext()) == 5);
        LogUtils.d(TAG, "setTos = " + setTos);

        // Returns without an exception, so resolve finds no local candidates and stops early.
        if (session.isClosed())
        {
            return;
        }

        // Allocates the media.
        candGatherListener = new CandidatesGatherListener();

        // The listener receives exactly one of onSuccess, onFailed or onTimeout; the ordinal of
        // candGatherType selects the gather mode.
        int mid = HuaweiNat.ice_media_alloc(session.getNatSessionId(),
                protocol, port, portRtcp, ips, 1, candGatherType.ordinal(),
                mediaType, setTos, candGatherListener);

        // Checks the result.
        if (-1 == mid)
        {
            LogUtils.e(TAG, "ERROR Happened when Gathers Local Candidate Addresses");
            throw new XMPPException("ERROR Happened when Gathers Local Candidate Addresses");
        }
        // Stored before waiting so close can free the media even if the wait below ends in a
        // timeout.
        mMediaId = mid;

        // Blocks for up to the configured timeout; false means either the guard expired or
        // onTimeout fired.
        boolean timeout = !candGatherListener
                .guardOperation(JingleConfiguration
                        .getCandidatesGatherTimeOut());

        // The session may have closed during the wait, in which case the result is dropped
        // silently.
        if (session.isClosed())
        {
            return;
        }
        if (timeout)
        {
            LogUtils.e(TAG, "Gathers Candidate Addresses Timeout, mid = "
                            + mMediaId);
            throw new XMPPException("Gathers Candidate Addresses Timeout");
        }

        // check candidate gather result
        if (candGatherListener.isOperationSuccessed())
        {
            CandidateGatherResult result = candGatherListener
                    .getCandidateCollectResult();
            // Copies candidates, carrier and route rules into this resolver before resolve filters
            // them.
            onCandidateFinished(session, result.getCandidates(),
                    result.getCarrier(), result.getCarrierCandidates(),
                    result.getRouteRules());
        }
        else
        {
            // -1 equals the listener's STUN_AUTHEN_FAILED value; any other reason, such as -2, is
            // reported as a generic gather error.
            if (-1 == candGatherListener.getFailureReason())
            {
                LogUtils.e(TAG, "Authenticated in STUN Failed, mid = "
                                + mMediaId);
                throw new XMPPException("Authenticated in STUN Failed");
            }
            else
            {
                LogUtils.e(TAG, "ERROR Happened when Gathers Local Candidate Addresses, mid = "
                                + mMediaId);
                throw new XMPPException(
                        "ERROR Happened when Gathers Local Candidate Addresses");
            }
        }
    }

    /**
     * Releases the media related resources.
     * 
     */
    @Override
    public void close()
    {
        // Only an allocation that returned a media id has native resources to free.
        if (mMediaId >= 0)
        {
            HuaweiNat.ice_media_free(mMediaId);

            // Stop guard operation.
            if (null != candGatherListener)
            {
                // Wakes any thread still blocked in guardOperation so it does not wait out the
                // full timeout.
                candGatherListener.stopGuard();
            }
        }
    }

    /**
     * Cancels ongoing ICE operations.
     * 
     * @throws XMPPException
     *             A XMPPException thrown if had an failure.
     */
    @Override
    public void cancel() throws XMPPException
    {
    }

    /**
     * Returns the candidates matching the supported candidate type.
     * 
     * @param transportCands
     *            TransportCandidates.
     * @param type
     *            SupportedCandType.
     */
    @Override
    public List<TransportCandidate> getCandsByType(
            TransportCandidate[] transportCands, SupportedCandType type)
    {
        // Every element must be an ICECandidate, or the casts below throw ClassCastException.
        List<TransportCandidate> result = new ArrayList<TransportCandidate>();
        List<TransportCandidate> cands = Arrays.asList(transportCands);

        // TCP and UDP keep only candidates of that protocol, matched by name or by number 6 or 17;
        // the mixed types keep all of them; NONE and any other type give an empty list.
        switch (type)
        {
            case TCP:
                for (TransportCandidate cand : cands)
                {
                    ICECandidate candidate = (ICECandidate) cand;
                    if ("tcp".equals(candidate.getStrProtocol())
                            || (6 == candidate.getIProtocol()))
                    {
                        result.add(cand);
                    }
                }
                break;
            case UDP:
                for (TransportCandidate cand : cands)
                {
                    ICECandidate candidate = (ICECandidate) cand;
                    if ("udp".equals(candidate.getStrProtocol())
                            || (17 == candidate.getIProtocol()))
                    {
                        result.add(cand);
                    }
                }
                break;
            case UDP_PREFER:
            case TCP_PREFER:
            case BOTH:
                result.addAll(cands);
                break;
            default:
                break;
        }

        return result;
    }

    public SupportedCandType getLocalCandType()
    {
        return localCandType;
    }

    /**
     * Returns Media Id.
     * 
     * @return Media Id.
     */
    public int getMediaId()
    {
        return mMediaId;
    }

    /**
     * Get supported candidate type.
     * 
     * @param candidates
     *            Candidates.
     * @param isProtocolNumber
     *            Whether request the candidates with protocol value type is Integer.
     * 
     * @return SupportedCandType.
     */
    @Override
    public SupportedCandType getSurportedCandType(
            TransportCandidate[] candidates, boolean isProtocolNumber)
    {
        int countOfUdp = 0;
        int countOfTcp = 0;
        boolean supportTcp = false;
        boolean supportUdp = false;

        // Any array other than an ICECandidate array leaves both counts at zero, which yields
        // NONE.
        if (candidates instanceof ICECandidate[])
        {
            ICECandidate[] cands = (ICECandidate[]) candidates;
            for (ICECandidate ice : cands)
            {
                // The protocol is read from the name or from the number, and the support check is
                // switched to the matching mode; candidates with other protocols are ignored.
                if (!isProtocolNumber)
                {
                    String strProtocol = ice.getStrProtocol();
                    if ("udp".equalsIgnoreCase(strProtocol))
                    {
                        countOfUdp++;
                        supportUdp = getSupportUdp(supportUdp, ice, 1);
                    }
                    else if ("tcp".equalsIgnoreCase(strProtocol))
                    {
                        countOfTcp++;
                        supportTcp = getSupportTcp(supportTcp, ice, 1);
                    }
                }
                else
                {
                    if (17 == ice.getIProtocol())
                    {
                        countOfUdp++;
                        supportUdp = getSupportUdp(supportUdp, ice, 2);
                    }
                    else if (6 == ice.getIProtocol())
                    {
                        countOfTcp++;
                        supportTcp = getSupportTcp(supportTcp, ice, 2);
                    }
                }
            }
        }

        SupportedCandType ret = getSurportedCandTypeEx(countOfUdp,
                countOfTcp, supportTcp, supportUdp);
        LogUtils.d(TAG, "getSurportedCandType end, ret=" + ret);
        return ret;
    }

    /**
     * Get supported candidate type.
     * 
     * @param countOfUdp
     *            UDP candidates count.
     * @param countOfTcp
     *            TCP candidates count.
     * @param supportTcp
     *            Whether supports TCP or not.
     * @param supportUdp
     *            Whether supports UDP or not.
     * 
     * @return SupportedCandType.
     */
    public SupportedCandType getSurportedCandTypeEx(int countOfUdp,
            int countOfTcp, boolean supportTcp, boolean supportUdp)
    {
        SupportedCandType ret = SupportedCandType.NONE;

        // Checks run in priority order; for example 3 UDP and 2 TCP, both supported, gives
        // UDP_PREFER, while 2 UDP and 2 TCP gives BOTH.
        if (0 == countOfUdp && 0 == countOfTcp)
        {
            ret = SupportedCandType.NONE;
        }
        else if (0 == countOfTcp || !supportTcp)
        {
            ret = SupportedCandType.UDP;
        }
        else if (0 == countOfUdp || !supportUdp)
        {
            ret = SupportedCandType.TCP;
        }
        else if (countOfUdp == countOfTcp)
        {
            ret = SupportedCandType.BOTH;
        }
        else if (countOfUdp > countOfTcp)
        {
            ret = SupportedCandType.UDP_PREFER;
        }
        else
        {
            ret = SupportedCandType.TCP_PREFER;
        }

        return ret;
    }

    @Override
    public void initialize() throws XMPPException
    {
        if (isInitialized() || isResolving() || isResolved())
        {

        }
        else
        {
            LogUtils.e(TAG, "Initialized");
        }

        // Marked initialized on every call, whether or not it was initialized or resolving before.
        setInitialized();
    }

    /**
     * The callback when candidates gathered.
     * 
     * @param cands
     *            The array of ICECandidate.
     * @param carrier
     *            The flag of the carrier.
     * @param carrierCands
     *            The array of the candidate.
     * @param rules
     *            Route rules.
     */
    public void onCandidateFinished(JingleSession session,
            ICECandidate[] cands, Carrier carrier,
            CarrierCandidate[] carrierCands, RouteRules rules)
    {
        LogUtils.d(TAG, "Gatherring Candidate Addresses Finished, number = "
                        + cands.length);

        // Runs before the carrier handling so the candidates and rules are in place even when no
        // carrier is present.
        setLocalRules(cands, rules);

        // A null carrier keeps any carrier stored earlier, and carrier candidates are appended to
        // it rather than replacing its contents.
        if (carrier != null)
        {
            this.mCarrier = carrier;

            if (carrierCands != null)
            {
                for (int index = 0; index < carrierCands.length; index++)
                {
                    mCarrier.addCarrierCandidate(carrierCands[index]);
                }
            }
        }
        if(mMediaType.equals("audio")){
            StringBuilder info = new StringBuilder(512);
            // Steps two at a time, so only every other candidate is listed, as ip:port.
            for (int index = 0; index < cands.length; index += 2)
            {
                String simpleCand = HuaweiNat.long2Ip(cands[index].getIntIP())
                                + ":"
                                + cands[index].getPort();
                info.append(simpleCand);
                // Adds a comma only when another entry follows; with 4 candidates, index 0 gets a
                // comma and index 2 does not.
                if (index < cands.length - 2)
                {
                    info.append(",");
                }
            }

            if (session != null)
            {
                session.setTmpNetInfo(info.toString());
            }

        }
    }

    /**
     * Make the ICECandidate class to be compatible for Jingle.
     * 
     * @param ice
     *            The one who needs to be correctly handled.
     */
    public void resetCandidate(ICECandidate ice)
    {
        // Converts the numeric addresses to dotted strings for Jingle.
        ice.setIp(HuaweiNat.long2Ip(ice.getIntIP()));
        ice.setLocalIp(HuaweiNat.long2Ip(ice.getIntRelIP()));

        // Numeric types 0 to 3 map to host, srflx, prflx and relay; any other value leaves the
        // type unchanged.
        if (ice.getIType() == 0)
        {
            ice.setType(ICECandidate.Type.host);
        }
        else if (1 == ice.getIType())
        {
            ice.setType(ICECandidate.Type.srflx);
        }
        else if (2 == ice.getIType())
        {
            ice.setType(ICECandidate.Type.prflx);
        }
        else if (3 == ice.getIType())
        {
            ice.setType(ICECandidate.Type.relay);
        }

        // Protocol numbers 17 and 6 become UDP and TCP; others leave the protocol fields
        // unchanged.
        if (17 == ice.getIProtocol())
        {
            ice.setStrProtocol("udp");
            ice.setProto(TransportCandidate.Protocol.UDP);
        }
        else if (6 == ice.getIProtocol())
        {
            ice.setStrProtocol("tcp");
            ice.setProto(TransportCandidate.Protocol.TCP);
        }

        int component = ice.getComponentid();
        // Components 1 and 3 are treated as RTP and 2 and 4 as RTCP; any other value is only
        // logged.
        switch (component)
        {
            case 1:
            case 3:
                ice.setChannel(TransportCandidate.Channel.MYRTPVOICE);
                break;
            case 2:
            case 4:
                ice.setChannel(TransportCandidate.Channel.MYRTCPVOICE);
                break;

            default:
                LogUtils.e(TAG, "unknown component:");
        }
        // Ufrag and password are set through the class, not the instance, so each call replaces
        // the value stored for the previous candidate.
        ICECandidate.setUfrag(ice.getUsername());
        ICECandidate.setPwd(ice.getPassword());

        ice.setGeneration(0);
        ice.setNetwork(1);
        // Gives an id between 100000 and 300000; for example nextDouble 0.5 rounds to 100000,
        // giving 200000.
        ice.setId(String
                .valueOf((int) (Math.round(SecureRandomUtil.getSecureRandom()
                        .nextDouble() * 200000.0) + 100000L)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void resolve(JingleSession session)
            throws XMPPException
    {
        long startTime = System.currentTimeMillis();
        // Reads the field directly and rejects the error gather type before any statistics are
        // recorded.
        if (CandidateGatherType.GATHER_TYPE_ERROR == candGatherType)
        {
            LogUtils.d(TAG, "collect candidates failed for error gatherType");
            throw new XMPPException(
                    "ERROR Happened when Gathers Local Candidate Addresses");
        }
        // Chooses one of three statistics labels: one for audio, one for video in a session that
        // is not active, and one for video added to an active session.
        String process = mMediaType.equals("audio") ? "\u5730\u5740\u6536\u96c6\uff08audio\uff09"
        		: !(session.getSessionState() instanceof JingleSessionStateActive) ? 
                		"\u5730\u5740\u6536\u96c6\uff08video\uff09":
                			"\u5730\u5740\u6536\u96c6\uff08audio 2 video\uff09";
        try {
            session.getCallDataStatisticsUtil().setProcessBeginTime(process);

            allocMedia(session, mMediaType);

            // Nothing was gathered, for example because the session closed, so no candidates are
            // registered and the end time is not recorded.
            if (mLocalCands == null || mLocalCands.length == 0)
            {
                return;
            }


            SupportedCandType candType = calculateLocalCandType(candGatherType, mLocalCands);

            // Set local candidate type.
            setLocalCandType(candType);

            // set local supported candidate type
            if(CandidateGatherType.GATHER_TYPE_ALL == candGatherType && SupportedCandType.TCP == candType){
                TransportResolver.setLocalSupportedCandType(candType);
            }

            // Get the corresponding set of candidates according to SupportedCandiateType.
            List<TransportCandidate> result = getCandsByType(mLocalCands, candType);
            // Replaces the gathered array with only the candidates that match the chosen type.
            mLocalCands = result.toArray(new ICECandidate[0]);

            // Clears earlier candidates so a repeated resolve does not keep stale ones.
            clearCandidates();
            for (int count = 0; count < mLocalCands.length; count++)
            {
                resetCandidate(mLocalCands[count]);
                addCandidate(mLocalCands[count]);
            }
            session.setCarrier(mCarrier);
            session.setRouteRules(routeRules);
            // Marks resolution finished only after every candidate has been converted and added.
            setResolveEnd();
            session.getCallDataStatisticsUtil().setProcessEndTime(process, "Success");
        } catch (XMPPException e) {
            // Records the failure for statistics and rethrows, so the caller still sees the
            // exception.
            session.getCallDataStatisticsUtil().setProcessEndTime(process, "XMPPException");
            throw e;
        }
        // Reached only on success or the early return path does not log; the duration covers the
        // whole allocation and wait.
        long endTime = System.currentTimeMillis();
        LogUtils.d(TAG, "collect candidates end, end time:" + endTime + ", total time:" + (endTime - startTime));
    }

    public void setLocalCandType(SupportedCandType localCandType)
    {
        this.localCandType = localCandType;
    }

    /**
     * Defines the class of Candidates gathering callback.
     */
    public static class CandidatesGatherListener extends ICEOperationGuarder
            implements ICandidateGatherListener
    {

        private static final String TAG = "CandidatesGatherListener";

        /**
         * The value of the reason of STUN authentication failure;
         */
        protected static final int STUN_AUTHEN_FAILED = -1;

        /**
         * The value of the reason of candidates gather failure.
         */
        protected static final int CAND_GATHER_FAILED = -2;

        /**
         * Set only by onSuccess; stays null after a failure or timeout.
         */
        private CandidateGatherResult result;

        /**
         * Records an onTimeout callback so guardOperation can report a timeout even after the wait
         * itself was released.
         */
        private boolean timeOutFlag;

        public CandidatesGatherListener()
        {
            super();
            result = null;
            timeOutFlag = false;
        }

        /**
         * Returns the result of candidates gathering.
         * 
         * @return The instance of CandidateGatherResult.
         */
        public CandidateGatherResult getCandidateCollectResult()
        {
            return result;
        }

        @Override
        public boolean guardOperation(long timeOut)
        {
            boolean ret = super.guardOperation(timeOut);

            // Reports success only when the guard returned true and no onTimeout arrived; a false
            // from the guard is passed through.
            return ret ? !timeOutFlag : ret;
        }

        /**
         * The callback when failed to gathering candidates.
         * 
         * @param mid
         *            Media Id.
         * @param reason
         *            The reason of failure.
         * @param detailInfo
         *            The reason of detail information.
         */
        @Override
        public void onFailed(int mid, int reason, String detailInfo)
        {
            // Only the first callback is acted on; later ones are ignored once the operation is
            // done.
            if (!isDone())
            {
                LogUtils.d(TAG, "Gather candidate failed, media id:" + mid
                                + ", reason:" + reason + ", detail:"
                                + detailInfo);

                // allocMediaEx compares this with -1 to tell STUN authentication failures apart
                // from other failures.
                failureReason = reason;
                releaseSemaphore();
            }
        }

        /**
         * The callback when successful to gathering candidates.
         * 
         * @param mid
         *            Media Id.
         * @param candGatherResult
         *            The instance of CandidateGatherResult.
         */
        @Override
        public void onSuccess(int mid, CandidateGatherResult candGatherResult)
        {
            if (!isDone())
            {
                LogUtils.d(TAG, "Gather candidate successful, media id:" + mid);

                // The flag and result are set before the semaphore is released, so the waiting
                // thread sees both when it resumes.
                successFlag = true;
                result = candGatherResult;

                releaseSemaphore();
            }
        }

        /**
         * The callback when timeout happened.
         * 
         * @param mid
         *            Media Id.
         */
        @Override
        public void onTimeout(int mid)
        {
            if (!isDone())
            {
                LogUtils.d(TAG, "Gather candidate timeouted, media id:" + mid);

                // Set before releasing so guardOperation turns the release into a timeout result.
                timeOutFlag = true;
                releaseSemaphore();
            }
        }
    }

}
