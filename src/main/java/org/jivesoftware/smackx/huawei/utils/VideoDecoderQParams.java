/*
 * Carries one snapshot of video receive statistics as plain int fields with getters and setters: a
 * decoder block followed by local and remote loss, jitter and round-trip figures. Implementing
 * Android's Parcelable lets the object be flattened into a Parcel and rebuilt. writeToParcel
 * writes all 24 ints in a fixed order, and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Values are stored exactly as given; nothing here
 * checks ranges or derives one field from another.
 */
package org.jivesoftware.smackx.huawei.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDecoderQParams implements Parcelable {
    /**
     * The first eight fields describe the decoded stream as a whole and are parcelled first; the
     * reader matches each value by its position in that sequence, not by its name.
     */
    private int eCodecType;
    private int iImageWidth;
    private int iImageHeight;
    private int uiRecvFramerate;
    private int uiRecvBitrate;
    private int stRealTimeBW;
    private int uiBytesReceived;
    private int uiPacketReceived;
    private int local_usFractionLost;
    private int local_uiCumulativeLost;
    private int local_uiExtendedMaxSeqNum;
    private int local_uiJitter;
    private int local_iRTT;
    private int local_continueLossMax;
    private int local_residualPacketLost;
    private int local_residualFrameLost;

    /**
     * The remote block mirrors the local block field for field and is parcelled after it in the
     * same internal order, so local and remote values are told apart only by position.
     */
    private int remote_usFractionLost;
    private int remote_uiCumulativeLost;
    private int remote_uiExtendedMaxSeqNum;
    private int remote_uiJitter;
    private int remote_iRTT;
    private int remote_continueLossMax;
    private int remote_residualPacketLost;
    private int remote_residualFrameLost;


    public int getLocal_continueLossMax() {
        return local_continueLossMax;
    }

    public int getLocal_iRTT() {
        return local_iRTT;
    }

    public int getLocal_residualFrameLost() {
        return local_residualFrameLost;
    }

    public int getLocal_residualPacketLost() {
        return local_residualPacketLost;
    }

    public int getLocal_uiCumulativeLost() {
        return local_uiCumulativeLost;
    }

    public int getLocal_uiExtendedMaxSeqNum() {
        return local_uiExtendedMaxSeqNum;
    }

    public int getLocal_uiJitter() {
        return local_uiJitter;
    }

    public int getLocal_usFractionLost() {
        return local_usFractionLost;
    }

    public int getRemote_continueLossMax() {
        return remote_continueLossMax;
    }

    public int getRemote_iRTT() {
        return remote_iRTT;
    }

    public int getRemote_residualFrameLost() {
        return remote_residualFrameLost;
    }

    public int getRemote_residualPacketLost() {
        return remote_residualPacketLost;
    }

    public int getRemote_uiCumulativeLost() {
        return remote_uiCumulativeLost;
    }

    public int getRemote_uiExtendedMaxSeqNum() {
        return remote_uiExtendedMaxSeqNum;
    }

    public int getRemote_uiJitter() {
        return remote_uiJitter;
    }

    public int getRemote_usFractionLost() {
        return remote_usFractionLost;
    }

    public int getStRealTimeBW() {
        return stRealTimeBW;
    }

    public int getUiBytesReceived() {
        return uiBytesReceived;
    }

    public int getUiPacketReceived() {
        return uiPacketReceived;
    }

    public int getUiRecvBitrate() {
        return uiRecvBitrate;
    }

    public int getUiRecvFramerate() {
        return uiRecvFramerate;
    }

    public int geteCodecType() {
        return eCodecType;
    }

    public int getiImageHeight() {
        return iImageHeight;
    }

    public int getiImageWidth() {
        return iImageWidth;
    }

    public void setLocal_continueLossMax(int local_continueLossMax) {
        this.local_continueLossMax = local_continueLossMax;
    }

    public void setLocal_iRTT(int local_iRTT) {
        this.local_iRTT = local_iRTT;
    }

    public void setLocal_residualFrameLost(int local_residualFrameLost) {
        this.local_residualFrameLost = local_residualFrameLost;
    }

    public void setLocal_residualPacketLost(int local_residualPacketLost) {
        this.local_residualPacketLost = local_residualPacketLost;
    }

    public void setLocal_uiCumulativeLost(int local_uiCumulativeLost) {
        this.local_uiCumulativeLost = local_uiCumulativeLost;
    }

    public void setLocal_uiExtendedMaxSeqNum(int local_uiExtendedMaxSeqNum) {
        this.local_uiExtendedMaxSeqNum = local_uiExtendedMaxSeqNum;
    }

    public void setLocal_uiJitter(int local_uiJitter) {
        this.local_uiJitter = local_uiJitter;
    }

    public void setLocal_usFractionLost(int local_usFractionLost) {
        this.local_usFractionLost = local_usFractionLost;
    }

    public void setRemote_continueLossMax(int remote_continueLossMax) {
        this.remote_continueLossMax = remote_continueLossMax;
    }

    public void setRemote_iRTT(int remote_iRTT) {
        this.remote_iRTT = remote_iRTT;
    }

    public void setRemote_residualFrameLost(int remote_residualFrameLost) {
        this.remote_residualFrameLost = remote_residualFrameLost;
    }

    public void setRemote_residualPacketLost(int remote_residualPacketLost) {
        this.remote_residualPacketLost = remote_residualPacketLost;
    }

    public void setRemote_uiCumulativeLost(int remote_uiCumulativeLost) {
        this.remote_uiCumulativeLost = remote_uiCumulativeLost;
    }

    public void setRemote_uiExtendedMaxSeqNum(int remote_uiExtendedMaxSeqNum) {
        this.remote_uiExtendedMaxSeqNum = remote_uiExtendedMaxSeqNum;
    }

    public void setRemote_uiJitter(int remote_uiJitter) {
        this.remote_uiJitter = remote_uiJitter;
    }

    public void setRemote_usFractionLost(int remote_usFractionLost) {
        this.remote_usFractionLost = remote_usFractionLost;
    }

    public void setStRealTimeBW(int stRealTimeBW) {
        this.stRealTimeBW = stRealTimeBW;
    }

    public void setUiBytesReceived(int uiBytesReceived) {
        this.uiBytesReceived = uiBytesReceived;
    }

    public void setUiPacketReceived(int uiPacketReceived) {
        this.uiPacketReceived = uiPacketReceived;
    }

    public void setUiRecvBitrate(int uiRecvBitrate) {
        this.uiRecvBitrate = uiRecvBitrate;
    }

    public void setUiRecvFramerate(int uiRecvFramerate) {
        this.uiRecvFramerate = uiRecvFramerate;
    }

    public void seteCodecType(int eCodecType) {
        this.eCodecType = eCodecType;
    }

    public void setiImageHeight(int iImageHeight) {
        this.iImageHeight = iImageHeight;
    }

    public void setiImageWidth(int iImageWidth) {
        this.iImageWidth = iImageWidth;
    }

    /**
     * Returns the default form from Object, the class name and hash code, so printing this object
     * shows none of the statistics.
     */
    @Override
    public String toString() {
        return super.toString();
    }


    /**
     * Android looks up this public static field by name when rebuilding the object;
     * createFromParcel hands the parcel to the private constructor, which consumes the 24 ints.
     */
    public static final Parcelable.Creator<VideoDecoderQParams> CREATOR = new Parcelable.Creator<VideoDecoderQParams>() {

        public VideoDecoderQParams createFromParcel(Parcel paramParcel) {
            return new VideoDecoderQParams(paramParcel);
        }

        // Returns an array of the requested size whose slots are all null, for Android to fill
        // when reading arrays of this type.
        public VideoDecoderQParams[] newArray(int paramInt) {
            return new VideoDecoderQParams[paramInt];
        }
    };

    /**
     * Zero means the parcelled form holds no file descriptors, which matches a layout made only of
     * ints.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. The write order here is the parcelled layout, so adding,
     * removing or moving a field needs the same change in the Parcel constructor, or every later
     * value lands in the wrong field; for example, swapping width and height here alone would turn
     * a 1280x720 frame into 720x1280 when read back.
     */
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        paramParcel.writeInt(this.eCodecType);
        paramParcel.writeInt(this.iImageWidth);
        paramParcel.writeInt(this.iImageHeight);
        paramParcel.writeInt(this.uiRecvFramerate);
        paramParcel.writeInt(this.uiRecvBitrate);
        paramParcel.writeInt(this.stRealTimeBW);
        paramParcel.writeInt(this.uiBytesReceived);
        paramParcel.writeInt(this.uiPacketReceived);
        paramParcel.writeInt(this.local_usFractionLost);
        paramParcel.writeInt(this.local_uiCumulativeLost );
        paramParcel.writeInt(this.local_uiExtendedMaxSeqNum );
        paramParcel.writeInt(this.local_uiJitter);
        paramParcel.writeInt(this.local_iRTT);
        paramParcel.writeInt(this.local_continueLossMax);
        paramParcel.writeInt(this.local_residualPacketLost);
        paramParcel.writeInt(this.local_residualFrameLost);
        paramParcel.writeInt(this.remote_usFractionLost);
        paramParcel.writeInt(this.remote_uiCumulativeLost );
        paramParcel.writeInt(this.remote_uiExtendedMaxSeqNum );
        paramParcel.writeInt(this.remote_uiJitter);
        paramParcel.writeInt(this.remote_iRTT);
        paramParcel.writeInt(this.remote_continueLossMax);
        paramParcel.writeInt(this.remote_residualPacketLost);
        paramParcel.writeInt(this.remote_residualFrameLost);
    }

    /**
     * Leaves every field at zero until the setters fill it, which is the state needed before
     * parcelling a fresh snapshot.
     */
    public VideoDecoderQParams(){

    }

    /**
     * Reads the ints in exactly the order writeToParcel wrote them; a null parcel is accepted and
     * yields an object whose fields are all zero, the same as the public constructor.
     */
    private VideoDecoderQParams(Parcel paramParcel) {
        if (paramParcel != null){
            this.eCodecType = paramParcel.readInt();
            this.iImageWidth = paramParcel.readInt();;
            this.iImageHeight = paramParcel.readInt();
            this.uiRecvFramerate = paramParcel.readInt();
            this.uiRecvBitrate = paramParcel.readInt();;
            this.stRealTimeBW = paramParcel.readInt();;
            this.uiBytesReceived = paramParcel.readInt();;
            this.uiPacketReceived = paramParcel.readInt();;
            // The local block starts at the ninth int, directly after the eight decoder values,
            // and the remote block starts at the seventeenth.
            this.local_usFractionLost = paramParcel.readInt();
            this.local_uiCumulativeLost =  paramParcel.readInt();
            this.local_uiExtendedMaxSeqNum =  paramParcel.readInt();
            this.local_uiJitter = paramParcel.readInt();
            this.local_iRTT = paramParcel.readInt();
            this.local_continueLossMax = paramParcel.readInt();
            this.local_residualPacketLost = paramParcel.readInt();
            this.local_residualFrameLost = paramParcel.readInt();
            this.remote_usFractionLost= paramParcel.readInt();
            this.remote_uiCumulativeLost =  paramParcel.readInt();
            this.remote_uiExtendedMaxSeqNum =  paramParcel.readInt();
            this.remote_uiJitter = paramParcel.readInt();
            this.remote_iRTT =  paramParcel.readInt();
            this.remote_continueLossMax =  paramParcel.readInt();
            this.remote_residualPacketLost =  paramParcel.readInt();
            this.remote_residualFrameLost = paramParcel.readInt();
        }
    }
  
}
