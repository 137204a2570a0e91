/*
 * Holds per-connection settings that are fixed at construction and read through getters. Only the
 * token tag can be changed afterwards. The SERVICETOKEN auth stanza in this document reads the
 * compression flag, token tag, mcode flag, client version and app id from here.
 */
package org.jivesoftware.smack;

public class ConnectionCommonConfiguration {

	/**
	 * When null, the SERVICETOKEN auth stanza leaves out its appid element.
	 */
	private String appId = null;


	/**
	 * 登录失败后是否重连，默认是重连
	 */
	private boolean reconnectionAllowed = true;

	/**
	 * 客户端是否请求服务端发送压缩的数据
	 */
	private boolean compressionEnabled = false;

	/**
	 * 客户端版本号，非空时作为auth消息的"version"属性发送
	 */
	private String clientversion= "1.0";

	/**
	 * 为"1"时在auth消息中带"tokentag"属性
	 */
	private String tokentag= "0";
	
	/**
	 * 为"1"时在auth消息中带"nm"属性
	 */
	private String needMCode= "0";
	
	/**
	 * 心跳开关
	 */
	private boolean keepAliveEnabled =true;

	/**
	 * This is the only constructor and it overwrites every field, so the declared initial values
	 * have no effect. A null or empty clientversion drops the version attribute from the auth
	 * stanza.
	 */
	public ConnectionCommonConfiguration(String appId, String needMCode,boolean keepAliveEnabled, String clientversion,  String tokentag,
										 boolean compressionEnabled,boolean reconnectionAllowed){
		this.appId = appId;
		this.needMCode = needMCode;
		this.keepAliveEnabled = keepAliveEnabled;
		this.clientversion = clientversion;
		this.tokentag = tokentag;
		this.compressionEnabled = compressionEnabled;
		this.reconnectionAllowed = reconnectionAllowed;
	}

	public String getAppId() {
		return appId;
	}

	public String getClientVersion() {
		return clientversion;
	}

	public String getNeedMCode() {
		return needMCode;
	}

	public String getTokentag() {
		return tokentag;
	}

	public boolean isCompressionEnabled() {
		return compressionEnabled;
	}

	public boolean isKeepAliveEnabled() {
		return keepAliveEnabled;
	}

	public boolean isReconnectionAllowed() {
		return reconnectionAllowed;
	}

	/**
	 * This is the only setter. A value of "1" makes auth stanzas built afterwards carry the
	 * tokentag attribute.
	 */
	public void setTokentag(String tokentag) {
		this.tokentag = tokentag;
	}
}
