/*
 * Base for agreement service requests. Subclasses supply the service name and a JSON body.
 * buildRequestParams turns these and the access token into the form parameters nsp_svc,
 * access_token and request, the last two URL-encoded as UTF-8.
 */
package com.huawei.remoteassistant.agreement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.Logger2;

public abstract class AgreementRequest {
    public abstract JSONObject buildJsonBody();

    public abstract String getServiceName();
    private String accessToken;
    public void setAccessToken(String token){
        accessToken = token;
    }

    public String getAccessToken(){
        return accessToken;
    }
    public Map<String, String> buildRequestParams(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("nsp_svc", getServiceName());
        try {
            // URLEncoder.encode throws NullPointerException on a null token, so setAccessToken
            // must be called before this.
            params.put("access_token", URLEncoder.encode(getAccessToken(), "UTF-8"));

            JSONObject bodyJson = buildJsonBody();
            // A subclass whose body build failed returns null, and the request parameter is then
            // left out.
            if (bodyJson != null) {
                params.put("request", URLEncoder.encode(bodyJson.toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.error(AgreementRequest.class.getName(), "AgreementBiz prepareRequestStr.encode for error:");
        }
        return params;
    }
}
