package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The friend-list request: {"userID": the task's cid, "ver": the version held so far}.
 */
public class UserInfoBuilder {
    private final SessionInfo2 taskInfo;
    private final String version;

    public UserInfoBuilder(SessionInfo2 taskInfo, String version) {
        this.taskInfo = taskInfo;
        this.version = version;
    }

    public String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            json.put("userID", taskInfo.getLabel());
            json.put("ver", version == null ? "" : version);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
