/*
 * Carries fourteen integer video encoder counters and settings between Android components as a
 * Parcelable. Callers fill it through the no-argument constructor and the setters. writeToParcel
 * flattens every field as a plain int in a fixed order, and CREATOR rebuilds an instance by
 * reading that same order back through the private Parcel constructor. The Parcel stores no field
 * names, so the write list and the read list must stay in lockstep: adding, removing or reordering
 * a field on only one side shifts every later value into the wrong field.
 */
package org.jivesoftware.smackx.huawei.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoEncoderQParams implements Parcelable {

    /**
     * Android looks up this static CREATOR field by name when it unparcels the class, so renaming
     * or removing it makes unmarshalling fail at runtime.
     */
    public static final Creator<VideoEncoderQParams> CREATOR = new Creator<VideoEncoderQParams>() {

        @Override
        public VideoEncoderQParams createFromParcel(Parcel source) {
            return new VideoEncoderQParams(source);
        }

        @Override
        public VideoEncoderQParams[] newArray(int size) {
            return new VideoEncoderQParams[size];
        }

    };

    /**
     * Every field defaults to zero. The declaration order here is not the wire order;
     * writeToParcel alone defines that.
     */
    private int iEncodedKeyFrameNum;
    private int iEncodedNonKeyFrameNum;
    private int iEncWidth;
    private int iEncHeight;
    private int iEncFramerate;
    private int iEncBitrate;
    private int eCodecType;

    private int ucRefFrameFecRate;
    private int ucNonRefFrameFecRate;
    private int ucFecFilterLoss;
    private int ucMaxContinueLostPacketsNum;

    private int uiSendBitrate;
    private int uiSendPackets;
    private int uiSendBytes;

    public VideoEncoderQParams() {
        super();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, starting with eCodecType and
     * ending with uiSendBytes. With a null parcel nothing is read and every field stays zero.
     */
    private VideoEncoderQParams(Parcel parcel) {
        if (parcel != null) {
            eCodecType = parcel.readInt();
            iEncWidth = parcel.readInt();
            iEncHeight = parcel.readInt();
            iEncFramerate = parcel.readInt();
            iEncBitrate = parcel.readInt();
            iEncodedKeyFrameNum = parcel.readInt();
            iEncodedNonKeyFrameNum = parcel.readInt();
            ucRefFrameFecRate = parcel.readInt();
            ucNonRefFrameFecRate = parcel.readInt();
            ucFecFilterLoss = parcel.readInt();
            ucMaxContinueLostPacketsNum = parcel.readInt();
            uiSendBitrate = parcel.readInt();
            uiSendPackets = parcel.readInt();
            uiSendBytes = parcel.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getUcFecFilterLoss() {
        return this.ucFecFilterLoss;
    }

    public int getUcMaxContinueLostPacketsNum() {
        return this.ucMaxContinueLostPacketsNum;
    }

    public int getUcNonRefFrameFecRate() {
        return this.ucNonRefFrameFecRate;
    }

    public int getUcRefFrameFecRate() {
        return this.ucRefFrameFecRate;
    }

    public int getUiSendBitrate() {
        return this.uiSendBitrate;
    }

    public int getUiSendBytes() {
        return this.uiSendBytes;
    }

    public int getUiSendPackets() {
        return this.uiSendPackets;
    }

    public int geteCodecType() {
        return this.eCodecType;
    }

    public int getiEncBitrate() {
        return this.iEncBitrate;
    }

    public int getiEncFramerate() {
        return this.iEncFramerate;
    }

    public int getiEncHeight() {
        return this.iEncHeight;
    }

    public int getiEncWidth() {
        return this.iEncWidth;
    }

    public int getiEncodedKeyFrameNum() {
        return this.iEncodedKeyFrameNum;
    }

    public int getiEncodedNonKeyFrameNum() {
        return this.iEncodedNonKeyFrameNum;
    }

    /**
     * Setters store the value without checks, so negative or out-of-range ints are kept and
     * parcelled as they are.
     */
    public void setUcFecFilterLoss(int ucFecFilterLoss) {
        this.ucFecFilterLoss = ucFecFilterLoss;
    }

    public void setUcMaxContinueLostPacketsNum(int ucMaxContinueLostPacketsNum) {
        this.ucMaxContinueLostPacketsNum = ucMaxContinueLostPacketsNum;
    }

    public void setUcNonRefFrameFecRate(int ucNonRefFrameFecRate) {
        this.ucNonRefFrameFecRate = ucNonRefFrameFecRate;
    }

    public void setUcRefFrameFecRate(int ucRefFrameFecRate) {
        this.ucRefFrameFecRate = ucRefFrameFecRate;
    }

    public void setUiSendBitrate(int uiSendBitrate) {
        this.uiSendBitrate = uiSendBitrate;
    }

    public void setUiSendBytes(int uiSendBytes) {
        this.uiSendBytes = uiSendBytes;
    }

    public void setUiSendPackets(int uiSendPackets) {
        this.uiSendPackets = uiSendPackets;
    }

    public void seteCodecType(int eCodecType) {
        this.eCodecType = eCodecType;
    }

    public void setiEncBitrate(int iEncBitrate) {
        this.iEncBitrate = iEncBitrate;
    }

    public void setiEncFramerate(int iEncFramerate) {
        this.iEncFramerate = iEncFramerate;
    }

    public void setiEncHeight(int iEncHeight) {
        this.iEncHeight = iEncHeight;
    }

    public void setiEncWidth(int iEncWidth) {
        this.iEncWidth = iEncWidth;
    }

    public void setiEncodedKeyFrameNum(int iEncodedKeyFrameNum) {
        this.iEncodedKeyFrameNum = iEncodedKeyFrameNum;
    }

    public void setiEncodedNonKeyFrameNum(int iEncodedNonKeyFrameNum) {
        this.iEncodedNonKeyFrameNum = iEncodedNonKeyFrameNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is ignored and nothing is written.
        if (dest != null) {
            // The sequence is codec type, then width, height, frame rate and bitrate, then the two
            // frame counts, then the four uc values, then the three ui values. The Parcel
            // constructor must read this same sequence, fourteen ints in all.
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
    }

}
