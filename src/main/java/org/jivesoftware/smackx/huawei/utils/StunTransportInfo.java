/*
 * Holds one set of connection statistics for a media stream, filled through setters and read back
 * through getters or flattened into one comma-separated row. getTitleString gives the matching
 * header row, and toString writes the field values in the same column order, so the two must be
 * changed together. The byte counters do not follow plain assignment: their setters add to the
 * current value, so repeated calls build a running sum. The video QP track, the quality text and
 * the upload flag are kept alongside the statistics but never appear in the row.
 */
package org.jivesoftware.smackx.huawei.utils;

public class StunTransportInfo {
    private int controlledServerPort;
    private int controllingUsedPort;
    private int controllingServerPort;
    private int controlledUsedPort;
    /**
     * Address fields are longs and port fields are ints; toString appends the addresses as plain
     * decimal numbers, not in dotted form.
     */
    private long controlledUsedIP;
    private long controllingUsedIP;
    private int isRouteChange;//是否切换
    /**
     * Stored as the raw code, and toString writes the number, so a reader of the row maps it to a
     * protocol using the header text.
     */
    private int protocolType;//协议类型：17-UDP、6-TCP、100-TLS
    /**
     * Also written as a bare number in the row; the header column carries the same 1 to 9 legend
     * so the number can be read back.
     */
    private int connType;//建链类型:1-host2host、2-host2srflx、3-host2relay、4-srflx2host、5-srflx2srflx、6-srflx2relay、
                        // 7-relay2host、8-relay2srflx、9-relay2relay
    
    private long u32NumOfBytesRcvd;//接收字节数
    /**
     * Both byte counters start at zero and change only through their adding setters.
     */
    private long u32NumOfBytesSent;//发送字节数

    private long  sendPackageNum;//发包总个数
    /**
     * In the row this count is placed after recvPackageNum, as column 13, rather than in the order
     * the fields are declared here.
     */
    private long  sendPackageLossNum;//发包丢失总个数
    private long  recvPackageNum;//收包总个数

    private long connChkTime; //连通性检测时长
    private long gatherAddrTime;//地址收集总时长

    private long controllingHostIP;//主叫收集的host地址
    private long controllingSrflxIP;//主叫收集的srflx地址
    private long controllingRelayIP;//主叫收集的relay地址
    private long controllingServerIp;//主叫连接的stun服务器server

    private long controlledServerIp;//被叫连接的stun服务器server
    private long controlledHostIP;//被叫收集的host地址
    private long controlledSrflxIP;//被叫收集的srflx地址
    private long controlledRelayIP;//被叫收集的relay地址
    

    /**
     * Set by the constructor and written as the first column; a null value appears as the text
     * null, because StringBuilder appends a null String that way.
     */
    private String mediaType;//媒体类型
    /**
     * These three fields travel only through getters and setters and are left out of both the
     * header and the data row.
     */
    private VideoQPTrack videoQPTrack;
    private String quality;
    private boolean needUpLoad = false;
    /**
     * Only mediaType is set here; every numeric field starts at zero, needUpLoad at false, and the
     * object references at null until a setter runs.
     */
    public StunTransportInfo(String mediaType){this.mediaType = mediaType;};

    /**
     * 获取文件标题
     */
    public static String getTitleString(){
        // Builds 25 column names, each followed by a comma, so the header ends with a trailing
        // comma just like the row from toString; column k here labels column k there.
        StringBuilder sb = new StringBuilder();
        sb.append("媒体类型").append(",")
                .append("主叫使用的IP").append(",")
                .append("主叫使用的port").append(",")
                .append("被叫使用的IP").append(",")
                .append("被叫使用的port").append(",")
                .append("协议类型：17-UDP、6-TCP、100-TLS").append(",")
                .append("连通类型: 1-host2host、 2-host2srflx、 3-host2relay、4-srflx2host、5-srflx2srflx" +
                        "、6-srflx2relay、7-relay2host、8-relay2srflx、9-relay2relay").append(",")
                .append("连通性检测时长").append(",")
                .append("发送字节数").append(",")
                .append("接收字节数").append(",")
                .append("发包总个数").append(",")
                .append("收包总个数").append(",")
                .append("客户端发包失败总个数").append(",")
                .append("是否发生路由切换").append(",")
                .append("主叫连接的stun服务器ip").append(",")
                .append("主叫连接的stun服务器port").append(",")
                .append("被叫连接的stun服务器ip").append(",")
                .append("被叫连接的stun服务器port").append(",")
                .append("主叫收集的host地址").append(",")
                .append("主叫收集的srflx地址").append(",")
                .append("主叫收集的relay地址").append(",")
                .append("被叫收集的host地址").append(",")
                .append("被叫收集的srflx地址").append(",")
                .append("被叫收集的relay地址").append(",")
                .append("地址收集总时长").append(",");
        return sb.toString();
    }
   
    /**
     * Writes the same 25 columns in header order, each value followed by a comma; for example,
     * column 8 is connChkTime under the connectivity-check duration heading and column 14 is
     * isRouteChange under the route-switch heading.
     */
    @Override
    public String toString() {
        StringBuilder sb= new StringBuilder();
        sb.append( mediaType).append(",")
                .append( controllingUsedIP).append(",")
                .append( controllingUsedPort).append(",")
                .append( controlledUsedIP).append(",")
                .append( controlledUsedPort).append(",")
                .append( protocolType).append(",")
                .append( connType).append(",")
                .append( connChkTime).append(",")
                .append( u32NumOfBytesSent).append(",")
                .append( u32NumOfBytesRcvd).append(",")
                .append( sendPackageNum).append(",")
                .append( recvPackageNum).append(",")
                .append( sendPackageLossNum).append(",")
                .append( isRouteChange).append(",")
                .append( controllingServerIp).append(",")
                .append( controllingServerPort).append(",")
                .append( controlledServerIp).append(",")
                .append( controlledServerPort).append(",")
                .append( controllingHostIP).append(",")
                .append( controllingSrflxIP).append(",")
                .append( controllingRelayIP).append(",")
                .append( controlledHostIP).append(",")
                .append( controlledSrflxIP).append(",")
                .append( controlledRelayIP).append(",")
                .append( gatherAddrTime).append(",");


            return sb.toString();
    }

    public long getConnChkTime() {
        return connChkTime;
    }

    public int getConnType() {
        return connType;
    }

    public long getControlledHostIP() {
        return controlledHostIP;
    }

    public long getControlledRelayIP() {
        return controlledRelayIP;
    }

    public long getControlledServerIp() {
        return controlledServerIp;
    }

    public int getControlledServerPort() {
        return controlledServerPort;
    }

    public long getControlledSrflxIP() {
        return controlledSrflxIP;
    }

    public long getControlledUsedIP() {
        return controlledUsedIP;
    }

    public int getControlledUsedPort() {
        return controlledUsedPort;
    }

    public long getControllingHostIP() {
        return controllingHostIP;
    }

    public long getControllingRelayIP() {
        return controllingRelayIP;
    }

    public long getControllingServerIp() {
        return controllingServerIp;
    }

    public int getControllingServerPort() {
        return controllingServerPort;
    }

    public long getControllingSrflxIP() {
        return controllingSrflxIP;
    }

    public long getControllingUsedIP() {
        return controllingUsedIP;
    }

    public int getControllingUsedPort() {
        return controllingUsedPort;
    }

    public long getGatherAddrTime() {
        return gatherAddrTime;
    }

    public int getIsRouteChange() {
        return isRouteChange;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public String getQuality() {
        return quality;
    }


    public long getRecvPackageNum() {
        return recvPackageNum;
    }

    public long getSendPackageLossNum() {
        return sendPackageLossNum;
    }

    public long getSendPackageNum() {
        return sendPackageNum;
    }

    public long getU32NumOfBytesRcvd() {
        return u32NumOfBytesRcvd;
    }

    public long getU32NumOfBytesSent() {
        return u32NumOfBytesSent;
    }

    public VideoQPTrack getVideoQPTrack() {
        return videoQPTrack;
    }

    public boolean isNeedUpLoad() {
        return needUpLoad;
    }

    public void setConnChkTime(long connChkTime) {
        this.connChkTime = connChkTime;
    }

    public void setConnType(int connType) {
        this.connType = connType;
    }

    public void setControlledHostIP(long controlledHostIP) {
        this.controlledHostIP = controlledHostIP;
    }

    public void setControlledRelayIP(long controlledRelayIP) {
        this.controlledRelayIP = controlledRelayIP;
    }

    public void setControlledServerIp(long controlledServerIp) {
        this.controlledServerIp = controlledServerIp;
    }

    public void setControlledServerPort(int controlledServerPort) {
        this.controlledServerPort = controlledServerPort;
    }

    public void setControlledSrflxIP(long controlledSrflxIP) {
        this.controlledSrflxIP = controlledSrflxIP;
    }

    public void setControlledUsedIP(long controlledUsedIP) {
        this.controlledUsedIP = controlledUsedIP;
    }

    public void setControlledUsedPort(int controlledUsedPort) {
        this.controlledUsedPort = controlledUsedPort;
    }

    public void setControllingHostIP(long controllingHostIP) {
        this.controllingHostIP = controllingHostIP;
    }

    public void setControllingRelayIP(long controllingRelayIP) {
        this.controllingRelayIP = controllingRelayIP;
    }

    public void setControllingServerIp(long controllingServerIp) {
        this.controllingServerIp = controllingServerIp;
    }

    public void setControllingServerPort(int controllingServerPort) {
        this.controllingServerPort = controllingServerPort;
    }

    public void setControllingSrflxIP(long controllingSrflxIP) {
        this.controllingSrflxIP = controllingSrflxIP;
    }

    public void setControllingUsedIP(long controllingUsedIP) {
        this.controllingUsedIP = controllingUsedIP;
    }

    public void setControllingUsedPort(int controllingUsedPort) {
        this.controllingUsedPort = controllingUsedPort;
    }

    public void setGatherAddrTime(long gatherAddrTime) {
        this.gatherAddrTime = gatherAddrTime;
    }

    public void setIsRouteChange(int isRouteChange) {
        this.isRouteChange = isRouteChange;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setNeedUpLoad(boolean needUpLoad) {
        this.needUpLoad = needUpLoad;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }


    public void setRecvPackageNum(long recvPackageNum) {
        this.recvPackageNum = recvPackageNum;
    }

    public void setSendPackageLossNum(long sendPackageLossNum) {
        this.sendPackageLossNum = sendPackageLossNum;
    }

    public void setSendPackageNum(long sendPackageNum) {
        this.sendPackageNum = sendPackageNum;
    }

    // Accumulates rather than replaces
    public void setU32NumOfBytesRcvd(long u32NumOfBytesRcvd) {
        // The caller must pass the bytes received since the last call, not a total:
        // setU32NumOfBytesRcvd(1000) followed by setU32NumOfBytesRcvd(500) leaves 1500, while
        // passing a running total would count earlier bytes again.
        this.u32NumOfBytesRcvd += u32NumOfBytesRcvd;
    }

    // Accumulates rather than replaces
    public void setU32NumOfBytesSent(long  u32NumOfBytesSent) {
        // Uses the same adding rule as the received counter: the field goes from 0 to 200 after a
        // call with 200, then to 260 after a call with 60, and the getter returns that sum.
        this.u32NumOfBytesSent += u32NumOfBytesSent;
    }

    public void setVideoQPTrack(VideoQPTrack videoQPTrack) {
        this.videoQPTrack = videoQPTrack;
    }

}
