/*
 * Holds transport statistics for one media stream and renders them as one comma-separated row.
 * Each field has a plain getter and setter, except the two byte counters, whose setters add to a
 * running total. Most fields come in pairs for the controlling and controlled side: the address
 * and port in use, the STUN server contacted, and the host, server-reflexive and relay candidate
 * addresses. getTitleString gives the header row and toString a data row. Both write the same 25
 * columns in the same order, so a change to one must be mirrored in the other. quality, needUpLoad
 * and videoQPTrack are stored but written to neither row.
 */
package com.huawei.phoneplus.xmpp.call.nat;

import com.huawei.phoneplus.xmpp.call.utils.MediaQualityWatcherUtil.VideoQPTrack;

public class StunTransportInfo
{
  private long connChkTime;
  /**
   * Encodes which candidate types the two ends used; the header lists codes 1 to 9.
   */
  private int connType;
  private long controlledHostIP;
  private long controlledRelayIP;
  private long controlledServerIp;
  private int controlledServerPort;
  private long controlledSrflxIP;
  private long controlledUsedIP;
  private int controlledUsedPort;
  private long controllingHostIP;
  private long controllingRelayIP;
  private long controllingServerIp;
  private int controllingServerPort;
  private long controllingSrflxIP;
  private long controllingUsedIP;
  private int controllingUsedPort;
  private long gatherAddrTime;
  private int isRouteChange;
  private String mediaType;
  /**
   * The only field with an explicit initializer; the other numbers start at 0, and the strings and
   * videoQPTrack start at null.
   */
  private boolean needUpLoad = false;
  /**
   * The header names 17 for UDP, 6 for TCP and 100 for TLS.
   */
  private int protocolType;
  private String quality;
  private long recvPackageNum;
  private long sendPackageLossNum;
  private long sendPackageNum;
  /**
   * Running totals that only grow through their setters; see those below.
   */
  private long u32NumOfBytesRcvd;
  private long u32NumOfBytesSent;
  private VideoQPTrack videoQPTrack;
  
  /**
   * Only the media type is set, so every counter, address and port starts at 0.
   */
  public StunTransportInfo(String mediaType)
  {
    this.mediaType = mediaType;
  }
  
  /**
   * Every label, the last included, is followed by a comma, so the header ends with a trailing
   * comma just as toString does. The labels are Chinese. By position, the 主叫 columns line up with
   * the controlling fields and the 被叫 columns with the controlled fields.
   */
  public static String getTitleString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("媒体类型").append(",");
    builder.append("主叫使用的IP").append(",");
    builder.append("主叫使用的port").append(",");
    builder.append("被叫使用的IP").append(",");
    builder.append("被叫使用的port").append(",");
    builder.append("协议类型：17-UDP、6-TCP、100-TLS").append(",");
    // The code equals the first type times three plus the second type plus one, with host 0, srflx
    // 1 and relay 2. For srflx2relay that gives 1*3+2+1 = 6, and for relay2host 2*3+0+1 = 7.
    builder.append("连通类型: 1-host2host、 2-host2srflx、 3-host2relay、4-srflx2host、5-srflx2srflx、6-srflx2relay、7-relay2host、8-relay2srflx、9-relay2relay").append(",");
    builder.append("连通性检测时长").append(",");
    builder.append("发送字节数").append(",");
    builder.append("接收字节数").append(",");
    builder.append("发包总个数").append(",");
    builder.append("收包总个数").append(",");
    builder.append("客户端发包失败总个数").append(",");
    builder.append("是否发生路由切换").append(",");
    builder.append("主叫连接的stun服务器ip").append(",");
    builder.append("主叫连接的stun服务器port").append(",");
    builder.append("被叫连接的stun服务器ip").append(",");
    builder.append("被叫连接的stun服务器port").append(",");
    builder.append("主叫收集的host地址").append(",");
    builder.append("主叫收集的srflx地址").append(",");
    builder.append("主叫收集的relay地址").append(",");
    builder.append("被叫收集的host地址").append(",");
    builder.append("被叫收集的srflx地址").append(",");
    builder.append("被叫收集的relay地址").append(",");
    builder.append("地址收集总时长").append(",");
    return builder.toString();
  }
  
  public long getConnChkTime()
  {
    return this.connChkTime;
  }
  
  public int getConnType()
  {
    return this.connType;
  }
  
  public long getControlledHostIP()
  {
    return this.controlledHostIP;
  }
  
  public long getControlledRelayIP()
  {
    return this.controlledRelayIP;
  }
  
  public long getControlledServerIp()
  {
    return this.controlledServerIp;
  }
  
  public int getControlledServerPort()
  {
    return this.controlledServerPort;
  }
  
  public long getControlledSrflxIP()
  {
    return this.controlledSrflxIP;
  }
  
  public long getControlledUsedIP()
  {
    return this.controlledUsedIP;
  }
  
  public int getControlledUsedPort()
  {
    return this.controlledUsedPort;
  }
  
  public long getControllingHostIP()
  {
    return this.controllingHostIP;
  }
  
  public long getControllingRelayIP()
  {
    return this.controllingRelayIP;
  }
  
  public long getControllingServerIp()
  {
    return this.controllingServerIp;
  }
  
  public int getControllingServerPort()
  {
    return this.controllingServerPort;
  }
  
  public long getControllingSrflxIP()
  {
    return this.controllingSrflxIP;
  }
  
  public long getControllingUsedIP()
  {
    return this.controllingUsedIP;
  }
  
  public int getControllingUsedPort()
  {
    return this.controllingUsedPort;
  }
  
  public long getGatherAddrTime()
  {
    return this.gatherAddrTime;
  }
  
  public int getIsRouteChange()
  {
    return this.isRouteChange;
  }
  
  public String getMediaType()
  {
    return this.mediaType;
  }
  
  public int getProtocolType()
  {
    return this.protocolType;
  }
  
  public String getQuality()
  {
    return this.quality;
  }
  
  public long getRecvPackageNum()
  {
    return this.recvPackageNum;
  }
  
  public long getSendPackageLossNum()
  {
    return this.sendPackageLossNum;
  }
  
  public long getSendPackageNum()
  {
    return this.sendPackageNum;
  }
  
  public long getU32NumOfBytesRcvd()
  {
    return this.u32NumOfBytesRcvd;
  }
  
  public long getU32NumOfBytesSent()
  {
    return this.u32NumOfBytesSent;
  }
  
  public VideoQPTrack getVideoQPTrack()
  {
    return this.videoQPTrack;
  }
  
  public boolean isNeedUpLoad()
  {
    return this.needUpLoad;
  }
  
  public void setConnChkTime(long connChkTime)
  {
    this.connChkTime = connChkTime;
  }
  
  public void setConnType(int connType)
  {
    this.connType = connType;
  }
  
  public void setControlledHostIP(long controlledHostIP)
  {
    this.controlledHostIP = controlledHostIP;
  }
  
  public void setControlledRelayIP(long controlledRelayIP)
  {
    this.controlledRelayIP = controlledRelayIP;
  }
  
  public void setControlledServerIp(long controlledServerIp)
  {
    this.controlledServerIp = controlledServerIp;
  }
  
  public void setControlledServerPort(int controlledServerPort)
  {
    this.controlledServerPort = controlledServerPort;
  }
  
  public void setControlledSrflxIP(long controlledSrflxIP)
  {
    this.controlledSrflxIP = controlledSrflxIP;
  }
  
  public void setControlledUsedIP(long controlledUsedIP)
  {
    this.controlledUsedIP = controlledUsedIP;
  }
  
  public void setControlledUsedPort(int controlledUsedPort)
  {
    this.controlledUsedPort = controlledUsedPort;
  }
  
  public void setControllingHostIP(long controllingHostIP)
  {
    this.controllingHostIP = controllingHostIP;
  }
  
  public void setControllingRelayIP(long controllingRelayIP)
  {
    this.controllingRelayIP = controllingRelayIP;
  }
  
  public void setControllingServerIp(long controllingServerIp)
  {
    this.controllingServerIp = controllingServerIp;
  }
  
  public void setControllingServerPort(int controllingServerPort)
  {
    this.controllingServerPort = controllingServerPort;
  }
  
  public void setControllingSrflxIP(long controllingSrflxIP)
  {
    this.controllingSrflxIP = controllingSrflxIP;
  }
  
  public void setControllingUsedIP(long controllingUsedIP)
  {
    this.controllingUsedIP = controllingUsedIP;
  }
  
  public void setControllingUsedPort(int controllingUsedPort)
  {
    this.controllingUsedPort = controllingUsedPort;
  }
  
  public void setGatherAddrTime(long gatherAddrTime)
  {
    this.gatherAddrTime = gatherAddrTime;
  }
  
  public void setIsRouteChange(int isRouteChange)
  {
    this.isRouteChange = isRouteChange;
  }
  
  public void setMediaType(String mediaType)
  {
    this.mediaType = mediaType;
  }
  
  public void setNeedUpLoad(boolean needUpLoad)
  {
    this.needUpLoad = needUpLoad;
  }
  
  public void setProtocolType(int protocolType)
  {
    this.protocolType = protocolType;
  }
  
  public void setQuality(String quality)
  {
    this.quality = quality;
  }
  
  public void setRecvPackageNum(long recvPackageNum)
  {
    this.recvPackageNum = recvPackageNum;
  }
  
  public void setSendPackageLossNum(long sendPackageLossNum)
  {
    this.sendPackageLossNum = sendPackageLossNum;
  }
  
  public void setSendPackageNum(long sendPackageNum)
  {
    this.sendPackageNum = sendPackageNum;
  }
  
  // Accumulates rather than replaces the received byte count.
  public void setU32NumOfBytesRcvd(long bytes)
  {
    // Calling this with 100 and then 50 leaves 150; only a new instance starts again from 0.
    this.u32NumOfBytesRcvd += bytes;
  }
  
  // Accumulates rather than replaces the sent byte count.
  public void setU32NumOfBytesSent(long bytes)
  {
    // Same accumulation as the received counter, so repeated calls sum their arguments.
    this.u32NumOfBytesSent += bytes;
  }
  
  public void setVideoQPTrack(VideoQPTrack videoQPTrack)
  {
    this.videoQPTrack = videoQPTrack;
  }
  
  /**
   * Addresses are appended as raw decimal long values, not dotted text, and a null mediaType
   * prints as "null". The column order must match getTitleString.
   */
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append(this.mediaType).append(",");
    builder.append(this.controllingUsedIP).append(",");
    builder.append(this.controllingUsedPort).append(",");
    builder.append(this.controlledUsedIP).append(",");
    builder.append(this.controlledUsedPort).append(",");
    builder.append(this.protocolType).append(",");
    builder.append(this.connType).append(",");
    builder.append(this.connChkTime).append(",");
    builder.append(this.u32NumOfBytesSent).append(",");
    builder.append(this.u32NumOfBytesRcvd).append(",");
    builder.append(this.sendPackageNum).append(",");
    builder.append(this.recvPackageNum).append(",");
    builder.append(this.sendPackageLossNum).append(",");
    builder.append(this.isRouteChange).append(",");
    builder.append(this.controllingServerIp).append(",");
    builder.append(this.controllingServerPort).append(",");
    builder.append(this.controlledServerIp).append(",");
    builder.append(this.controlledServerPort).append(",");
    builder.append(this.controllingHostIP).append(",");
    builder.append(this.controllingSrflxIP).append(",");
    builder.append(this.controllingRelayIP).append(",");
    builder.append(this.controlledHostIP).append(",");
    builder.append(this.controlledSrflxIP).append(",");
    builder.append(this.controlledRelayIP).append(",");
    builder.append(this.gatherAddrTime).append(",");
    return builder.toString();
  }
}
