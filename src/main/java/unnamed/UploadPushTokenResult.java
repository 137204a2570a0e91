/*
 * Fills a result from an HTTP response whose body is a JSON object. A resultCode of exactly "0"
 * becomes code 0. Any other code is passed with the JSON to the two-argument parseResponse.
 * Malformed JSON sets code 99999 with a description.
 */
package unnamed;

import com.huawei.hms.framework.network.restclient.Response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadPushTokenResult extends BaseMessage implements Serializable {

    private static final long serialVersionUID = 2122027281438592446L;

    private String tag = "UploadPushTokenRes";

    /**
     * Constructor
     * @param response response.
     */
    public UploadPushTokenResult(Response<String> response) {
        parseResponse(response);
    }

    /**
     * parse the response
     * @param response response
     */
    private void parseResponse(Response<String> response) {
        try {
            JSONTokener jsonParser = new JSONTokener(response.getBody());
            // A body that is a JSON array, or a plain value, fails this cast. The
            // ClassCastException is caught below and only logged, so no result code is set.
            JSONObject json = (JSONObject) jsonParser.nextValue();

            String resultCode = JsonUtils.getString(json, "resultCode");
            // The comparison is on the string, so "00" or a missing code takes the other path.
            if ("0".equals(resultCode)) {
                setResultCode(0);
                return;
            }

            parseResponse(resultCode, json);

        } catch (JSONException e) {
            setResultCode(99999);
            setErrorDesc("Failed to parse message");
        } catch (Exception e) {
            Logger2.e(tag, "Exception =" + e.toString());
        }
    }
}
