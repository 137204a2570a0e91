/*
 * Gathers tpuid and hwjid pairs into a response object. An item start tag opens a fresh holder,
 * the two child texts fill it, and the closing item tag adds it to the response. The loop ends at
 * the closing data tag.
 */
package org.jivesoftware.smackx.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.HuaweiUserIdItem;
import org.jivesoftware.smackx.packet.HuaweiUserIdResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 接收用户请求到的UniumId数据 .
 * */
public class HuaweiUserIdProvider implements IQProvider {

	/**
	 * emptyConstructor.
	 * */
	public HuaweiUserIdProvider() {
		super();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		HuaweiUserIdResponse response = new HuaweiUserIdResponse();
		boolean done = false;
		HuaweiUserIdItem huaweiUserIdItem = null;
		while (!done) {
			// Advancing first means the element the parser stands on at entry is never itself
			// inspected.
			int event = parser.next();
			if (XmlPullParser.START_TAG == event) {
				String name = parser.getName();
				// 获取到UnionId值.
				if ("item".equals(name)) {
					huaweiUserIdItem = new HuaweiUserIdItem();
				} else if ("tpuid".equals(name)) {
					// The null checks drop tpuid or hwjid values that appear before any item start
					// tag, and they stop a closing item without a holder from adding null.
					if (huaweiUserIdItem != null) {
						String tpuid = parser.nextText();
						huaweiUserIdItem.setTpuid(tpuid);
					}
				} else if ("hwjid".equals(name)) {
					if (huaweiUserIdItem != null) {
						String hwjid = parser.nextText();
						huaweiUserIdItem.setHwjid(hwjid);
					}
				}

			} else if (XmlPullParser.END_TAG == event) {
				String name = parser.getName();
				if ("item".equals(name)) {
					if (huaweiUserIdItem != null) {
						response.addHuaweiUserIdItem(huaweiUserIdItem);
					}
				} else if ("data".equals(name)) {
					done = true;
				}
			}
		}
		return response;
	}

}
