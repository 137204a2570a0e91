/*
 * Checked exception that carries only a detail message, with no cause.
 */
package com.huawei.phoneplus.xmpp.call.exception;

public class MediaTransmitException
  extends Exception
{
  private static final long serialVersionUID = 1L;
  
  public MediaTransmitException(String message)
  {
    super(message);
  }
}
