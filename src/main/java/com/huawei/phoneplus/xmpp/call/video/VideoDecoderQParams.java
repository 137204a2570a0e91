/*
 * Carries a fixed set of 24 integer statistics in one object that Android can pass between
 * components as a Parcelable. Callers fill it through the setters, or leave fields at the zero
 * defaults of the no-argument constructor. writeToParcel then flattens every field as one int, and
 * CREATOR rebuilds a copy on the receiving side through the package-private Parcel constructor.
 * Write order and read order must stay identical field for field.
 */
package com.huawei.phoneplus.xmpp.call.video;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDecoderQParams implements Parcelable {
    /**
     * Every field is a plain int with no range check. The eight unprefixed fields come first, then
     * the local_ group, then the remote_ group, and this declaration order is also the order
     * inside the parcel.
     */
    private int eCodecType;
    private int iImageWidth;
    private int iImageHeight;
    private int uiRecvFramerate;//整型 
    private int uiRecvBitrate;
    private int stRealTimeBW;
    private int uiBytesReceived;
    private int uiPacketReceived;
    /**
     * The local_ and remote_ groups use the same eight names in the same order. Each value is
     * stored on its own, and nothing here derives one group from the other.
     */
    private int local_usFractionLost;
    private int local_uiCumulativeLost;
    private int local_uiExtendedMaxSeqNum;
    private int local_uiJitter;
    private int local_iRTT;
    private int local_continueLossMax;
    private int local_residualPacketLost;
    private int local_residualFrameLost;
    private int remote_usFractionLost;
    private int remote_uiCumulativeLost;
    private int remote_uiExtendedMaxSeqNum;
    private int remote_uiJitter;
    private int remote_iRTT;
    private int remote_continueLossMax;
    private int remote_residualPacketLost;
    private int remote_residualFrameLost;

    /**
     * All 24 fields start at 0, so an instance parceled before any setter runs yields 24 zero
     * ints.
     */
    public VideoDecoderQParams() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints are written, so the parcel never holds file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 24 ints, 96 bytes of payload, in declaration order and ignores flags. The Parcel
        // constructor must read them back in exactly this order. If one field is inserted in only
        // one of the two methods, every later value shifts into the wrong field without any error.
        dest.writeInt(eCodecType);
        dest.writeInt(iImageWidth);
        dest.writeInt(iImageHeight);
        dest.writeInt(uiRecvFramerate);
        dest.writeInt(uiRecvBitrate);
        dest.writeInt(stRealTimeBW);
        dest.writeInt(uiBytesReceived);
        dest.writeInt(uiPacketReceived);
        dest.writeInt(local_usFractionLost);
        dest.writeInt(local_uiCumulativeLost);
        dest.writeInt(local_uiExtendedMaxSeqNum);
        dest.writeInt(local_uiJitter);
        dest.writeInt(local_iRTT);
        dest.writeInt(local_continueLossMax);
        dest.writeInt(local_residualPacketLost);
        dest.writeInt(local_residualFrameLost);
        dest.writeInt(remote_usFractionLost);
        dest.writeInt(remote_uiCumulativeLost);
        dest.writeInt(remote_uiExtendedMaxSeqNum);
        dest.writeInt(remote_uiJitter);
        dest.writeInt(remote_iRTT);
        dest.writeInt(remote_continueLossMax);
        dest.writeInt(remote_residualPacketLost);
        dest.writeInt(remote_residualFrameLost);
    }

    /**
     * Android looks up this public static final field by name when it unparcels the class, for
     * example from a Bundle. Removing or renaming it makes reading the object fail at run time.
     */
    public static final Parcelable.Creator<VideoDecoderQParams> CREATOR = new Parcelable.Creator<VideoDecoderQParams>() {
        public final VideoDecoderQParams createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes exactly 24 ints from the current
            // read position.
            return new VideoDecoderQParams(in);
        }

        public final VideoDecoderQParams[] newArray(int size) {
            // Returns an array of the requested size whose entries are all null; the framework
            // fills it when reading typed arrays.
            return new VideoDecoderQParams[size];
        }
    };

    /**
     * Package-private, so code outside this package gets parceled instances only through CREATOR.
     * It reads the ints in the order writeToParcel wrote them. For example, the ninth int read
     * becomes local_usFractionLost because it was the ninth written.
     */
    VideoDecoderQParams(Parcel in) {
        this.eCodecType = in.readInt();
        this.iImageWidth = in.readInt();
        this.iImageHeight = in.readInt();
        this.uiRecvFramerate = in.readInt();
        this.uiRecvBitrate = in.readInt();
        this.stRealTimeBW = in.readInt();
        this.uiBytesReceived = in.readInt();
        this.uiPacketReceived = in.readInt();
        this.local_usFractionLost = in.readInt();
        this.local_uiCumulativeLost = in.readInt();
        this.local_uiExtendedMaxSeqNum = in.readInt();
        this.local_uiJitter = in.readInt();
        this.local_iRTT = in.readInt();
        this.local_continueLossMax = in.readInt();
        this.local_residualPacketLost = in.readInt();
        this.local_residualFrameLost = in.readInt();
        this.remote_usFractionLost = in.readInt();
        this.remote_uiCumulativeLost = in.readInt();
        this.remote_uiExtendedMaxSeqNum = in.readInt();
        this.remote_uiJitter = in.readInt();
        this.remote_iRTT = in.readInt();
        this.remote_continueLossMax = in.readInt();
        this.remote_residualPacketLost = in.readInt();
        this.remote_residualFrameLost = in.readInt();
    }

    public String toString() {
        // Prints no statistic. It returns Object's class-name-and-hash form, so logging this
        // object shows no field values.
        return super.toString();
    }

    /**
     * Each getter and setter below is direct field access with no validation. Any int, including a
     * negative one, is stored and parceled as given.
     */
    public int geteCodecType() {
        return eCodecType;
    }

    public void seteCodecType(int eCodecType) {
        this.eCodecType = eCodecType;
    }

    public int getiImageWidth() {
        return iImageWidth;
    }

    public void setiImageWidth(int iImageWidth) {
        this.iImageWidth = iImageWidth;
    }

    public int getiImageHeight() {
        return iImageHeight;
    }

    public void setiImageHeight(int iImageHeight) {
        this.iImageHeight = iImageHeight;
    }

    public int getUiRecvFramerate() {
        return uiRecvFramerate;
    }

    public void setUiRecvFramerate(int uiRecvFramerate) {
        this.uiRecvFramerate = uiRecvFramerate;
    }

    public int getUiRecvBitrate() {
        return uiRecvBitrate;
    }

    public void setUiRecvBitrate(int uiRecvBitrate) {
        this.uiRecvBitrate = uiRecvBitrate;
    }

    public int getStRealTimeBW() {
        return stRealTimeBW;
    }

    public void setStRealTimeBW(int stRealTimeBW) {
        this.stRealTimeBW = stRealTimeBW;
    }

    public int getUiBytesReceived() {
        return uiBytesReceived;
    }

    public void setUiBytesReceived(int uiBytesReceived) {
        this.uiBytesReceived = uiBytesReceived;
    }

    public int getUiPacketReceived() {
        return uiPacketReceived;
    }

    public void setUiPacketReceived(int uiPacketReceived) {
        this.uiPacketReceived = uiPacketReceived;
    }

    public int getLocal_usFractionLost() {
        return local_usFractionLost;
    }

    public void setLocal_usFractionLost(int local_usFractionLost) {
        this.local_usFractionLost = local_usFractionLost;
    }

    public int getLocal_uiCumulativeLost() {
        return local_uiCumulativeLost;
    }

    public void setLocal_uiCumulativeLost(int local_uiCumulativeLost) {
        this.local_uiCumulativeLost = local_uiCumulativeLost;
    }

    public int getLocal_uiExtendedMaxSeqNum() {
        return local_uiExtendedMaxSeqNum;
    }

    public void setLocal_uiExtendedMaxSeqNum(int local_uiExtendedMaxSeqNum) {
        this.local_uiExtendedMaxSeqNum = local_uiExtendedMaxSeqNum;
    }

    public int getLocal_uiJitter() {
        return local_uiJitter;
    }

    public void setLocal_uiJitter(int local_uiJitter) {
        this.local_uiJitter = local_uiJitter;
    }

    public int getLocal_iRTT() {
        return local_iRTT;
    }

    public void setLocal_iRTT(int local_iRTT) {
        this.local_iRTT = local_iRTT;
    }

    public int getLocal_continueLossMax() {
        return local_continueLossMax;
    }

    public void setLocal_continueLossMax(int local_continueLossMax) {
        this.local_continueLossMax = local_continueLossMax;
    }

    public int getLocal_residualPacketLost() {
        return local_residualPacketLost;
    }

    public void setLocal_residualPacketLost(int local_residualPacketLost) {
        this.local_residualPacketLost = local_residualPacketLost;
    }

    public int getLocal_residualFrameLost() {
        return local_residualFrameLost;
    }

    public void setLocal_residualFrameLost(int local_residualFrameLost) {
        this.local_residualFrameLost = local_residualFrameLost;
    }

    public int getRemote_usFractionLost() {
        return remote_usFractionLost;
    }

    public void setRemote_usFractionLost(int remote_usFractionLost) {
        this.remote_usFractionLost = remote_usFractionLost;
    }

    public int getRemote_uiCumulativeLost() {
        return remote_uiCumulativeLost;
    }

    public void setRemote_uiCumulativeLost(int remote_uiCumulativeLost) {
        this.remote_uiCumulativeLost = remote_uiCumulativeLost;
    }

    public int getRemote_uiExtendedMaxSeqNum() {
        return remote_uiExtendedMaxSeqNum;
    }

    public void setRemote_uiExtendedMaxSeqNum(int remote_uiExtendedMaxSeqNum) {
        this.remote_uiExtendedMaxSeqNum = remote_uiExtendedMaxSeqNum;
    }

    public int getRemote_uiJitter() {
        return remote_uiJitter;
    }

    public void setRemote_uiJitter(int remote_uiJitter) {
        this.remote_uiJitter = remote_uiJitter;
    }

    public int getRemote_iRTT() {
        return remote_iRTT;
    }

    public void setRemote_iRTT(int remote_iRTT) {
        this.remote_iRTT = remote_iRTT;
    }

    public int getRemote_continueLossMax() {
        return remote_continueLossMax;
    }

    public void setRemote_continueLossMax(int remote_continueLossMax) {
        this.remote_continueLossMax = remote_continueLossMax;
    }

    public int getRemote_residualPacketLost() {
        return remote_residualPacketLost;
    }

    public void setRemote_residualPacketLost(int remote_residualPacketLost) {
        this.remote_residualPacketLost = remote_residualPacketLost;
    }

    /**
     * remote_residualFrameLost is the last value written and read. A new field placed after it has
     * to be appended at the end of both writeToParcel and the Parcel constructor.
     */
    public int getRemote_residualFrameLost() {
        return remote_residualFrameLost;
    }

    public void setRemote_residualFrameLost(int remote_residualFrameLost) {
        this.remote_residualFrameLost = remote_residualFrameLost;
    }


}
