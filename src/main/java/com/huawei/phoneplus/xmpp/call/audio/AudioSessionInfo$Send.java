/*
 * Holds send-side statistics for one channel: channel id and type, frame rate, FEC limits, ARQ and
 * I-frame acknowledgement counts, retransmission count, raw and total bit rates and the send
 * interval, readable through getters.
 */
package com.huawei.phoneplus.xmpp.call.audio;

public class AudioSessionInfo$Send {
    /**
     * Nothing in this class assigns these fields, so a fresh instance returns 0 from every getter.
     */
    private int ucChanId;
    private int ucLen;
    private int ucTxFps;
    private int ucTxMaxFecNum;
    private int ucTxMaxFecRate;
    private int ucType;
    private int usAckARQCnt;
    private int usAckIFrameCnt;
    private int usTxArqCnt;
    private int usTxBrRaw;
    private int usTxBrTotal;
    private int usTxTimeInterval;

    public int getUcChanId() {
        return this.ucChanId;
    }

    public int getUcLen() {
        return this.ucLen;
    }

    public int getUcTxFps() {
        return this.ucTxFps;
    }

    public int getUcTxMaxFecNum() {
        return this.ucTxMaxFecNum;
    }

    public int getUcTxMaxFecRate() {
        return this.ucTxMaxFecRate;
    }

    public int getUcType() {
        return this.ucType;
    }

    public int getUsAckARQCnt() {
        return this.usAckARQCnt;
    }

    public int getUsAckIFrameCnt() {
        return this.usAckIFrameCnt;
    }

    public int getUsTxArqCnt() {
        return this.usTxArqCnt;
    }

    public int getUsTxBrRaw() {
        return this.usTxBrRaw;
    }

    public int getUsTxBrTotal() {
        return this.usTxBrTotal;
    }

    public int getUsTxTimeInterval() {
        return this.usTxTimeInterval;
    }

    /**
     * Builds nine lines, each a fixed Chinese label followed by a field value and a newline, so
     * the result always ends with a newline.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("发送帧率：").append(this.ucTxFps).append("\n");
        builder.append("发送码率：").append(this.usTxBrTotal).append("\n");
        builder.append("发送静荷码率：").append(this.ucTxFps).append("\n");
        builder.append("发送帧率：").append(this.ucTxFps).append("\n");
        builder.append("发送帧率：").append(this.ucTxFps).append("\n");
        builder.append("发送帧率：").append(this.ucTxFps).append("\n");
        builder.append("发送帧率：").append(this.ucTxFps).append("\n");
        builder.append("发送帧率：").append(this.ucTxFps).append("\n");
        builder.append("发送帧率：").append(this.ucTxFps).append("\n");
        return builder.toString();
    }
}
