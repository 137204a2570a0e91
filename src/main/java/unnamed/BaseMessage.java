/*
 * Holds a numeric result code and an error description taken from a JSON server reply, for reply
 * classes to extend. parseResponse reads the description from a CException object and converts the
 * result code string. A code of 1002 also sets the SnsSessionManager last-login value to 0.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessage {
    private int resultCode;

    private String errorDesc;

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    /**
     * Returns the same errorDesc value as getErrorDesc.
     */
    public String getResultDesc() {
        return errorDesc;
    }

    /**
     * An empty or non-numeric string gives 1001. For example, "abc" fails parseInt and yields
     * 1001, while "1002" yields 1002.
     */
    private int parseResultCode(String value) {
        int intResultCode = 1001;
        if (!TextUtils.isEmpty(value)) {
            try {
                intResultCode = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Logger2.error("BaseMessage", "NumberFormatException:"+"'resultCode' is invalid number format");
                intResultCode = 1001;
            }
        }
        return intResultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    protected void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    protected void parseResponse(String resultCode, JSONObject jsonObject) {
        parseErrorDescription(jsonObject);
        this.resultCode = parseResultCode(resultCode);
        if (this.resultCode == 1002) {
            SnsSessionManager.getInstance().setLastLoginSns(0L);
        }
    }

    private void parseErrorDescription(JSONObject jsonObject){
        if(jsonObject == null){
            return;
        }
        try{
            // A missing CException or errorDesc key throws JSONException, which is logged and
            // leaves errorDesc unchanged.
            JSONObject tmpCException = jsonObject.getJSONObject("CException");
            if(tmpCException!=null)
                setErrorDesc(tmpCException.getString("errorDesc"));
        }catch (JSONException e){
            Logger2.error("BaseMessage", "JSONException");
        }
    }

}
