/*
 * Declares the contract for a contact session holder: it keeps a current ContactInfo session,
 * decides whether a SessionInfo2 of a given type can be processed, adds or updates items, and
 * issues requests that report back through a RequestCallback.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface ContactController {
	
	public ContactSyncScheduler getConfig();
	
	public int getStateAt(int pos);

	public void setSession(ContactInfo session);

	public void reset();

	public ContactInfo getSession();

	public boolean canProcess(SessionInfo2 session, int session_type);

	public void updateItem(SessionInfo2 session, boolean forceUpdate);

	public void addItem(SessionInfo2 session);

	public void startRequest(int session_type, int count, List<ContactItem> coll,
			String report_event, String data, RequestCallback callback);

	public void loadItems(List<String> list, int session_type, RequestCallback callback);

	public ContactInfo createSession(Context context);
}
