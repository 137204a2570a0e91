/*
 * An IQ that collects items, each pairing a tpuid with a hwjid, in an insertion-ordered list that
 * callers fill and read.
 */
package org.jivesoftware.smackx.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class HuaweiUserIdResponse extends IQ {
	private List<HuaweiUserIdItem> users;
	
	public HuaweiUserIdResponse(){
		users = new ArrayList<HuaweiUserIdItem>();
	}
	
	public void addHuaweiUserIdItem(HuaweiUserIdItem item){
		users.add(item);
	}
	
	public void removeCallLogItem(HuaweiUserIdItem item){
		users.remove(item);
	}


	@Override
	public String getChildElementXML() {
		// No child XML is produced, so this class only carries the collected items.
		return null;
	}

	public List<HuaweiUserIdItem> getUsers() {
		// This returns the live list, so changes made through it alter this response.
		return users;
	}
}
