/*
 * Checked exception that records which library failed to load, as LIBRARY_ICE, LIBRARY_AUDIO or
 * LIBRARY_VIDEO; no message is passed to super, so getMessage returns null.
 */
package com.huawei.phoneplus.xmpp.call.exception;

public class LoadLibraryException extends Exception
{
    private static final long serialVersionUID = -2009933834824850463L;
    public static final int LIBRARY_ICE = 1;
    public static final int LIBRARY_AUDIO = 2;
    public static final int LIBRARY_VIDEO = 3;
    private int libType;

    public LoadLibraryException(int type)
    {
        this.libType = type;
    }

    public int getLibType()
    {
        return libType;
    }
}
