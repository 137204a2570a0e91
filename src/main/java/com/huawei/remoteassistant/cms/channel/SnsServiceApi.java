/*
 * Declares the HTTP endpoints for the REST client library. Each SNS contract and session call
 * POSTs a JSON string body together with the session cookie header and gets the raw body back as a
 * String, which CmsSyncManager parses. Both agreement calls post form fields to the same path and
 * differ only in their field map and in the response type the converter produces. The XML config
 * call takes no parameters, and the image call takes a full URL in place of a path.
 */
package com.huawei.remoteassistant.cms.channel;

import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.annotate.Body;
import com.huawei.hms.framework.network.restclient.annotate.FieldMap;
import com.huawei.hms.framework.network.restclient.annotate.FormUrlEncoded;
import com.huawei.hms.framework.network.restclient.annotate.GET;
import com.huawei.hms.framework.network.restclient.annotate.Header;
import com.huawei.hms.framework.network.restclient.annotate.Headers;
import com.huawei.hms.framework.network.restclient.annotate.POST;
import com.huawei.hms.framework.network.restclient.annotate.Url;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;
import com.huawei.remoteassistant.agreement.QueryAgreementResponse;
import com.huawei.remoteassistant.agreement.SignAgreementResponse;

import java.util.Map;

public interface SnsServiceApi {

    /**
     * The body is the JSON built by ContractListRequest, and the cookie must be the value stored
     * at login.
     */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/SNS/client/IContract/addContract")
    public Submit<String> addFriends(@Header("Cookie") String cookie, @Body String request);

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/SNS/client/IContract/delContract")
    public Submit<String> delFriends(@Header("Cookie") String cookie, @Body String request);

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/SNS/client/IContract/getContractList")
    public Submit<String> getContactList(@Header("Cookie") String cookie, @Body String request);

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/SNS/client/IContract/getContractStat")
    public Submit<String> getOnlineStatus(@Header("Cookie") String cookie, @Body String request);

    /**
     * The Set-Cookie header of this response is where the session cookie for the other SNS calls
     * comes from.
     */
    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/SNS/client/ISNS/loginSNS")
    public Submit<String> loginSns(@Header("Cookie") String cookie, @Body String request);

    @Headers("Content-Type:application/json; charset=UTF-8")
    @POST("/SNS/client/ISNS/updatePushToken")
    public Submit<String> uploadPushToken(@Header("Cookie") String cookie, @Body String request);

    /**
     * Has the same path as signAgreement, so the contents of the field map decide which request
     * the server sees.
     */
    @FormUrlEncoded
    @POST("/agreementservice/user")
    public Submit<QueryAgreementResponse> queryAgreement(@FieldMap Map<String, String> request);

    @FormUrlEncoded
    @POST("/agreementservice/user")
    public Submit<SignAgreementResponse> signAgreement(@FieldMap Map<String, String> request);

    /**
     * Returns the XML as an unparsed String.
     */
    @GET("/SNS/remoteAssistant.xml")
    public Submit<String> getSnsXmlConfig();

    @GET
    public Submit<ResponseBody> getHeadImg(@Url String url);
}
