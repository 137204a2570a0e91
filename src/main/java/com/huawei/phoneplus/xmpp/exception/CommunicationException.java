/*
 * Checked exception that carries an integer condition code, such as the three constants below, and
 * an optional cause.
 */
package com.huawei.phoneplus.xmpp.exception;

/**
 * Exception describing a failed communication by its condition.
 * 
 */
public class CommunicationException extends Exception {
	private static final long serialVersionUID = -2594847612543694050L;

	public final static int DISCONNECTED = 1;

	public final static int REQUEST_TIMEOUTED = 2;

	public final static int ERROR_RESPONSED = 3;

	/**
	 * Not checked against the constants; any int passed in is stored and returned as is.
	 */
	private int condition;

	public CommunicationException(int condition) {
		this(condition, null /* cause */);
	}

	public CommunicationException(int condition, Throwable cause) {
		super(cause);
		this.condition = condition;
	}

	public int getCondition() {
		return condition;
	}
}
