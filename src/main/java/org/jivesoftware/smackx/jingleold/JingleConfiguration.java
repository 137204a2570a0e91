/*
 * Keeps process-wide Jingle timeout values and a list of SASL mechanism names as static state,
 * with defaults set in the field initializers. loadConfiguration reads the jingle-config.xml
 * resource with a pull parser and passes every parser event to readyLoad. readyLoad overwrites a
 * timeout when a start tag's name matches it, appends mechName text, or loads a named class.
 * Setters and XML loading write the same fields, so whichever runs last decides the value; getters
 * return the current value.
 */
package org.jivesoftware.smackx.jingleold;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.jivesoftware.smack.util.LogUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class JingleConfiguration
{
	private static final String TAG = "JingleConfiguration";

	/**
	 * Each of these is only a starting value; the fields from here to
	 * callerWaitTransportInfoTimeout, and waitChannelNoDataMaxTime, can be replaced by a
	 * same-named element in jingle-config.xml.
	 */
	private static long calleeWaitUserAcceptTimeout = 60000;
	private static long callerSessionTotalTimeout = 60000;
	private static long callerWaitContentAcceptTimeout = 60000;
	private static long callerWaitSessionAcceptTimeout = 60000;
	private static long callerWaitSessionInfoTimeout = 60000;
	private static long callerWaitSessionOnlineTimeout = 30000;
	private static long callerWaitSessionPushingTimeout = 35000;
	private static long callerWaitSessionTryingTimeout = 20000;
	private static long callerWaitTransportInfoTimeout = 15000;
	/**
	 * The four fields candidatesGatherTimeOut, carrierCollectTimeOut, connectivityCheckTimeOut and
	 * stunDnsResolveTimeOut have getters but no setter or XML case here, so they keep these
	 * initial values.
	 */
	private static long candidatesGatherTimeOut = 15000;
	private static long carrierCollectTimeOut = 15000;

	private static long connectivityCheckTimeOut = 45000;

	/**
	 * The Vector starts empty and is filled by mechName elements or addSaslMech.
	 */
	private static Vector<String> defaultMechs = new Vector<>();
	private static long stunDnsResolveTimeOut = 10000;
	private static long waitChannelNoDataMaxTime = 20;

	private JingleConfiguration()
	{
	}

	public static void addSaslMech(String mech)
	{
		// The contains check keeps this method from adding a second copy of a name already in the
		// list.
		if (!defaultMechs.contains(mech))
		{
			defaultMechs.add(mech);
		}
	}

	public static void addSaslMechs(Collection<String> mechs)
	{
		for (String mech : mechs)
		{
			addSaslMech(mech);
		}
	}

	public static long getCalleeWaitUserAcceptTimeout()
	{
		return JingleConfiguration.calleeWaitUserAcceptTimeout;
	}

	public static long getCallerSessionTotalTimeout()
	{
		return JingleConfiguration.callerSessionTotalTimeout;
	}

	public static long getCallerWaitContentAcceptTimeout()
	{
		return JingleConfiguration.callerWaitContentAcceptTimeout;
	}

	public static long getCallerWaitSessionAcceptTimeout()
	{
		return JingleConfiguration.callerWaitSessionAcceptTimeout;
	}

	public static long getCallerWaitSessionInfoTimeout()
	{
		return JingleConfiguration.callerWaitSessionInfoTimeout;
	}

	public static long getCallerWaitSessionOnlineTimeout()
	{
		return callerWaitSessionOnlineTimeout;
	}

	public static long getCallerWaitSessionPushingTimeout()
	{
		return JingleConfiguration.callerWaitSessionPushingTimeout;
	}

	public static long getCallerWaitSessionTryingTimeout()
	{
		return JingleConfiguration.callerWaitSessionTryingTimeout;
	}

	public static long getCallerWaitTransportInfoTimeout()
	{
		return JingleConfiguration.callerWaitTransportInfoTimeout;
	}

	public static long getCandidatesGatherTimeOut()
	{
		return candidatesGatherTimeOut;
	}

	public static long getCarrierCollectTimeOut()
	{
		return carrierCollectTimeOut;
	}

	public static long getConnectivityCheckTimeOut()
	{
		return connectivityCheckTimeOut;
	}

	public static List<String> getSaslMechs()
	{
		// Returns the stored Vector itself, so changes made through the returned list also change
		// the configured mechanisms.
		return defaultMechs;
	}

	public static long getStunDnsResolveTimeOut()
	{
		return stunDnsResolveTimeOut;
	}

	public static long getWaitChannelNoDataMaxTime()
	{
		return waitChannelNoDataMaxTime;
	}

	/**
	 * Any exception during parsing is logged and swallowed, so fields set before the failure keep
	 * their new values and the rest keep their defaults. Callers cannot tell from the return
	 * whether loading succeeded.
	 */
	public static void loadConfiguration()
	{
		InputStream is = null;
		try
		{
			is = JingleConfiguration.class.getResourceAsStream("jingle-config.xml");
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(is, "UTF-8");
			// Get the type of the first event type
			int eventType = parser.getEventType();
			// The first event, START_DOCUMENT, is also passed to readyLoad, which ignores every
			// event except START_TAG.
			do
			{
				readyLoad(parser, eventType);
				eventType = parser.next();
			}
			while (eventType != XmlPullParser.END_DOCUMENT);
			return;
		}
		catch (Exception e)
		{
			LogUtils.e(TAG, "loadConfiguration", e);
			return;
		}
		finally
		{
			// Closing happens on both the normal and the exception path; a close failure is only
			// logged.
			try
			{
				if (is != null)
				{
					is.close();
				}
			}
			catch (Exception e)
			{
				LogUtils.e(TAG, "InputStream close", e);
			}
		}

	}

	/**
	 * Class.forName initializes the class, so its static initializers run; a missing class is
	 * logged and parsing continues.
	 */
	private static void parseClassToLoad(XmlPullParser parser) throws Exception
	{
		String className = parser.nextText();
		try
		{
			Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			LogUtils
					.e(
							"JingleConfiguration",
							"Error! A startup class specified in smack-config.xml could not be loaded: "
									+ className);
		}
	}

	/**
	 * nextText consumes the element's text and moves the parser to its end tag. Text that is not a
	 * valid long returns defaultValue, and callers pass the field's current value. For example,
	 * "abc" inside callerWaitSessionTryingTimeout leaves it at 20000.
	 */
	private static long parseLongProperty(XmlPullParser parser, long defaultValue)
			throws Exception
	{
		try
		{
			return Long.parseLong(parser.nextText());
		}
		catch (NumberFormatException e)
		{
			LogUtils
					.e(TAG, " parseLongProperty NumberFormatException");
			return defaultValue;
		}
	}

	/**
	 * Elements are matched by local name only, at any nesting depth. Tags with other names fall
	 * through with no effect.
	 */
	public static void readyLoad(XmlPullParser parser, int eventType) throws Exception
	{

		if (eventType == XmlPullParser.START_TAG)
		{
			if (parser.getName().equals("className"))
			{
				// Attempt to load the class so that the class can get initialized
				parseClassToLoad(parser);
			}
			else if (parser.getName().equals("mechName"))
			{
				// Add the sasl mech to use while authenthicating the connection with the server
				defaultMechs.add(parser.nextText());
			}
			else if (parser.getName().equals("callerWaitSessionTryingTimeout"))
			{
				callerWaitSessionTryingTimeout =
						parseLongProperty(parser, callerWaitSessionTryingTimeout);
			}
			else if (parser.getName().equals("callerWaitSessionInfoTimeout"))
			{
				callerWaitSessionInfoTimeout =
						parseLongProperty(parser, callerWaitSessionInfoTimeout);
			}
			else if (parser.getName().equals("callerWaitTransportInfoTimeout"))
			{
				callerWaitTransportInfoTimeout =
						parseLongProperty(parser, callerWaitTransportInfoTimeout);
			}
			else if (parser.getName().equals("callerWaitSessionAcceptTimeout"))
			{
				callerWaitSessionAcceptTimeout =
						parseLongProperty(parser, callerWaitSessionAcceptTimeout);
			}
			else if (parser.getName().equals("callerWaitSessionPushingTimeout"))
			{
				callerWaitSessionPushingTimeout =
						parseLongProperty(parser, callerWaitSessionPushingTimeout);
			}
			else if (parser.getName().equals("callerWaitSessionOnlineTimeout"))
			{
				callerWaitSessionOnlineTimeout =
						parseLongProperty(parser, callerWaitSessionOnlineTimeout);
			}
			else if (parser.getName().equals("calleeWaitUserAcceptTimeout"))
			{
				calleeWaitUserAcceptTimeout =
						parseLongProperty(parser, calleeWaitUserAcceptTimeout);
			}
			else if (parser.getName().equals("callerSessionTotalTimeout"))
			{
				callerSessionTotalTimeout =
						parseLongProperty(parser, callerSessionTotalTimeout);
			}
			else if (parser.getName().equals("callerWaitContentAcceptTimeout"))
			{
				callerWaitContentAcceptTimeout =
						parseLongProperty(parser, callerWaitContentAcceptTimeout);
			}
			else if (parser.getName().equals("waitChannelNoDataMaxTime"))
			{
				waitChannelNoDataMaxTime =
						parseLongProperty(parser, waitChannelNoDataMaxTime);
			}
		}
	}

	public static void removeSaslMech(String mech)
	{
		// Vector.remove(Object) drops only the first match, so a name stored twice needs two calls
		// to be removed fully.
		if (defaultMechs.contains(mech))
		{
			defaultMechs.remove(mech);
		}
	}

	public static void removeSaslMechs(Collection<String> mechs)
	{
		for (String mech : mechs)
		{
			removeSaslMech(mech);
		}
	}

	public static void setCalleeWaitUserAcceptTimeout(long calleeWaitUserAcceptTimeout)
	{
		// Zero and negative values are rejected here, while setWaitChannelNoDataMaxTime below
		// accepts zero.
		if (calleeWaitUserAcceptTimeout <= 0)
		{
			throw new IllegalArgumentException();
		}
		JingleConfiguration.calleeWaitUserAcceptTimeout = calleeWaitUserAcceptTimeout;
	}

	public static void setCallerWaitContentAcceptTimeout(long callerWaitContentAcceptTimeout)
	{
		JingleConfiguration.callerWaitContentAcceptTimeout =
				callerWaitContentAcceptTimeout;
	}

	public static void setCallerWaitSessionAcceptTimeout(long callerWaitSessionAcceptTimeout)
	{
		if (callerWaitSessionAcceptTimeout <= 0)
		{
			throw new IllegalArgumentException();
		}
		JingleConfiguration.callerWaitSessionAcceptTimeout = callerWaitSessionAcceptTimeout;
	}

	public static void setCallerWaitSessionOnlineTimeout(long callerWaitSessionOnlineTimeout)
	{
		if (callerWaitSessionOnlineTimeout <= 0)
		{
			throw new IllegalArgumentException();
		}
		JingleConfiguration.callerWaitSessionOnlineTimeout = callerWaitSessionOnlineTimeout;
	}

	public static void setWaitChannelNoDataMaxTime(long waitChannelNoDataMaxTime)
	{
		if (waitChannelNoDataMaxTime < 0)
		{
			throw new IllegalArgumentException();
		}
		JingleConfiguration.waitChannelNoDataMaxTime = waitChannelNoDataMaxTime;
	}

}
