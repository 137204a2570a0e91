/*
 * Query request for service as.user.query. Its body lists one agrInfo entry with the agreement
 * type and country; as AgreementModel fills it, that is
 * {"agrInfo":[{"agrType":144,"country":"CN"}]}.
 */
package com.huawei.remoteassistant.agreement;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

public class QueryAgreementRequest extends AgreementRequest {

    private String country;
    private short agrType;
    public void setAgrType(short agrType){
        this.agrType = agrType;
    }
    public void setCountry(String country)
    {
        this.country = country;
    }

    /**
     * Adds nothing to the base method.
     */
    @Override
    public Map<String, String> buildRequestParams() {
        return super.buildRequestParams();
    }

    @Override
    public JSONObject buildJsonBody() {
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            JSONArray agrInfo = new JSONArray();

            JSONObject agr = new JSONObject();
            agr.put("agrType", agrType);
            // JSONObject.put removes a key whose value is null, so an unset country is simply
            // absent from the entry.
            agr.put("country", country);
            agrInfo.put(agr);
            jsonBody.putOpt("agrInfo", agrInfo);
        } catch (JSONException e) {
            Logger2.error("QueryAgreementRequest", "QueryAgreementRequest tojson() error:");
            jsonBody = null;
        }

        return jsonBody;
    }

    @Override
    public String getServiceName() {
        return "as.user.query";
    }
}
