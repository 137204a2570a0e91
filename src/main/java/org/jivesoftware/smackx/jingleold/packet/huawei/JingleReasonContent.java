/*
 * Describes why a call ended or failed, and renders it as exactly one child element, or nothing,
 * for use inside a reason element. Each reason is a separate string field, and for most of them
 * only null versus non-null counts. For text, failed application, security error and invalid
 * crypto, the stored values become the text or the tag names. toXML checks the fields in a fixed
 * priority and otherToXML continues that chain, so when several are set only the first in that
 * order is written.
 */
package org.jivesoftware.smackx.jingleold.packet.huawei;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class JingleReasonContent implements PacketExtension {
	/**
	 * Reason tag names that toXML and otherToXML write as empty elements, except REASONTYPE_TEXT,
	 * which wraps the escaped text.
	 */
	public static final String REASONTYPE_BUSY = "busy";
	public static final String REASONTYPE_DECLINE = "decline";
	public static final String REASONTYPE_DECLINE_TO_ADD_FRIEND = "decline-to-add-friend";
	public static final String REASONTYPE_DECLINE_TO_CALL_BACK = "decline-to-call-back";
	public static final String REASONTYPE_TEXT = "text";
	public static final String REASONTYPE_NETWORK_NOT_SUPPORT = "network-not-support";
	// callee has no video capability
	public static final String REASONTYPE_CALLEE_NOT_VIDEO_CAPACITY = "no-video-capacity";

	/**
	 * toXML does not reference SECURITY_ERROR, INVALID_CRYPTO or FAILED_APPLICATION; the matching
	 * setters' arguments become the tag names instead, so passing these constants yields the tags
	 * they name.
	 */
	public static final String SECURITY_ERROR = "security-error";

	public static final String INVALID_CRYPTO = "invalid-crypto";
	public static final String INVALID_CRYPTO_XMLNS = "urn:xmpp:jingle:apps:rtp:errors:1";

	public static final String FAILED_APPLICATION = "failed-application";

	public static final String NOT_ENOUGH_RESOURCE = "not-enough-resource";

	public static final String NO_COMMON_VIDEO_PAYLOAD = "no-common-video-payload";
	public static final String NO_COMMON_AUDIO_PAYLOAD = "no-common-audio-payload";

	public static final String TRANSPORT_CHANNEL_DISCONNECTED = "transport-channel-disconnected";
	public static final String REMOTE_START_MEDIA_FAILED = "start-media-failed";
	// video preview failed on the remote side
	public static final String REMOTE_VIDEO_PREVIEW_FAILED = "video-preview-failed";

	public static final String BLOCKED = "blocked";

	// network exception on the other party
	public static final String PARTY_NETWORK_EXCEPTION = "party-network-exception";

	/**
	 * Every field below starts null, and a non-null value marks that reason as set.
	 */
	private String reasonText = null;
	/**
	 * The value itself becomes the tag name: setting FAILED_APPLICATION produces
	 * <failed-application/>.
	 */
	private String failedApplication = null;
	/**
	 * As with failedApplication, the stored value is written as the tag name.
	 */
	private String securityError = null;
	/**
	 * Used only together with invalidCrytoXMLNS; if either is null, this reason is passed over and
	 * the chain goes on to busy and the later checks.
	 */
	private String invalidCrypto = null;
	private String busy = null;
	private String decline = null;
	private String declineForSafetyCheck = null;
	private String declineToCallBack = null;
	private String networkNotSupport = null;
	private String partyNetworkException = null;
	private String invalidCrytoXMLNS = null;
	private String notVideoCapacity = null;
	private String noCommonVideoPayload = null;
	private String noCommonAudioPayload = null;
	private String startMediaFailed = null;
	private String transportChannelDisconnected = null;
	private String mediaServerAllocResouceFailed = null;
	private String videoPreviewFailed = null;
	private String blocked = null;

	public JingleReasonContent() {

	}

	/**
	 * Continues toXML's priority chain for the reasons it does not handle, from payload mismatches
	 * through network and decline variants. It appends nothing when none of these fields is set,
	 * so content with no reason at all serializes to an empty string.
	 */
	private void otherToXML(StringBuilder buffer) {
		if (null != noCommonAudioPayload) {

			// Audio payload mismatch outranks video, so with both set only
			// <no-common-audio-payload/> is written.
			buffer.append("<").append(NO_COMMON_AUDIO_PAYLOAD).append("/>");
		} else if (noCommonVideoPayload != null) {

			buffer.append("<").append(NO_COMMON_VIDEO_PAYLOAD).append("/>");
		} else if (null != notVideoCapacity) {

			buffer.append("<").append(REASONTYPE_CALLEE_NOT_VIDEO_CAPACITY).append("/>");

		} else if (startMediaFailed != null) {

			buffer.append("<").append(REMOTE_START_MEDIA_FAILED).append("/>");

		} else if (transportChannelDisconnected != null) {

			buffer.append("<").append(TRANSPORT_CHANNEL_DISCONNECTED).append("/>");

		} else if (videoPreviewFailed != null) {

			buffer.append("<").append(REMOTE_VIDEO_PREVIEW_FAILED).append("/>");

		} else if (blocked != null) {

			buffer.append("<").append(BLOCKED).append("/>");

		} else if (null != networkNotSupport) {

			buffer.append("<").append(REASONTYPE_NETWORK_NOT_SUPPORT).append("/>");

		} else if (declineForSafetyCheck != null) {

			// declineForSafetyCheck is written with the decline-to-add-friend tag, whatever the
			// field holds.
			buffer.append("<").append(REASONTYPE_DECLINE_TO_ADD_FRIEND).append("/>");

		} else if (declineToCallBack != null) {

			buffer.append("<").append(REASONTYPE_DECLINE_TO_CALL_BACK).append("/>");

		}

	}

	public String getBlocked() {
		return blocked;
	}

	public String getBusy() {
		return busy;
	}

	public String getDecline() {
		return decline;
	}

	public String getDeclineForSafetyCheck() {
		return declineForSafetyCheck;
	}

	public String getDeclineToCallBack() {
		return declineToCallBack;
	}

	public String getMediaServerAllocResouceFailed() {
		return mediaServerAllocResouceFailed;
	}

	public String getNetworkNotSupport() {
		return networkNotSupport;
	}

	public String getNoCommonAudioPayload() {
		return noCommonAudioPayload;
	}

	public String getNoCommonVideoPayload() {
		return noCommonVideoPayload;
	}

	public String getNotVideoCapacity() {
		return notVideoCapacity;
	}

	public String getPartyNetworkException() {
		return partyNetworkException;
	}

	public String getStartMediaFailed() {
		return startMediaFailed;
	}

	public String getTransportChannelDisconnected() {
		return transportChannelDisconnected;
	}

	public String getVideoPreviewFailed() {
		return videoPreviewFailed;
	}

	public void setBlocked(String blocked) {
		this.blocked = blocked;
	}

	public void setBusy(String busy) {
		this.busy = busy;
	}

	public void setDecline(String decline) {
		this.decline = decline;
	}

	public void setDeclineForSafetyCheck(String declineForSafetyCheck) {
		this.declineForSafetyCheck = declineForSafetyCheck;
	}

	public void setDeclineToCallBack(String declineToCallBack) {
		this.declineToCallBack = declineToCallBack;
	}

	public void setFailedApplication(String failedApplication) {
		this.failedApplication = failedApplication;
	}

	public void setInvalidCrypto(String invalidCrypto) {
		this.invalidCrypto = invalidCrypto;
	}

	public void setInvalidCrytoXMLNS(String invalidCrytoXMLNS) {
		this.invalidCrytoXMLNS = invalidCrytoXMLNS;
	}

	public void setMediaServerAllocResouceFailed(String mediaServerAllocResouceFailed) {
		this.mediaServerAllocResouceFailed = mediaServerAllocResouceFailed;
	}

	public void setNetworkNotSupport(String networkNotSupport) {
		this.networkNotSupport = networkNotSupport;
	}

	public void setNoCommonAudioPayload(String noCommonAudioPayload) {
		this.noCommonAudioPayload = noCommonAudioPayload;
	}

	public void setNoCommonVideoPayload(String noCommonVideoPayload) {
		this.noCommonVideoPayload = noCommonVideoPayload;
	}

	public void setNotVideoCapacity(String notVideoCapacity) {
		this.notVideoCapacity = notVideoCapacity;
	}

	public void setPartyNetworkException(String partyNetworkException) {
		this.partyNetworkException = partyNetworkException;
	}

	public void setReasonText(String reasonText) {
		this.reasonText = reasonText;
	}

	public void setSecurityError(String securityError) {
		this.securityError = securityError;
	}

	public void setStartMediaFailed(String startMediaFailed) {
		this.startMediaFailed = startMediaFailed;
	}

	public void setTransportChannelDisconnected(String transportChannelDisconnected) {
		this.transportChannelDisconnected = transportChannelDisconnected;
	}

	public void setVideoPreviewFailed(String videoPreviewFailed) {
		this.videoPreviewFailed = videoPreviewFailed;
	}

	/**
	 * Both name and namespace are null here; the enclosing element comes from JingleReason, which
	 * embeds this object's toXML output.
	 */
	public String getElementName() {
		return null;

	}

	public String getNamespace() {
		return null;

	}

	/**
	 * Priority decides the output: with both busy and decline set, only <busy/> is written, and a
	 * set reasonText overrides every other reason.
	 */
	public String toXML() {
		final StringBuilder buffer = new StringBuilder();

		if (reasonText != null) {
			// reasonText is XML-escaped, and the output starts with a space
			// before the tag.
			buffer.append(" <").append(REASONTYPE_TEXT).append(">" + StringUtils.escapeForXML(reasonText) + "</").append(REASONTYPE_TEXT)
					.append(">");
		} else if (failedApplication != null) {

			buffer.append("<").append(failedApplication + "/>");
		} else if (securityError != null) {

			buffer.append("<").append(securityError + "/>");
		} else if (invalidCrypto != null && invalidCrytoXMLNS != null) {

			// With INVALID_CRYPTO and INVALID_CRYPTO_XMLNS set, this yields <invalid-crypto
			// xmlns="urn:xmpp:jingle:apps:rtp:errors:1"/>.
			buffer.append("<").append(invalidCrypto).append(" xmlns=\"").append(invalidCrytoXMLNS).append("\"/>");

		} else if (null != busy) {

			buffer.append("<").append(REASONTYPE_BUSY).append("/>");

		} else if (null != decline) {

			buffer.append("<").append(REASONTYPE_DECLINE).append("/>");

		} else if (null != partyNetworkException) {

			buffer.append("<").append(PARTY_NETWORK_EXCEPTION).append("/>");

		} else {

			otherToXML(buffer);
		}

		return buffer.toString();

	}

}
