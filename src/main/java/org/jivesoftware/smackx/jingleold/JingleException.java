/*
 * Checked XMPP exception that can carry a JingleError; getError returns null unless the
 * JingleError constructor was used.
 */
package org.jivesoftware.smackx.jingleold;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingleold.packet.JingleError;

public class JingleException extends XMPPException
{
	private final JingleError error;

	public JingleException()
	{
		super();
		this.error = null;
	}
	public JingleError getError()
	{
		return error;
	}

	public JingleException(String buffer)
	{
		super(buffer);
		this.error = null;
	}

	public JingleException(JingleError error)
	{
		super();
		this.error = error;
	}

}
