/*
 * Wraps each SNS call in the same pattern. It builds a JSON request string, takes the
 * SnsServiceApi proxy from the "snsClient" client, sends the current session cookie, and runs the
 * call with execute() on the calling thread. A parsed OK response goes to resultListener.onResult.
 * An IOException sends onEvent with error code 14. A non-OK HTTP status is only logged, and the
 * listener hears nothing. Login is the only call that updates the cookie in SnsSessionManager,
 * which every other call then reads.
 */
package com.huawei.remoteassistant.cms.channel;

import android.text.TextUtils;

import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.remoteassistant.cms.ContactMatchInterface;
import com.huawei.remoteassistant.system.HiAnalyticsManager;

import java.io.IOException;
import java.util.List;

import unnamed.ContactEntry;
import unnamed.ContactListResponse;
import unnamed.ContactListResult;
import unnamed.ContractListRequest;
import unnamed.ContractResponse;
import unnamed.LoginRequestBuilder;
import unnamed.LoginResponse;
import unnamed.Logger2;
import unnamed.OnlineStatusRequestBuilder;
import unnamed.PushTokenRequestBuilder;
import unnamed.ContactItem;
import unnamed.ResultEvent;
import unnamed.ResultHandler;
import unnamed.SessionInfo2;
import unnamed.SnsSessionManager;
import unnamed.UploadPushTokenResult;
import unnamed.UserInfoBuilder;

public final class CmsSyncManager {
    /**
     * Read once at class load and sent as the application id in the login request.
     */
    private static final String cmsAppId = ContactMatchInterface.getVersion();

    private static String logTag = "CMSSyncManager";

    public static void loginSns2(String imei, String darkenImei, int vendorId, ResultHandler<LoginResponse> resultListener) {
        Logger2.debug(logTag, HiAnalyticsManager.reportLog(logTag, "loginSNS"));
        String jsonStr = new LoginRequestBuilder(imei, darkenImei, cmsAppId, "com.huawei.remoteassistant", vendorId).toJsonString();
        try {
            Response<String> response = ChannelClientFactory.getClient("snsClient").createService(SnsServiceApi.class).loginSns(
                    SnsSessionManager.getInstance().getCookie(), jsonStr).execute();
            if(response.isOK()) {
                LoginResponse res = new LoginResponse(response.getBody());
                Logger2.debug(logTag, HiAnalyticsManager.reportLog(logTag, "loginSNS parse result:resultCode(%1$s)", res.getResultCode()));
                // Keeps only the part before the first ';'. For "SID=abc; Path=/; HttpOnly" the
                // stored cookie is "SID=abc", and later calls send it in their Cookie header.
                String cookie = response.getHeaders().get("Set-Cookie");
                // When the header is missing or empty, the earlier cookie stays in place.
                if (cookie != null && !TextUtils.isEmpty(cookie)) {
                    SnsSessionManager.getInstance().setCookie(cookie.split(";")[0]);
                }
                resultListener.onResult(res);
                return;
            }
            Logger2.debug(logTag, HiAnalyticsManager.reportLog(logTag, "loginSNS error(%1$s)", response.getCode()));
        } catch (IOException e) {
            ResultEvent event = new ResultEvent();
            event.setErrorCode(14);
            resultListener.onEvent(event);
            Logger2.debug(logTag, HiAnalyticsManager.reportLog(logTag, "loginSNS error", "restclient ioException"));
        }
    }

    /**
     * Sends the push token for the given cid and device. The raw response is handed to
     * UploadPushTokenResult to parse.
     */
    public static void uploadPushToken2(String cid, String token, String imei, ResultHandler<UploadPushTokenResult> resultListener) {
        Logger2.debug(logTag, HiAnalyticsManager.reportLog(logTag, "uploadPushToken"));
        String jsonStr = new PushTokenRequestBuilder(cid, token, imei).toJsonString();
        try {
            Logger2.debug(logTag, "request server-UploadPushTokenRes");
            Response<String> response = ChannelClientFactory.getClient("snsClient").createService(SnsServiceApi.class).uploadPushToken(
                    SnsSessionManager.getInstance().getCookie(), jsonStr).execute();
            if(response.isOK()) {
                UploadPushTokenResult res = new UploadPushTokenResult(response);
                resultListener.onResult(res);
                Logger2.notice(logTag, HiAnalyticsManager.reportLog(logTag, "uploadPushToken parse result:resultCode(%1$s)", res.getResultCode()));
                return;
            }
            Logger2.notice(logTag, HiAnalyticsManager.reportLog(logTag, "uploadPushToken error(%1$s)", response.getCode()));
        } catch (IOException e) {
            ResultEvent event = new ResultEvent();
            event.setErrorCode(14);
            resultListener.onEvent(event);
            Logger2.debug(logTag, HiAnalyticsManager.reportLog(logTag, "loginSNS error", "restclient ioException"));
        }
    }

    /**
     * Asks the server for the status of the given numbers. The parsed result is summarised in the
     * log before it is delivered.
     */
    public static void getOnlineStatus2(SessionInfo2 taskInfo, List<String> contracts, ResultHandler<ContactListResult> resultListener) {
        Logger2.debug(logTag, HiAnalyticsManager.reportLog(logTag, "getOnlineStatus"));
        String request = new OnlineStatusRequestBuilder(taskInfo, contracts).toJsonString();
        try {
            Logger2.verbose(logTag, " 向服务器发送请求");
            Response<String> response = ChannelClientFactory.getClient("snsClient").createService(SnsServiceApi.class).getOnlineStatus(
                    SnsSessionManager.getInstance().getCookie(), request).execute();
            if(response.isOK()) {
                ContactListResult result = new ContactListResult(response);
                Logger2.debug(logTag, HiAnalyticsManager.reportLog(logTag, "getOnlineStatus parse result:resultCode(%1$s) status:%2$s", result.getResultCode(), buildStatusSummary(result)));
                resultListener.onResult(result);
                return;
            }
            Logger2.debug(logTag, HiAnalyticsManager.reportLog(logTag, "getOnlineStatus error:resultCode(%s) ", response.getCode()));
        } catch (IOException e) {
            ResultEvent event = new ResultEvent();
            event.setErrorCode(14);
            resultListener.onEvent(event);
            Logger2.debug(logTag, HiAnalyticsManager.reportLog(logTag, "loginSNS error", "restclient ioException"));
        }
    }

    /**
     * Builds a log-only summary and skips null entries. Two contacts with feature 1 and status 0
     * give the same "remoteassistantFeature->1,RemoteassistantStatus->0;" segment twice.
     */
    private static String buildStatusSummary(ContactListResult contactsResult) {
        StringBuilder sb = new StringBuilder();
        for (ContactEntry contact : contactsResult.getContacts()) {
            if (contact != null) {
                sb.append("remoteassistantFeature->").append(contact.getFeature()).append(",RemoteassistantStatus->").append(contact.getStatus()).append(";");
            }
        }
        return sb.toString();
    }

    /**
     * Fetches the contact list for the given cid. The entry count is logged before delivery.
     */
    public static void getContactList2(SessionInfo2 taskInfo, String cid, ResultHandler<ContactListResponse> resultListener) {
        Logger2.debug(logTag, HiAnalyticsManager.reportLog(logTag, "getContacts"));
        String jsonStr = new UserInfoBuilder(taskInfo, cid).toJsonString();
        try {
            Response<String> response = ChannelClientFactory.getClient("snsClient").createService(SnsServiceApi.class).getContactList(
                    SnsSessionManager.getInstance().getCookie(), jsonStr).execute();
            if(response.isOK()) {
                ContactListResponse res = new ContactListResponse(response);
                Logger2.verbose(logTag, HiAnalyticsManager.reportLog(logTag, "getContacts errorCode(%1$s) parse result:<list size>(%2$s)", res.getResultCode(), res.getContacts().size()));
                resultListener.onResult(res);
                return;
            }
            Logger2.verbose(logTag, HiAnalyticsManager.reportLog(logTag, "getContacts errorCode(%1$s) ", response.getCode()));
        } catch (IOException e) {
            ResultEvent event = new ResultEvent();
            event.setErrorCode(14);
            resultListener.onEvent(event);
            Logger2.debug(logTag, HiAnalyticsManager.reportLog(logTag, "loginSNS error", "restclient ioException"));
        }
    }

    /**
     * Operation 1 posts to addContract and operation 2 posts to delContract. For any other value
     * no request is sent: response stays null, the method logs and returns, and the listener is
     * not called. The start value goes into the request body.
     */
    public static void sendContacts(SessionInfo2 taskInfo, List<ContactItem> contacts, int operation, long start, ResultHandler<ContractResponse> resultListener) {
        Logger2.info(logTag, HiAnalyticsManager.reportLog(logTag, "sendContacts operation=%s", operation));
        String request = new ContractListRequest(taskInfo, contacts, operation, start).toJsonString();
        Response<String> response = null;
        try {
            // ContractResponse also receives the operation, so the same parser handles both add
            // and delete replies.
            if (operation == 1) {
                Logger2.debug(logTag, "添加好友网络请求");
                response = ChannelClientFactory.getClient("snsClient").createService(SnsServiceApi.class).addFriends(
                        SnsSessionManager.getInstance().getCookie(), request).execute();
            } else if (operation == 2) {
                Logger2.debug(logTag, "删除好友网络请求");
                response = ChannelClientFactory.getClient("snsClient").createService(SnsServiceApi.class).delFriends(
                        SnsSessionManager.getInstance().getCookie(), request).execute();
            }
            if(response == null) {
                Logger2.verbose(logTag, HiAnalyticsManager.reportLog(logTag, "del or add contact  error meesge:(%2$s)", "restclient io exception"));
                return;
            }
            if(response.isOK()) {
                ContractResponse res = new ContractResponse(response, operation);
                resultListener.onResult(res);
                Logger2.verbose(logTag, HiAnalyticsManager.reportLog(logTag, "sendContacts parse result(operation=%1$s) (resultCode=%2$s) (sucSize:%3$s) (DuplicatedSize=%4$s) (invalidSize=%5$s)", operation, res.getResultCode(),
                        res.getPendingContracts().size(), res.getRejectedContracts().size(), res.getActiveContracts().size()));
                return;
            }
            Logger2.verbose(logTag, HiAnalyticsManager.reportLog(logTag, "del or add contact errorCode(%1$s)", response.getCode()));
        } catch (IOException e) {
            ResultEvent event = new ResultEvent();
            event.setErrorCode(14);
            resultListener.onEvent(event);
            Logger2.debug(logTag, HiAnalyticsManager.reportLog(logTag, "loginSNS error", "restclient ioException"));
        }
    }
}
