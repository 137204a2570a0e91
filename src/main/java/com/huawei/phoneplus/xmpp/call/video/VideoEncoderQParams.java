/*
 * Holds a fixed set of 14 integer statistics and makes them transferable between Android
 * components as a Parcelable. Values go in through the setters. writeToParcel flattens each field
 * as one int, and CREATOR rebuilds a copy through the package-private Parcel constructor, which
 * reads them back in the same order.
 */
package com.huawei.phoneplus.xmpp.call.video;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoEncoderQParams implements Parcelable{
    /**
     * All fields are int whatever their prefix, so nothing is narrowed on set or on parceling.
     * Declaration order matches both the write order and the read order.
     */
    private int eCodecType;
    private int iEncWidth;
    private int iEncHeight;
    private int iEncFramerate;
    private int iEncBitrate;
    private int iEncodedKeyFrameNum;
    private int iEncodedNonKeyFrameNum;
    private int ucRefFrameFecRate;
    private int ucNonRefFrameFecRate;
    private int ucFecFilterLoss;
    private int ucMaxContinueLostPacketsNum;
    private int uiSendBitrate;
    private int uiSendPackets;
    private int uiSendBytes;

    /**
     * All 14 fields start at 0 until a setter changes them.
     */
    public VideoEncoderQParams() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 14 ints, 56 bytes of payload, in declaration order and ignores flags. The Parcel
        // constructor must read them in this same order. Adding a field in only one place shifts
        // every later value into the wrong field.
        dest.writeInt(eCodecType);
        dest.writeInt(iEncWidth);
        dest.writeInt(iEncHeight);
        dest.writeInt(iEncFramerate);
        dest.writeInt(iEncBitrate);
        dest.writeInt(iEncodedKeyFrameNum);
        dest.writeInt(iEncodedNonKeyFrameNum);
        dest.writeInt(ucRefFrameFecRate);
        dest.writeInt(ucNonRefFrameFecRate);
        dest.writeInt(ucFecFilterLoss);
        dest.writeInt(ucMaxContinueLostPacketsNum);
        dest.writeInt(uiSendBitrate);
        dest.writeInt(uiSendPackets);
        dest.writeInt(uiSendBytes);
        
    }
    
    /**
     * Android needs this field under exactly this name to rebuild instances from a Parcel.
     * newArray returns an array whose entries are all null.
     */
    public static final Parcelable.Creator<VideoEncoderQParams> CREATOR =  new Parcelable.Creator<VideoEncoderQParams>() {
        public final VideoEncoderQParams createFromParcel(Parcel in) {
            return new VideoEncoderQParams(in);
        }
        public final VideoEncoderQParams[] newArray(int size) {
            return new VideoEncoderQParams[size];
        }
    };
    
    /**
     * Reached from outside the package only through CREATOR. It reads the 14 ints positionally.
     * For example, the seventh int read becomes iEncodedNonKeyFrameNum because it was the seventh
     * written.
     */
    VideoEncoderQParams(Parcel in){
        this.eCodecType = in.readInt();
        this.iEncWidth = in.readInt();
        this.iEncHeight = in.readInt();
        this.iEncFramerate = in.readInt();
        this.iEncBitrate = in.readInt();
        this.iEncodedKeyFrameNum = in.readInt();
        this.iEncodedNonKeyFrameNum = in.readInt();
        this.ucRefFrameFecRate = in.readInt();
        this.ucNonRefFrameFecRate = in.readInt();
        this.ucFecFilterLoss = in.readInt();
        this.ucMaxContinueLostPacketsNum = in.readInt();
        this.uiSendBitrate = in.readInt();
        this.uiSendPackets = in.readInt();
        this.uiSendBytes = in.readInt();
    }

    /**
     * The accessors are plain field access with no checks. Unlike VideoDecoderQParams, this class
     * does not override toString.
     */
    public int geteCodecType() {
        return eCodecType;
    }

    public void seteCodecType(int eCodecType) {
        this.eCodecType = eCodecType;
    }

    public int getiEncWidth() {
        return iEncWidth;
    }

    public void setiEncWidth(int iEncWidth) {
        this.iEncWidth = iEncWidth;
    }

    public int getiEncHeight() {
        return iEncHeight;
    }

    public void setiEncHeight(int iEncHeight) {
        this.iEncHeight = iEncHeight;
    }

    public int getiEncFramerate() {
        return iEncFramerate;
    }

    public void setiEncFramerate(int iEncFramerate) {
        this.iEncFramerate = iEncFramerate;
    }

    public int getiEncBitrate() {
        return iEncBitrate;
    }

    public void setiEncBitrate(int iEncBitrate) {
        this.iEncBitrate = iEncBitrate;
    }

    public int getiEncodedKeyFrameNum() {
        return iEncodedKeyFrameNum;
    }

    public void setiEncodedKeyFrameNum(int iEncodedKeyFrameNum) {
        this.iEncodedKeyFrameNum = iEncodedKeyFrameNum;
    }

    public int getiEncodedNonKeyFrameNum() {
        return iEncodedNonKeyFrameNum;
    }

    public void setiEncodedNonKeyFrameNum(int iEncodedNonKeyFrameNum) {
        this.iEncodedNonKeyFrameNum = iEncodedNonKeyFrameNum;
    }

    public int getUcRefFrameFecRate() {
        return ucRefFrameFecRate;
    }

    public void setUcRefFrameFecRate(int ucRefFrameFecRate) {
        this.ucRefFrameFecRate = ucRefFrameFecRate;
    }

    public int getUcNonRefFrameFecRate() {
        return ucNonRefFrameFecRate;
    }

    public void setUcNonRefFrameFecRate(int ucNonRefFrameFecRate) {
        this.ucNonRefFrameFecRate = ucNonRefFrameFecRate;
    }

    public int getUcFecFilterLoss() {
        return ucFecFilterLoss;
    }

    public void setUcFecFilterLoss(int ucFecFilterLoss) {
        this.ucFecFilterLoss = ucFecFilterLoss;
    }

    public int getUcMaxContinueLostPacketsNum() {
        return ucMaxContinueLostPacketsNum;
    }

    public void setUcMaxContinueLostPacketsNum(int ucMaxContinueLostPacketsNum) {
        this.ucMaxContinueLostPacketsNum = ucMaxContinueLostPacketsNum;
    }

    /**
     * uiSendBitrate, uiSendPackets and uiSendBytes are independent fields. None is computed from
     * another here, and no relation between them is enforced.
     */
    public int getUiSendBitrate() {
        return uiSendBitrate;
    }

    public void setUiSendBitrate(int uiSendBitrate) {
        this.uiSendBitrate = uiSendBitrate;
    }

    public int getUiSendPackets() {
        return uiSendPackets;
    }

    public void setUiSendPackets(int uiSendPackets) {
        this.uiSendPackets = uiSendPackets;
    }

    public int getUiSendBytes() {
        return uiSendBytes;
    }

    public void setUiSendBytes(int uiSendBytes) {
        this.uiSendBytes = uiSendBytes;
    }

}
