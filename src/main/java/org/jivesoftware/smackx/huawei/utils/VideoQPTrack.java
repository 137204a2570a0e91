/*
 * Holds ten string values identified by a sid, set all at once through the constructor and changed
 * one at a time through setters. No value is parsed, validated or converted, so numbers enter and
 * leave as text in whatever format the caller supplied, and null is accepted for any of them. The
 * class is final but its fields are mutable, so an instance handed to several holders is shared
 * state.
 */
package org.jivesoftware.smackx.huawei.utils;

public final class VideoQPTrack {
    private String sid;
    private String detectedbw;
    private String sendbw;
    private String encodebr;
    private String recvbw;
    private String fps;
    private String lostrate;
    private String rtt;
    private String refFecRate;
    private String nonRefFecRate;

    /**
     * Every argument is a positional String, so swapping two of them in a call still compiles. The
     * order is sid, detectedbw, sendbw, encodebr, recvbw, fps, lostrate, rtt, refFecRate,
     * nonRefFecRate.
     */
    public VideoQPTrack(String sid, String detectedbw, String sendbw, String encodebr,
                        String recvbw, String fps, String lostrate, String rtt, String refFecRate,
                        String nonRefFecRate) {
        super();
        this.sid = sid;
        this.detectedbw = detectedbw;
        this.sendbw = sendbw;
        this.encodebr = encodebr;
        this.recvbw = recvbw;
        this.fps = fps;
        this.lostrate = lostrate;
        this.rtt = rtt;
        this.refFecRate = refFecRate;
        this.nonRefFecRate = nonRefFecRate;
    }

    public String getDetectedbw() {
        return detectedbw;
    }

    public String getEncodebr() {
        return encodebr;
    }

    public String getFps() {
        return fps;
    }

    public String getLostrate() {
        return lostrate;
    }

    public String getNonRefFecRate() {
        return nonRefFecRate;
    }

    public String getRecvbw() {
        return recvbw;
    }

    public String getRefFecRate() {
        return refFecRate;
    }

    public String getRtt() {
        return rtt;
    }

    public String getSendbw() {
        return sendbw;
    }

    public String getSid() {
        return sid;
    }

    public void setDetectedbw(String detectedbw) {
        this.detectedbw = detectedbw;
    }

    public void setEncodebr(String encodebr) {
        this.encodebr = encodebr;
    }

    public void setFps(String fps) {
        this.fps = fps;
    }

    public void setLostrate(String lostrate) {
        this.lostrate = lostrate;
    }

    public void setNonRefFecRate(String nonRefFecRate) {
        this.nonRefFecRate = nonRefFecRate;
    }

    public void setRecvbw(String recvbw) {
        this.recvbw = recvbw;
    }

    public void setRefFecRate(String refFecRate) {
        this.refFecRate = refFecRate;
    }

    public void setRtt(String rtt) {
        this.rtt = rtt;
    }

    public void setSendbw(String sendbw) {
        this.sendbw = sendbw;
    }

    /**
     * Replacing sid changes the identifier of the whole record; no other member of this class
     * reads it.
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

}
