package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a stored failed task keeps for its retries: the token it ran with, how often it was
 * retried and how often it may be, and its last error.
 */
public class ServiceResult {
    private static final int DEFAULT_TIMES = 3;

    private String serviceToken;
    private int times;
    private int defaultTimes = DEFAULT_TIMES;
    private String errorMessage;

    public ServiceResult(String serviceToken, String errorMessage) {
        this.serviceToken = serviceToken;
        this.errorMessage = errorMessage;
    }

    /** Null when the text is not such a JSON object. */
    public static ServiceResult fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ServiceResult result = new ServiceResult(object.optString("serviceToken"), object.optString("errorMessage"));
            result.times = object.optInt("times");
            result.defaultTimes = object.optInt("defaultTimes", DEFAULT_TIMES);
            return result;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("serviceToken", serviceToken);
            object.put("times", times);
            object.put("defaultTimes", defaultTimes);
            object.put("errorMessage", errorMessage);
            return object.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public String getServiceToken() { return serviceToken; }
    public int getTimes() { return times; }
    public void setTimes(int times) { this.times = times; }
    public int getDefaultTimes() { return defaultTimes; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
}
