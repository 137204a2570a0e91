/*
 * Translates call-failure information between forms. Exception messages, JingleError values and
 * the flags in a Jingle reason element become the int codes declared here, and
 * getJingleReasonContent goes the other way for codes that have a reason flag. A second layer
 * (getNewReason, getTerReason and their wrappers) then collapses those codes into small result
 * numbers, giving -1 where a code has no entry. All methods are static and share no state, and
 * within each method branches are tried in source order so the first match wins.
 */
package org.jivesoftware.smackx.jingleold.huawei;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingleold.JingleException;
import org.jivesoftware.smackx.jingleold.packet.Jingle;
import org.jivesoftware.smackx.jingleold.packet.JingleError;
import org.jivesoftware.smackx.jingleold.packet.huawei.JingleReason;
import org.jivesoftware.smackx.jingleold.packet.huawei.JingleReasonContent;

public class CallFailReason
{
	/**
	 * Failure codes. Every int code in this class is distinct, so they can serve as switch labels
	 * in getNewReason. Many come in CALLER_/CALLEE_ pairs, and getTerminateReason(boolean, int,
	 * int) chooses between the two.
	 */
	public static final int CALLEE_DECLINE = 28;
	public static final int CALLEE_DECLINE_TO_ADD_FRIEND =64;
	public static final int CALLEE_DECLINE_TO_CALL_BACK = 66;
	
	public static final int CALLEE_DNS_RESOLVE_FAILED = 41;
	public static final int CALLEE_SELF_REJECT_VIDEO = 34;

	public static final int CALLEE_GATHER_CAND_ERR = 7;
	public static final int CALLEE_GATHER_CAND_TIMEOUT = 8;
	public static final int CALLEE_GET_HOST_ADDR_ERR = 5;
	public static final int CALLEE_HAVENOT_COMPLETED_LOGIN = 55;
	
	public static final int CALLEE_LINKTO_STUN_ERR = 6;
	public static final int CALLEE_STUN_AUTHEN_FAILED = 32;
	
	public static final int CALLER_DNS_RESOLVE_FAILED = 40;
	
	public static final int CALLER_GATHER_CAND_ERR = 3;
	public static final int CALLER_GATHER_CAND_TIMEOUT = 4;
	public static final int CALLER_GET_HOST_ADDR_ERR = 1;
	public static final int CALLER_HAVENOT_COMPLETED_LOGIN = 54;
	
	public static final int CALLER_LINKTO_STUN_ERR = 2;
	public static final int CALLER_STUN_AUTHEN_FAILED = 31;
	public static final int CALLER_TOTAL_TIMEOUT = 29;
	public static final int CLOSE_LOCAL = 15;
	public static final int CLOSE_REMOTE = 14;
	/**
	 * The *_INFO strings are compared with String.equals against exception messages in
	 * getTerminateReason and getReason(XMPPException), so the text must match exactly, including
	 * case.
	 */
	public static final String GATHER_CAND_ERR_INFO = "ERROR Happened when Gathers Local Candidate Addresses";
	
	public static final String GATHER_CAND_TIMEOUT_INFO = "Gathers Candidate Addresses Timeout";
	public static final int GET_AUDIO_CODECS_FAILED = 57;
	public static final String GET_HOST_ADDR_ERR_INFO = "ERROR Happened when Gets Host Address";
	public static final int GET_VIDEO_CODECS_FAILED = 58;
	public static final int INCOMMING_CALL_BLOCKED = 44;
	public static final String LINKTO_STUN_ERR_INFO = "ERROR Happened when Links to STUN";
	public static final int LOCAL_BUSY = 25;
	public static final int LOCAL_HAS_NO_VIDEO_CAPACITY = 43;
	public static final int LOCAL_IN_VIDEO = 38;
	public static final int LOCAL_NO_COMMON_AUDIO_PAYLOAD = 46;
	public static final int LOCAL_NO_COMMON_VIDEO_PAYLOAD = 48;
	public static final int LOCAL_START_MEDIA_FAILED = 56;
	
	public static final int LOCAL_VIDEO_PREVIEW_FAILED = 36;
	public static final int MEDIA_SERVER_ALLOC_RES_FAILED = 59;
	public static final int NAT_CHANNEL_DISCONNECTED = 33;
	public static final int NETWORK_NOT_SUPPORT = 60;
	public static final int NO_CONTENT_ACCEPT_COME = 22;
	public static final int NO_SESSION_ACCEPT_COME = 19;
	public static final int NO_SESSION_ONLINE_COME = 20;
	public static final int NO_SESSION_PUSHING_COME = 53;
	public static final int NO_SESSION_RINGING_COME = 18;
	
	public static final int NO_SESSION_TRYING_COME = 52;
	public static final int NO_TRANSPORT_INFO_COME = 50;
	public static final int OUTGOING_CALL_BLOCKED = 45;
	public static final int PARTY_NETWORK_EXCEPTION = 35;
	public static final int REJECT_INCOMING_CALL = 17;
	public static final int REJECT_INCOMING_CALL_TO_ADD_FRIEND = 63; 
	public static final int REJECT_INCOMING_CALL_TO_CALL_BACK = 65; 
	
	public static final int REMOTE_BUSY = 24;
	public static final int REMOTE_HAS_NO_VIDEO_CAPACITY = 42;
	public static final int REMOTE_NETWORK_NOT_SUPPORT = 61;
	public static final int REMOTE_NO_COMMON_AUDIO_PAYLOAD = 47;
	public static final int REMOTE_NO_COMMON_VIDEO_PAYLOAD = 49;
	public static final int REMOTE_OFFLINE = 26;
	public static final int REMOTE_START_MEDIA_FAILED = 51;
	
	public static final int REMOTE_VIDEO_PREVIEW_FAILED = 37;
	
	public static final String STUN_AUTHEN_FAILED_INFO = "Authenticated in STUN Failed";
	public static final int STUN_CONNECTION_CHECK_ERROR = 9;
	public static final int STUN_CONNECTION_CHECK_TIMEOUT = 10;
	
	public static final String STUN_CONNECTIVITY_CHECK_ERROR = "Error happened when checking stun connectivity";
	public static final String STUN_CONNECTIVITY_CHECK_TIMEOUT = "checking stun connectivity timeout";
	
	/**
	 * Returned by both exception-mapping methods when nothing matches; getTerReason maps it to 2.
	 */
	public static final int UNKNOWN_ERROR = 100;
	public static final int USER_NOT_ACCEPT_CALL = 21;
	public static final int XMPP_CONNECTION_DISCONNECTED = 27;
	
	public static int getAddVideoExceptionNewReason(final int preReason)
	{
		// Caller-side candidate gathering and STUN authentication failures map to 0, and missing
		// local video capacity maps to 1. Every other code takes the getNewReason mapping, e.g.
		// CALLEE_STUN_AUTHEN_FAILED (32) gives 3 and an unlisted code gives -1.
		if (preReason == CALLER_GATHER_CAND_ERR
				|| preReason == CALLER_GATHER_CAND_TIMEOUT
				|| preReason == CALLER_STUN_AUTHEN_FAILED)
		{
			return 0;
		} else if (preReason == LOCAL_HAS_NO_VIDEO_CAPACITY)
		{
			return 1;
		} else
			return getNewReason(preReason);
	}
	
	public static JingleReasonContent getJingleReasonContent(int reason)
	{
		 // Returns null for any code outside the seven branches below, so no reason content is
		 // produced, e.g. for REMOTE_OFFLINE (26).
		 JingleReasonContent jrc = null;

         if ( reason == REMOTE_BUSY)
            {

         	jrc = new JingleReasonContent();
         	jrc.setBusy("busy");
         	
            }
            else if ( reason == PARTY_NETWORK_EXCEPTION)
            {
            	jrc = new JingleReasonContent();
            	jrc.setPartyNetworkException("party-network-exception");
            }
            else if(reason == CALLEE_DECLINE)
            {
            	jrc = new JingleReasonContent();
            	jrc.setDecline("decline");
            }
            else if ( reason == LOCAL_HAS_NO_VIDEO_CAPACITY)
            {
            	// Local codes are sent as flags the peer reads from its own side.
            	// getReason(Jingle) turns no-video-capacity into REMOTE_HAS_NO_VIDEO_CAPACITY and
            	// no-common-video-payload into REMOTE_NO_COMMON_VIDEO_PAYLOAD.
            	jrc = new JingleReasonContent();
            	jrc.setNotVideoCapacity("no-video-capacity");
            }
            else if(reason == LOCAL_NO_COMMON_VIDEO_PAYLOAD)
            {
            	jrc = new JingleReasonContent();
            	jrc.setNoCommonVideoPayload("no-common-video-payload");
            }
            
            else if(reason == CALLEE_DECLINE_TO_ADD_FRIEND)
            {
            	jrc = new JingleReasonContent();
            	jrc.setDeclineForSafetyCheck("decline-to-add-friend");
            } else if (reason == CALLEE_DECLINE_TO_CALL_BACK) {
            	jrc = new JingleReasonContent();
            	jrc.setDeclineToCallBack("decline-to-call-back");
            }
            
            return jrc;
		
	}
	
	private static int getOtherReason(JingleReasonContent jrc)
	{
		// Fallback for reason content with none of the flags that getReason checks first.
		// CLOSE_REMOTE stays when neither remaining flag is set, e.g. for content carrying only
		// no-video-capacity.
		int reason = CLOSE_REMOTE;
		if (null != jrc.getDeclineForSafetyCheck()) {
			reason = CALLEE_DECLINE_TO_ADD_FRIEND;
		} else if(null != jrc.getDeclineToCallBack()) {
			reason = CALLEE_DECLINE_TO_CALL_BACK;
		}
		
		return reason;
		
	}
	
	public static int getReason(  JingleReason jr )
	{
		// A missing reason or missing content is treated as a normal remote close rather than a
		// failure.
		if ( jr == null ) return CLOSE_REMOTE;
		
		JingleReasonContent jrc = jr.getJingleReasonContent();
		if ( jrc == null ) {
			return CLOSE_REMOTE;
		}
        // Flags are tested in this fixed order, so content with several flags set maps to the
        // first one, e.g. busy plus decline gives REMOTE_BUSY (24).
        if(null!=jrc.getBusy()){
        	return REMOTE_BUSY;
        }else if(null!=jrc.getDecline()){
        	return CALLEE_DECLINE;
        }else if(null!=jrc.getPartyNetworkException()){
        			return PARTY_NETWORK_EXCEPTION;
        			
        }else if(null!=jrc.getNoCommonAudioPayload())
        {	
        	return REMOTE_NO_COMMON_AUDIO_PAYLOAD;
        }else if(null!=jrc.getNoCommonVideoPayload())
        {	
        	return REMOTE_NO_COMMON_VIDEO_PAYLOAD;
        }
        else if(null!=jrc.getStartMediaFailed())
        {	
        	return REMOTE_START_MEDIA_FAILED;
        }else if(null != jrc.getMediaServerAllocResouceFailed())
        {
        	return MEDIA_SERVER_ALLOC_RES_FAILED;
        } else if (null != jrc.getVideoPreviewFailed()) {
			
			return REMOTE_VIDEO_PREVIEW_FAILED;
		} else if(null != jrc.getTransportChannelDisconnected())
		{
			return NAT_CHANNEL_DISCONNECTED;
		} else if (null != jrc.getBlocked())
		{
			// A blocked flag from the peer is read as this side's outgoing call being blocked.
			return OUTGOING_CALL_BLOCKED;
		} else if(null != jrc.getNetworkNotSupport())
		{
			return REMOTE_NETWORK_NOT_SUPPORT;
		}else{
        		return getOtherReason(jrc);
        }

	}
	
	public static int getTerminateNewReason(int preReason)
	{
		if (preReason == LOCAL_VIDEO_PREVIEW_FAILED) {
			// Only the two video preview failures get their own results here, 14 and 15; all other
			// codes are delegated to getTerReason.
			return 14;
			
		} else if (preReason == REMOTE_VIDEO_PREVIEW_FAILED) {
			return 15;
		}
		else
		{
			return getTerReason(preReason);
		}
	}

	public static int getTerminateReason(final boolean isCaller,XMPPException xe)
	{
        // Picks the failure by exact message text, then the caller or callee code for it. For
        // example, LINKTO_STUN_ERR_INFO gives 2 for a caller and 6 for a callee, and unmatched
        // messages give UNKNOWN_ERROR (100).
        if ( xe.getMessage().equals( LINKTO_STUN_ERR_INFO ) )
            return getTerminateReason( isCaller,CALLER_LINKTO_STUN_ERR,CALLEE_LINKTO_STUN_ERR);
        else if ( xe.getMessage().equals( GATHER_CAND_ERR_INFO ) )
            return getTerminateReason(isCaller, CALLER_GATHER_CAND_ERR,CALLEE_GATHER_CAND_ERR);
        else if ( xe.getMessage().equals( GET_HOST_ADDR_ERR_INFO ) )
            return getTerminateReason( isCaller, CALLER_GET_HOST_ADDR_ERR,CALLEE_GET_HOST_ADDR_ERR);
        else if ( xe.getMessage().equals( GATHER_CAND_TIMEOUT_INFO ) )
            return getTerminateReason( isCaller, CALLER_GATHER_CAND_TIMEOUT,CALLEE_GATHER_CAND_TIMEOUT);
        else if ( xe.getMessage().equals( STUN_AUTHEN_FAILED_INFO ) )
            return getTerminateReason( isCaller,CALLER_STUN_AUTHEN_FAILED,CALLEE_STUN_AUTHEN_FAILED);
        else
			return UNKNOWN_ERROR;

	}
	
	public static int getReason(final Jingle j)
	{
		// Unlike getReason(JingleReason), an absent reason here counts as CALLEE_DECLINE. Only
		// four flags are checked before falling back to CALLEE_DECLINE again.
		JingleReason jr = j.getJingleReason();
		if (jr == null) 
		{
			return CALLEE_DECLINE;
		}
        JingleReasonContent jrc = j.getJingleReason().getJingleReasonContent();
        
        if(null!=jrc.getBusy()){
        	return REMOTE_BUSY;
        }else if ( jrc.getPartyNetworkException() != null )
            return PARTY_NETWORK_EXCEPTION;
        else if ( jrc.getNotVideoCapacity() != null )
            return REMOTE_HAS_NO_VIDEO_CAPACITY;
        else if ( jrc.getNoCommonVideoPayload() != null )
            return REMOTE_NO_COMMON_VIDEO_PAYLOAD;
        else
        return CALLEE_DECLINE;
	}

	public static int getReason(XMPPException xe)
	{
		// Jingle exceptions are classified only by the identity of their JingleError. Any other
		// error value, including null, gives UNKNOWN_ERROR without the message being examined.
		if ( xe instanceof JingleException)
		{
			JingleError je = ((JingleException)xe).getError();
			if ( je == JingleError.GET_VIDEO_PAYLOAD_FAILED)
				return GET_VIDEO_CODECS_FAILED;
			else if(je == JingleError.NO_VIDEO_CAPABILITY)
				return LOCAL_HAS_NO_VIDEO_CAPACITY;
			else if(je == JingleError.NO_COMMON_VIDEO_PAYLOAD)
				return LOCAL_NO_COMMON_VIDEO_PAYLOAD;
			return UNKNOWN_ERROR;
		}
		
        // Other exceptions are matched by message text, and the result is always the callee
        // variant because this overload has no caller flag.
        if ( xe.getMessage().equals(GATHER_CAND_ERR_INFO))
            return CALLEE_GATHER_CAND_ERR;
        else if ( xe.getMessage().equals(GATHER_CAND_TIMEOUT_INFO))
        	return CALLEE_GATHER_CAND_TIMEOUT;
        else if ( xe.getMessage().equals(STUN_AUTHEN_FAILED_INFO) )
                return CALLEE_STUN_AUTHEN_FAILED;
		
		return UNKNOWN_ERROR;
	}
	
	public static int getNewReason(final int preReason)
	{
		int reason;
		// Groups the int codes into small results by switch. For example, CLOSE_REMOTE (14),
		// CLOSE_LOCAL (15) and NO_CONTENT_ACCEPT_COME (22) all give 8, and any code without a
		// case, such as REMOTE_OFFLINE (26), gives -1.
		switch (preReason)
		{
		case CALLEE_GATHER_CAND_ERR:
		case CALLEE_GATHER_CAND_TIMEOUT:
		case CALLEE_STUN_AUTHEN_FAILED:
			
			reason  = 3;
			break;
		case STUN_CONNECTION_CHECK_ERROR:
		case STUN_CONNECTION_CHECK_TIMEOUT:
			reason = 4;
			break;
		case CLOSE_REMOTE:
		case CLOSE_LOCAL:
		case NO_CONTENT_ACCEPT_COME:
			reason = 8;
			break;
		case REJECT_INCOMING_CALL:
			reason = 7;
			break;
		case REMOTE_BUSY:
		case CALLEE_DECLINE:
		case PARTY_NETWORK_EXCEPTION:
		case REMOTE_HAS_NO_VIDEO_CAPACITY:
        case CALLEE_DECLINE_TO_ADD_FRIEND:
		case CALLEE_DECLINE_TO_CALL_BACK:
			reason = 5;
			break;
		case CALLEE_SELF_REJECT_VIDEO:
			reason = 6;
			break;
		case LOCAL_IN_VIDEO:
			reason = 10;
			break;
            case LOCAL_NO_COMMON_VIDEO_PAYLOAD:
            	reason = 11;
            	break;
		case REMOTE_NO_COMMON_VIDEO_PAYLOAD:
			reason = 12;
			break;
		case REMOTE_START_MEDIA_FAILED:
			reason = 13;
			break;
		case LOCAL_START_MEDIA_FAILED:
			reason = 14;
			break;
            case GET_VIDEO_CODECS_FAILED:
            	reason = 2;
            	break;
			default:
				reason = -1;
				break;
		}
	
		return reason;
	}
	
	
	/**
	 * Last stage of getTerReason: only the two reject-incoming-call variants (63 and 65) have
	 * results, 16 and 17, and every other code gives -1.
	 */
	private static int getOtherTerReason(int preReason) {
		switch (preReason) {
		case REJECT_INCOMING_CALL_TO_ADD_FRIEND:
			
			return 16;
			
		case REJECT_INCOMING_CALL_TO_CALL_BACK:
			return 17;
			
		default:
			break;
		}
		
		return -1;
	}
	
	public static int getTerReason(final int preReason)
	{
		// Tested top to bottom, so each code takes the first branch that lists it, and many
		// branches share a result, e.g. CALLEE_DECLINE (28) and PARTY_NETWORK_EXCEPTION (35) both
		// give 0. Caller-side setup failures give 0 while the matching callee ones give 3, e.g.
		// CALLER_GATHER_CAND_ERR (3) gives 0 and CALLEE_GATHER_CAND_ERR (7) gives 3. Codes
		// reaching the end go to getOtherTerReason.
		if ((preReason == CALLEE_DECLINE)
				|| (preReason == REMOTE_BUSY)
				|| (preReason == REMOTE_OFFLINE)
			||preReason == CALLEE_DECLINE_TO_ADD_FRIEND
			||preReason == CALLEE_DECLINE_TO_CALL_BACK
			||preReason == USER_NOT_ACCEPT_CALL) {
            return 0;
        }
        else if ( preReason == PARTY_NETWORK_EXCEPTION )
            return 0;
        else if ( preReason == XMPP_CONNECTION_DISCONNECTED )
            return 3;
        else if ( preReason == UNKNOWN_ERROR )
            return 2;
        else if ( preReason == CLOSE_REMOTE
        		||preReason == CLOSE_LOCAL)
            return 2;
        else if ( preReason == CALLER_DNS_RESOLVE_FAILED )
        {
        	return 0;
        }
        else if ( preReason == CALLEE_DNS_RESOLVE_FAILED )
        	return 3;
        else if ( preReason == REMOTE_NO_COMMON_VIDEO_PAYLOAD 
        		|| preReason == REMOTE_NETWORK_NOT_SUPPORT )
            return 0;
        else if ( preReason == REMOTE_START_MEDIA_FAILED )
        	return 13;
        else if ( preReason == NO_TRANSPORT_INFO_COME
				|| preReason == NO_SESSION_PUSHING_COME )
            return 2;
        else if ( preReason == NO_SESSION_TRYING_COME )
        	return 11;
        else if ( preReason == NAT_CHANNEL_DISCONNECTED )
            return 1;
        else if ( preReason == NO_SESSION_RINGING_COME )
        	return 2;
        else if ( preReason == NO_SESSION_ACCEPT_COME ||preReason == NO_SESSION_ONLINE_COME )
            return 2;
        else if ( preReason == LOCAL_BUSY )
        {
        	return 5;
        }
        else if ( preReason == CALLER_GET_HOST_ADDR_ERR
        		|| preReason == CALLER_LINKTO_STUN_ERR
        		|| preReason == CALLER_GATHER_CAND_ERR
        		|| preReason == CALLER_GATHER_CAND_TIMEOUT
        		|| preReason == CALLEE_GET_HOST_ADDR_ERR
        		|| preReason == CALLER_STUN_AUTHEN_FAILED )
        	return 0;
        else if ( preReason == CALLEE_LINKTO_STUN_ERR
        		|| preReason == CALLEE_GATHER_CAND_ERR
        		|| preReason == CALLEE_GATHER_CAND_TIMEOUT
        		|| preReason == STUN_CONNECTION_CHECK_ERROR
        		|| preReason == STUN_CONNECTION_CHECK_TIMEOUT
        		|| preReason == CALLEE_STUN_AUTHEN_FAILED
        		|| preReason == CALLEE_HAVENOT_COMPLETED_LOGIN )
        	return 3;
        else if ( preReason == REJECT_INCOMING_CALL )
        	return 4;
        else if(preReason == LOCAL_NO_COMMON_AUDIO_PAYLOAD)
        {
        	return 9;
        }
        else if(preReason == REMOTE_NO_COMMON_AUDIO_PAYLOAD)
        {
        	return 0;
        }
        else if(preReason == GET_AUDIO_CODECS_FAILED)
        	return 0;
		else if (preReason == CALLER_HAVENOT_COMPLETED_LOGIN) {
			return 0;
			
			
		} else if (preReason == LOCAL_START_MEDIA_FAILED) {
			
			return 12;
		
		} else if (preReason == MEDIA_SERVER_ALLOC_RES_FAILED) {
			
			return 0;
			
		} else if (preReason == LOCAL_NO_COMMON_VIDEO_PAYLOAD)
		{
			return 10;
		} else if (preReason == OUTGOING_CALL_BLOCKED)
		{
			return 7;
		} else if (preReason == NETWORK_NOT_SUPPORT)
		{
			return 6;
		}
		else 
			return getOtherTerReason(preReason);
	}

	public static int getTerminateReason(boolean isCaller ,int reason1,int reason2)
	{
		// Chooses reason1 for the caller and reason2 for the callee; callers pass the CALLER_ code
		// first.
		return (isCaller == true)  ? reason1 : reason2;
	}
	
	
}
