/*
 * Keeps byte counters for a call's audio and video RTP and RTCP traffic in static fields and adds
 * them up on request. Audio totals read the four audio counters directly. Video totals add the
 * current-segment counters to the "Last" accumulators that saveLastVideoBytes fills, so bytes from
 * earlier video segments still count. resetCallStatistic sets every counter back to zero. The
 * audio and video getters also write their component values to the debug log.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import org.jivesoftware.smack.util.LogUtils;

public class CallStatistic {

    private static final String TAG = "CallStatistic";
    /**
     * The counters are static, so every caller in the process shares them, and nothing in this
     * class synchronizes access to them.
     */
    private static long mAudioBytesOfSentRTP = 0L;
    private static long mAudioBytesOfRcvdRTP = 0L;
    private static long mAudioBytesOfSentRTCP = 0L;
    private static long mAudioBytesOfRcvdRTCP = 0L;

    public static long getTotalAudioBytes() {
        LogUtils.d(TAG, "Audio Statistics:");
        LogUtils.d(TAG, "BytesOfSentRTP: " + mAudioBytesOfSentRTP + " , BytesOfRcvdRTP: "
                + mAudioBytesOfRcvdRTP);
        LogUtils.d(TAG, "BytesOfSentRTP: " + mAudioBytesOfSentRTCP + " , BytesOfRcvdRTP: "
                + mAudioBytesOfRcvdRTCP);

        // All four values are summed as a long, e.g. 1000 sent RTP + 2000 received RTP + 100 sent
        // RTCP + 200 received RTCP gives 3300.
        long totalAudioBytes = mAudioBytesOfSentRTP + mAudioBytesOfRcvdRTP + mAudioBytesOfSentRTCP
                + mAudioBytesOfRcvdRTCP;

        return totalAudioBytes;
    }

    public static long getTotalCallBytes() {
        // This calls both totals, so each call also writes both sets of debug log lines.
        return getTotalAudioBytes() + getTotalVideoBytes();
    }

    /**
     * Only the received RTP and RTCP counters are added; the sent counters are left out of this
     * figure.
     */
    public static long getTotalRecvAudioBytes() {
        long totalRcvdAudioBytes = mAudioBytesOfRcvdRTP + mAudioBytesOfRcvdRTCP;
        return totalRcvdAudioBytes;
    }

    private static long mVideoBytesOfSentRTP = 0L;
    private static long mVideoBytesOfRcvdRTP = 0L;
    private static long mVideoBytesOfSentRTCP = 0L;
    private static long mVideoBytesOfRcvdRTCP = 0L;

    /**
     * These accumulators hold video bytes from earlier segments, added in by saveLastVideoBytes,
     * while the four counters above hold only the active segment.
     */
    private static long mVideoBytesOfLastSentRTP = 0L;
    private static long mVideoBytesOfLastRcvdRTP = 0L;
    private static long mVideoBytesOfLastSentRTCP = 0L;
    private static long mVideoBytesOfLastRcvdRTCP = 0L;

    public static long getTotalVideoBytes() {
        long totalSentRTPBytes;
        long totalSentRTCPBytes;
        long totalRcvdRTPBytes;
        long totalRcvdRTCPBytes;
        // Each total is the current segment plus what was saved before, e.g. 500 sent RTP now plus
        // 1500 saved gives 2000.
        totalSentRTPBytes = mVideoBytesOfSentRTP + mVideoBytesOfLastSentRTP;
        totalRcvdRTPBytes = mVideoBytesOfRcvdRTP + mVideoBytesOfLastRcvdRTP;
        totalSentRTCPBytes = mVideoBytesOfSentRTCP + mVideoBytesOfLastSentRTCP;
        totalRcvdRTCPBytes = mVideoBytesOfRcvdRTCP + mVideoBytesOfLastRcvdRTCP;

        LogUtils.d(TAG, "Video Statistics:");
        LogUtils.d(TAG, "Current BytesOfSentRTP: " + mVideoBytesOfSentRTP
                + " , BytesOfRcvdRTP: " + mVideoBytesOfRcvdRTP);
        LogUtils.d(TAG, "Current BytesOfSentRTCP: " + mVideoBytesOfSentRTCP
                + " , BytesOfRcvdRTCP: " + mVideoBytesOfRcvdRTCP);
        LogUtils.d(TAG, "Total BytesOfSentRTP: " + totalSentRTPBytes + " , BytesOfRcvdRTP: "
                + totalRcvdRTPBytes);
        LogUtils.d(TAG,
                "Total BytesOfSentRTCP: " + totalSentRTCPBytes + " , BytesOfRcvdRTCP: "
                        + totalRcvdRTCPBytes);

        return totalSentRTPBytes + totalRcvdRTPBytes + totalSentRTCPBytes + totalRcvdRTCPBytes;
    }

    public static void resetCallStatistic() {
        mAudioBytesOfSentRTP = 0L;
        mAudioBytesOfRcvdRTP = 0L;
        mAudioBytesOfSentRTCP = 0L;
        mAudioBytesOfRcvdRTCP = 0L;

        mVideoBytesOfSentRTP = 0L;
        mVideoBytesOfRcvdRTP = 0L;
        mVideoBytesOfSentRTCP = 0L;
        mVideoBytesOfRcvdRTCP = 0L;

        mVideoBytesOfLastSentRTP = 0L;
        mVideoBytesOfLastRcvdRTP = 0L;
        mVideoBytesOfLastSentRTCP = 0L;
        mVideoBytesOfLastRcvdRTCP = 0L;
    }

    /**
     * The current counters are added into the accumulators before they are zeroed. Zeroing first
     * would lose the active segment's bytes. A second call with no new traffic adds zero, so
     * totals are not counted twice.
     */
    public static void saveLastVideoBytes() {
        mVideoBytesOfLastSentRTP += mVideoBytesOfSentRTP;
        mVideoBytesOfLastRcvdRTP += mVideoBytesOfRcvdRTP;
        mVideoBytesOfLastSentRTCP += mVideoBytesOfSentRTCP;
        mVideoBytesOfLastRcvdRTCP += mVideoBytesOfRcvdRTCP;

        mVideoBytesOfSentRTP = 0L;
        mVideoBytesOfRcvdRTP = 0L;
        mVideoBytesOfSentRTCP = 0L;
        mVideoBytesOfRcvdRTCP = 0L;
    }

}
