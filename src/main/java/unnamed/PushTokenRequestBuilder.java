package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push-token upload request: {"userID", "pushToken", "deviceID"}.
 */
public class PushTokenRequestBuilder {
    private final String cid;
    private final String token;
    private final String imei;

    public PushTokenRequestBuilder(String cid, String token, String imei) {
        this.cid = cid;
        this.token = token;
        this.imei = imei;
    }

    public String toJsonString() {
        try {
            JSONObject json = new JSONObject();
            json.put("userID", cid);
            json.put("pushToken", token);
            json.put("deviceID", imei);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
