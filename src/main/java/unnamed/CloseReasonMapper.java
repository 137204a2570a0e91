package unnamed;

import org.jivesoftware.smackx.jingleold.huawei.CallFailReason;

/**
 * The observer event (XmppNotifier status) that a call's close reason is shown by.
 */
public final class CloseReasonMapper {
    private CloseReasonMapper() {
    }

    /** -1 when the reason needs no event (no reason given). */
    public static int toNotifyCode(int reason) {
        switch (reason) {
            case 0:
                return -1;
            case CallFailReason.CLOSE_REMOTE:
                return 11;
            case CallFailReason.CLOSE_LOCAL:
                return 16;
            case CallFailReason.REMOTE_BUSY:
                return 17;
            case CallFailReason.REMOTE_OFFLINE:
            case CallFailReason.NO_SESSION_TRYING_COME:
                return 18;
            case CallFailReason.CALLEE_DECLINE:
                return 7;
            case CallFailReason.CALLEE_DECLINE_TO_ADD_FRIEND:
                return 45;
            case CallFailReason.CALLEE_DECLINE_TO_CALL_BACK:
                return 47;
            case CallFailReason.USER_NOT_ACCEPT_CALL:
            case CallFailReason.NO_SESSION_ACCEPT_COME:
            case CallFailReason.CALLER_TOTAL_TIMEOUT:
                return 9;
            case CallFailReason.REMOTE_NETWORK_NOT_SUPPORT:
                return 28;
            case CallFailReason.CALLER_GET_HOST_ADDR_ERR:
            case CallFailReason.CALLER_LINKTO_STUN_ERR:
            case CallFailReason.CALLER_GATHER_CAND_ERR:
            case CallFailReason.CALLER_GATHER_CAND_TIMEOUT:
            case CallFailReason.CALLER_STUN_AUTHEN_FAILED:
            case CallFailReason.CALLER_DNS_RESOLVE_FAILED:
            case CallFailReason.STUN_CONNECTION_CHECK_ERROR:
            case CallFailReason.STUN_CONNECTION_CHECK_TIMEOUT:
            case CallFailReason.NAT_CHANNEL_DISCONNECTED:
            case CallFailReason.XMPP_CONNECTION_DISCONNECTED:
                return 29;
            case CallFailReason.CALLEE_GET_HOST_ADDR_ERR:
            case CallFailReason.CALLEE_LINKTO_STUN_ERR:
            case CallFailReason.CALLEE_GATHER_CAND_ERR:
            case CallFailReason.CALLEE_GATHER_CAND_TIMEOUT:
            case CallFailReason.CALLEE_STUN_AUTHEN_FAILED:
            case CallFailReason.CALLEE_DNS_RESOLVE_FAILED:
            case CallFailReason.PARTY_NETWORK_EXCEPTION:
                return 30;
            default:
                return 8;
        }
    }
}
