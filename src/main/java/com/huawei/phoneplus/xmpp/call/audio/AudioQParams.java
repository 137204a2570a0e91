/*
 * Carries one set of audio quality statistics between Android components as a Parcelable: buffer
 * length, active time, packet and byte counts in each direction, loss, round-trip time and jitter
 * figures, all as ints. An instance is built empty and filled through setters, built at once by
 * the sixteen-argument constructor, or rebuilt from a Parcel through CREATOR. writeToParcel and
 * the Parcel constructor must handle the sixteen fields in the same order, because a Parcel keeps
 * no field names.
 */
package com.huawei.phoneplus.xmpp.call.audio;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioQParams implements Parcelable {
    /**
     * Android looks up this public static CREATOR field by name to rebuild instances;
     * createFromParcel delegates to the package-private Parcel constructor, and newArray allocates
     * an array of the requested size with every slot null.
     */
    public static final Creator<AudioQParams> CREATOR = new Creator<AudioQParams>() {
        public final AudioQParams createFromParcel(Parcel source) {
            return new AudioQParams(source);
        }

        public final AudioQParams[] newArray(int size) {
            return new AudioQParams[size];
        }
    };
    /**
     * All sixteen fields are 0 when the no-argument constructor is used.
     */
    private int uiActiveTime;
    private int uiBufferLength;
    private int uiBytesReceived;
    private int uiBytesSent;
    private int uiJitter;
    private int uiJitterMax;
    private int uiPacketsDiscarded;
    private int uiPacketsLost;
    private int uiPacketsReceived;
    private int uiPacketsSent;
    private int ucNetLoss;

    private int ucNetLossMean;

    private int uiRtt;

    private int uiRttMax;

    private int uiRttMean;

    private int uiRttMin;

    /**
     * Leaves every statistic at 0 so that callers can fill in values through the setters.
     */
    public AudioQParams() {
    }

    /**
     * Parameter order differs from the field declaration order and matches the parcel order:
     * buffer length, active time, sent, received, loss, RTT, then jitter.
     */
    public AudioQParams(int uiBufferLength, int uiActiveTime, int uiPacketsSent, int uiBytesSent, int uiPacketsReceived, int uiBytesReceived, int uiPacketsLost, int uiPacketsDiscarded,
            int ucNetLoss, int ucNetLossMean, int uiRtt, int uiRttMean, int uiRttMax, int uiRttMin, int uiJitter, int uiJitterMax) {
        this.uiBufferLength = uiBufferLength;
        this.uiActiveTime = uiActiveTime;
        this.uiPacketsSent = uiPacketsSent;
        this.uiBytesSent = uiBytesSent;
        this.uiPacketsReceived = uiPacketsReceived;
        this.uiBytesReceived = uiBytesReceived;
        this.uiPacketsLost = uiPacketsLost;
        this.uiPacketsDiscarded = uiPacketsDiscarded;
        this.ucNetLoss = ucNetLoss;
        this.ucNetLossMean = ucNetLossMean;
        this.uiRtt = uiRtt;
        this.uiRttMean = uiRttMean;
        this.uiRttMax = uiRttMax;
        this.uiRttMin = uiRttMin;
        this.uiJitter = uiJitter;
        this.uiJitterMax = uiJitterMax;
    }

    /**
     * Reads sixteen ints in exactly the order writeToParcel writes them. Swapping any two reads
     * would silently put values into the wrong fields, for example RTT mean into RTT max, because
     * a Parcel holds bare ints with no field names.
     */
    AudioQParams(Parcel source) {
        this.uiBufferLength = source.readInt();
        this.uiActiveTime = source.readInt();
        this.uiPacketsSent = source.readInt();
        this.uiBytesSent = source.readInt();
        this.uiPacketsReceived = source.readInt();
        this.uiBytesReceived = source.readInt();
        this.uiPacketsLost = source.readInt();
        this.uiPacketsDiscarded = source.readInt();
        this.ucNetLoss = source.readInt();
        this.ucNetLossMean = source.readInt();
        this.uiRtt = source.readInt();
        this.uiRttMean = source.readInt();
        this.uiRttMax = source.readInt();
        this.uiRttMin = source.readInt();
        this.uiJitter = source.readInt();
        this.uiJitterMax = source.readInt();
    }

    /**
     * Returns 0 because the object holds no file descriptors or other special objects.
     */
    public int describeContents() {
        return 0;
    }

    public int getUcNetLoss() {
        return this.ucNetLoss;
    }

    public int getUcNetLossMean() {
        return this.ucNetLossMean;
    }

    public int getUiActiveTime() {
        return this.uiActiveTime;
    }

    public int getUiBufferLength() {
        return this.uiBufferLength;
    }

    public int getUiBytesReceived() {
        return this.uiBytesReceived;
    }

    public int getUiBytesSent() {
        return this.uiBytesSent;
    }

    public int getUiJitter() {
        return this.uiJitter;
    }

    public int getUiJitterMax() {
        return this.uiJitterMax;
    }

    public int getUiPacketsDiscarded() {
        return this.uiPacketsDiscarded;
    }

    public int getUiPacketsLost() {
        return this.uiPacketsLost;
    }

    public int getUiPacketsReceived() {
        return this.uiPacketsReceived;
    }

    public int getUiPacketsSent() {
        return this.uiPacketsSent;
    }

    public int getUiRtt() {
        return this.uiRtt;
    }

    public int getUiRttMax() {
        return this.uiRttMax;
    }

    public int getUiRttMean() {
        return this.uiRttMean;
    }

    public int getUiRttMin() {
        return this.uiRttMin;
    }

    /**
     * Setters store values as given, with no range check, so negative or out-of-range figures pass
     * through unchanged.
     */
    public void setUcNetLoss(int ucNetLoss) {
        this.ucNetLoss = ucNetLoss;
    }

    public void setUcNetLossMean(int ucNetLossMean) {
        this.ucNetLossMean = ucNetLossMean;
    }

    public void setUiActiveTime(int uiActiveTime) {
        this.uiActiveTime = uiActiveTime;
    }

    public void setUiBufferLength(int uiBufferLength) {
        this.uiBufferLength = uiBufferLength;
    }

    public void setUiBytesReceived(int uiBytesReceived) {
        this.uiBytesReceived = uiBytesReceived;
    }

    public void setUiBytesSent(int uiBytesSent) {
        this.uiBytesSent = uiBytesSent;
    }

    public void setUiJitter(int uiJitter) {
        this.uiJitter = uiJitter;
    }

    public void setUiJitterMax(int uiJitterMax) {
        this.uiJitterMax = uiJitterMax;
    }

    public void setUiPacketsDiscarded(int uiPacketsDiscarded) {
        this.uiPacketsDiscarded = uiPacketsDiscarded;
    }

    public void setUiPacketsLost(int uiPacketsLost) {
        this.uiPacketsLost = uiPacketsLost;
    }

    public void setUiPacketsReceived(int uiPacketsReceived) {
        this.uiPacketsReceived = uiPacketsReceived;
    }

    public void setUiPacketsSent(int uiPacketsSent) {
        this.uiPacketsSent = uiPacketsSent;
    }

    public void setUiRtt(int uiRtt) {
        this.uiRtt = uiRtt;
    }

    public void setUiRttMax(int uiRttMax) {
        this.uiRttMax = uiRttMax;
    }

    public void setUiRttMean(int uiRttMean) {
        this.uiRttMean = uiRttMean;
    }

    public void setUiRttMin(int uiRttMin) {
        this.uiRttMin = uiRttMin;
    }

    /**
     * Builds one line of name=value pairs in alphabetical field order, each pair starting with a
     * comma, so the text itself starts with a comma. For example, a fresh instance yields
     * ",ucNetLoss=0,ucNetLossMean=0," and so on, ending in ",uiRttMin=0".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(",ucNetLoss=").append(this.ucNetLoss).append(",ucNetLossMean=").append(this.ucNetLossMean).append(",uiActiveTime=").append(this.uiActiveTime).append(",uiBufferLength=")
                .append(this.uiBufferLength).append(",uiBytesReceived=").append(this.uiBytesReceived).append(",uiBytesSent=").append(this.uiBytesSent).append(",uiJitter=").append(this.uiJitter)
                .append(",uiJitterMax=").append(this.uiJitterMax).append(",uiPacketsDiscarded=").append(this.uiPacketsDiscarded).append(",uiPacketsLost=").append(this.uiPacketsLost)
                .append(",uiPacketsReceived=").append(this.uiPacketsReceived).append(",uiPacketsSent=").append(this.uiPacketsSent).append(",uiRtt=").append(this.uiRtt).append(",uiRttMax=")
                .append(this.uiRttMax).append(",uiRttMean=").append(this.uiRttMean).append(",uiRttMin=").append(this.uiRttMin).toString();
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them, and ignores flags. A
     * new field must be added at the matching position in both methods, or every later value
     * shifts by one.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uiBufferLength);
        dest.writeInt(this.uiActiveTime);
        dest.writeInt(this.uiPacketsSent);
        dest.writeInt(this.uiBytesSent);
        dest.writeInt(this.uiPacketsReceived);
        dest.writeInt(this.uiBytesReceived);
        dest.writeInt(this.uiPacketsLost);
        dest.writeInt(this.uiPacketsDiscarded);
        dest.writeInt(this.ucNetLoss);
        dest.writeInt(this.ucNetLossMean);
        dest.writeInt(this.uiRtt);
        dest.writeInt(this.uiRttMean);
        dest.writeInt(this.uiRttMax);
        dest.writeInt(this.uiRttMin);
        dest.writeInt(this.uiJitter);
        dest.writeInt(this.uiJitterMax);
    }
}
