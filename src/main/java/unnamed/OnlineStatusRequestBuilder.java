/*
 * Serializes a user identity label and a list of strings into a JSON request body of the form
 * {"list":[...],"userID":...}.
 */
package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineStatusRequestBuilder {
    private List<String> items;
    private SessionInfo2 userIdentity;

    public OnlineStatusRequestBuilder(SessionInfo2 userIdentity2, List<String> items2) {
        this.userIdentity = userIdentity2;
        this.items = items2;
    }

    /**
     * A null item list produces an empty JSON array rather than omitting the list key.
     */
    private JSONArray itemsToJson() {
        JSONArray result = new JSONArray();
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                result.put(this.items.get(i));
            }
        }
        return result;
    }

    /**
     * Any failure while building, including a null userIdentity, is swallowed and the method
     * returns null, so callers must handle a null body.
     */
    public String toJsonString() {
        String result = null;
        try {
            JSONObject jsonContent = new JSONObject();
            jsonContent.put("list", itemsToJson());
            jsonContent.put("userID", this.userIdentity.getLabel());
            result = jsonContent.toString();
        } catch (Exception e) {
        }
        return result;
    }
}
