/*
 * Contract for a voice and video call API over an XMPP connection. It covers init with a
 * connection, context and CallConfiguration; placing audio-only or audio-video calls; accepting,
 * rejecting and closing calls; and registering listeners and rules. The nested State class gives
 * call lifecycle codes and turns them into names, and the NET_QUALITY constants number network
 * quality levels.
 */
package com.huawei.phoneplus.xmpp.call;

import android.content.Context;

import com.huawei.phoneplus.xmpp.call.call.CallConfiguration;
import com.huawei.phoneplus.xmpp.call.call.ICallListener;
import com.huawei.phoneplus.xmpp.call.call.IRequestAcceptRule;
import com.huawei.phoneplus.xmpp.call.exception.CallException;
import com.huawei.phoneplus.xmpp.exception.CommunicationException;

import org.jivesoftware.smack.Connection;

public interface ICallApi {
    /**
     * Quality codes run from 1 for good to 4 for extremely bad, with 5 meaning no data.
     */
    int NET_QUALITY_BAD = 3;
    int NET_QUALITY_EXTREMELY_BAD = 4;
    int NET_QUALITY_GOOD = 1;
    int NET_QUALITY_NORMAL = 2;
    int NET_QUALITY_NO_DATA = 5;

    /**
     * Accept the incoming call
     */
    public void acceptCall() throws CallException;

    @SuppressWarnings("deprecation")
    public void addCallListener(ICallListener listener);

    String getCurrentSessionId();

    /**
     * return the net flow statistics
     */
    public long getNetFlowStatistics();

    /**
     * To get the remote jingle protocol version information
     */
    public String getRemoteJingleVersion();

    int getState();

    int getVideoState();

    /**
     * Initialize the ICallApi instance
     */
    void init(Connection connection, Context context, CallConfiguration config);

    /**
     * Reset the jingle manager with the given connection
     */
    public void resetJingleManager(Context mContext, Connection mConnection);

    /**
     * end, cancel or reject call
     */
    void closeCall(final int hangupReason);

    public void rejectCall(int reason);

    @SuppressWarnings("deprecation")
    public void removeCallListener(ICallListener listener);

    public void sendSessionOnline(String lTo, String lSid) throws CommunicationException;

    void setAudioChangeListener(IAudioChangeListener AudioChangeListener);

    void setNetQualityWatchEnabled(boolean enabled);

    void setRequestAcceptRule(IRequestAcceptRule requestAcceptRule);

    void setVideoEventListener(IVideoEventListener videoEventListener);

    /**
     * start an audio-video call
     */
    public void vCall(String destination, String destinationDevice)
            throws CallException;

    /**
     * start an audio-only call
     */
    public void call(String destination, String destinationDevice)
            throws CallException;

    /**
     * Integer codes 0 to 8 for the steps of a call, plus 101 for not defined. The private
     * constructor keeps the class as a holder of constants only.
     */
    public static final class State {
        /** when the current call has been ended. */
        public static final int DISCONNECTED = 8;
        /** when the call is ending. */
        public static final int ENDING_CALL = 7;
        /** not defined. */
        public static final int NOT_DEFINED = 101;
        public static final int IN_CALL = 6;
        /** when received the call request and ring to the user. */
        public static final int INCOMING_CALL = 1;
        public static final int INCOMING_CALL_ANSWERING = 2;
        /** when making a call. */
        public static final int OUTGOING_CALL = 3;
        public static final int OUTGOING_CALL_CANCELING = 5;
        /** when dialed. */
        public static final int OUTGOING_CALL_RING_BACK = 4;
        public static final int READY_TO_CALL = 0;

        private State() {
        }

        /**
         * Each code from 0 to 8 maps to its constant's name, for example 4 gives
         * "OUTGOING_CALL_RING_BACK". Every other value, including 101 and negatives, falls to the
         * default and gives "NOT_DEFINED".
         */
        public static String toString(final int pState) {
            String txt = "NOT_DEFINED";
            switch (pState) {
                case 0:
                    txt = "READY_TO_CALL";
                    break;
                case 1:
                    txt = "INCOMING_CALL";
                    break;
                case 2:
                    txt = "INCOMING_CALL_ANSWERING";
                    break;
                case 3:
                    txt = "OUTGOING_CALL";
                    break;
                case 4:
                    txt = "OUTGOING_CALL_RING_BACK";
                    break;
                case 5:
                    txt = "OUTGOING_CALL_CANCELING";
                    break;
                case 6:
                    txt = "IN_CALL";
                    break;
                case 7:
                    txt = "ENDING_CALL";
                    break;
                case 8:
                    txt = "DISCONNECTED";
                    break;
                default:
                    txt = "NOT_DEFINED";
                    break;
            }
            return txt;
        }
    }

}
