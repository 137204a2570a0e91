/*
 * Sign request for service as.user.sign. Its body carries one signInfo entry with type, country,
 * language and the user's choice. AgreementModel fills it as in
 * {"signInfo":[{"agrType":10035,"country":"CN","language":"zh-CN","isAgree":true}]}.
 */
package com.huawei.remoteassistant.agreement;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

public class SignAgreementRequest extends AgreementRequest {
    private short agrType; //agreement 144 printvacy 10035
    private String country; // CN
    private String language; // zh-CN
    /**
     * Boxed, so a request whose setAgree was never called holds null, and put then drops the
     * isAgree key from the body.
     */
    private Boolean isAgree; // true false

    public void setAgrType(short agrType){
        this.agrType = agrType;
    }
    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
    public void setAgree(Boolean isAgree) {
        this.isAgree = isAgree;
    }

    @Override
    public JSONObject buildJsonBody() {
        JSONObject jsonBody = null;
        try {
            JSONArray signInfo = new JSONArray();
            jsonBody = new JSONObject();
            JSONObject singobj = new JSONObject();
            singobj.put("agrType", agrType);
            singobj.put("country", country);
            singobj.put("language", language);
            singobj.put("isAgree", isAgree);
            // The array always holds exactly one entry, so each request signs a single document
            // type.
            signInfo.put(singobj);
            jsonBody.putOpt("signInfo", signInfo);
        } catch (JSONException e) {
            Logger2.error("SignAgreementRequest", " createSignDataStr parse json error:");
            // A null body makes buildRequestParams leave out the request parameter, sending only
            // the service name and token.
            jsonBody = null;
        }

        return jsonBody;
    }

    @Override
    public Map<String, String> buildRequestParams() {
        return super.buildRequestParams();
    }

    @Override
    public String getServiceName() {
        return "as.user.sign";
    }
}
