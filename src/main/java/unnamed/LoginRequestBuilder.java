/*
 * Builds a JSON request body from login values. The constructor turns each null argument into "",
 * so toJsonString never writes a JSON null for them.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 服务sdk请求参数
 */
public class LoginRequestBuilder {
    private String extraToken;
    private String appId;
    private String deviceId;
    private String serviceToken;

    /**
     * The mode argument is not stored.
     */
    public LoginRequestBuilder(String serviceToken, String deviceId, String extraToken, String appId, int mode) {
        this.extraToken = extraToken;
        this.appId = appId;
        this.deviceId = deviceId;
        this.serviceToken = serviceToken;
        if (this.appId == null) {
            this.appId = "";
        }
        if (this.extraToken == null) {
            this.extraToken = "";
        }
        if (this.deviceId == null) {
            this.deviceId = "";
        }
        if (this.serviceToken == null) {
            this.serviceToken = "";
        }
    }

    public String toJsonString() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("appID", appId);
            jSONObject.put("deviceType", "0");
            jSONObject.put("deviceID", deviceId);
            jSONObject.put("serviceToken", serviceToken);
            jSONObject.put("channel", "21000000");
            // The fixed deviceType and channel values go into every request; a JSONException from
            // put yields null instead of a string.
            return jSONObject.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
