/*
 * Mutable record of one CDN request measurement, turned by toString into a single pipe-separated
 * line for upload. Most text fields start as empty strings so unset values become empty segments;
 * probeTime starts null and prints as "null" until set. ResponseHandlerWrapper fills in errorCode,
 * errorMsg and probeTime from the HTTP response before a report is sent.
 */
package com.huawei.updatesdk.sdk.service.cdn;

public class CdnMessage {
    private String clientIp = "";
    private String connTime = "";
    /**
     * Defaults to 0; ResponseHandlerWrapper stores the HTTP status code here, such as 404.
     */
    private int errorCode;
    private String errorMsg = "";
    private String dnsTime = "";
    private String domain = "";
    /**
     * Same "UNKNOWN" label that CdnUtils.getNetWorkType returns when no network is connected.
     */
    private String netType = "UNKNOWN";
    private String preTranTime = "";
    /**
     * Left null by default, unlike the other text fields, so an unstamped message serializes this
     * field as the text "null".
     */
    private String probeTime;
    /**
     * Default 1 equals Constants.REPORT_TYPE_MOBILE.
     */
    private int reportType = 1;
    private String resourcePath = "";
    private String serverIp = "";
    private String sizeDownLoad = "";
    private String sizeUpload = "";
    /**
     * Kept as a raw long and not included in toString, so it never reaches the uploaded report.
     */
    private long startTime;
    private String startTranTime = "";
    private String totalTime = "";
    private String version = "1.0";

    public String getClientIp() {
        return this.clientIp;
    }

    public String getConnTime() {
        return this.connTime;
    }

    public String getDnsTime() {
        return this.dnsTime;
    }

    public String getDomain() {
        return this.domain;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getNetType() {
        return this.netType;
    }

    public String getPreTranTime() {
        return this.preTranTime;
    }

    public String getProbeTime() {
        return this.probeTime;
    }

    public int getReportType() {
        return this.reportType;
    }

    public String getResourcePath() {
        return this.resourcePath;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    public String getSizeDownLoad() {
        return this.sizeDownLoad;
    }

    public String getSizeUpload() {
        return this.sizeUpload;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getStartTranTime() {
        return this.startTranTime;
    }

    public String getTotalTime() {
        return this.totalTime;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Setters store whatever is passed, including null, which toString then writes out as "null".
     */
    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setConnTime(String connTime) {
        this.connTime = connTime;
    }

    public void setDnsTime(String dnsTime) {
        this.dnsTime = dnsTime;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setPreTranTime(String preTranTime) {
        this.preTranTime = preTranTime;
    }

    public void setProbeTime(String probeTime) {
        this.probeTime = probeTime;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setSizeDownLoad(String sizeDownLoad) {
        this.sizeDownLoad = sizeDownLoad;
    }

    public void setSizeUpload(String sizeUpload) {
        this.sizeUpload = sizeUpload;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartTranTime(String startTranTime) {
        this.startTranTime = startTranTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Writes 17 fields in a fixed order with startTime left out; segments are told apart only by
     * position, so a value containing "|" shifts every later field. With all defaults the result
     * is "1.0|null|||||||||||UNKNOWN|1|0||".
     */
    public String toString() {
        return this.version + "|" + this.probeTime + "|" + this.clientIp + "|" + this.domain + "|" + this.serverIp + "|" + this.dnsTime + "|" + this.connTime + "|" + this.preTranTime + "|" + this.startTranTime + "|" + this.totalTime + "|" + this.sizeDownLoad + "|" + this.sizeUpload + "|" + this.netType + "|" + this.reportType + "|" + this.errorCode + "|" + this.errorMsg + "|" + this.resourcePath;
    }
}
