/*
 * Parses a login reply from JSON text into the result code, error description and session validity
 * time.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Login response carrying the session validity time.
 */
public class LoginResponse  extends BaseMessage implements Serializable {
    private static final long serialVersionUID = 2122027281438592446L;
    private long sessionValidTime;

    public LoginResponse(String jsonStr) {
        parseResultCode(jsonStr);
    }

    private void parseResultCode(String jsonMsg) {
        try {
            JSONObject json = new JSONObject(new JSONTokener(jsonMsg));
            String resultCode = JsonUtils.getString(json, "resultCode");
            // Success requires resultCode to be exactly "0"; any other value passes the whole
            // object to parseResponse.
            if ("0".equals(resultCode)) {
                setResultCode(0);
                JSONObject loginSNSRsp = json.getJSONObject("LoginSNSRsp");
                if (loginSNSRsp != null) {
                    sessionValidTime = loginSNSRsp.getLong("sessionValidTime");
                }
            } else {
                parseResponse(resultCode, json);
            }
        } catch (JSONException e) {
            // A missing LoginSNSRsp or sessionValidTime throws JSONException even after the code
            // was set to 0, so it ends as 99999 with the parse message.
            setResultCode(99999);
            setErrorDesc("Failed to parse message:e=" + e.toString());
        }
    }

    public long getSessionValidTime() {
        return sessionValidTime;
    }
}
