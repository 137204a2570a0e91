package com.huawei.phoneplus.xmpp.call;

/**
 * Empty placeholder class.
 */
public final class R {
	/**
	 * Constructor
	 */
	private R() {

	}
}
