/*
 * Checked exception that carries an int reason code next to its message; the constants give the
 * codes for an illegal call state, an illegal add-video state and an unknown cause.
 */
package com.huawei.phoneplus.xmpp.call.exception;

public class CallException extends Exception
{
    public static final int REASON_ILLEGAL_CALL_STATE = 1;
    public static final int REASON_ILLEGAL_ADDVIDEO_STATE = 2;
    public static final int REASON_UNKNOWN = 101;
    private static final long serialVersionUID = 1L;
    private int reason;
    private String detailMessage;

    public CallException(int reason, String detailMessage)
    {
        super(detailMessage);
        this.reason = reason;
        // Kept in its own field as well as passed to super, so getDetailMessage and getMessage
        // return the same text.
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage()
    {
        return this.detailMessage;
    }

    public int getReason()
    {
        return this.reason;
    }
}
