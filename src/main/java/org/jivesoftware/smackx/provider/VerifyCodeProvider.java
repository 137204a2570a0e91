/*
 * Returns an empty VerifyCode without reading or advancing the parser, so the incoming element's
 * content is ignored.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.VerifyCode;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class VerifyCodeProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) {
		return new VerifyCode();
	}

}
