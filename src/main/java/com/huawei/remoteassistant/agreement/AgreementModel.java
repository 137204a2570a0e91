/*
 * Singleton that tracks the user agreement (type 144) and the privacy statement (type 10035). For
 * each it stores whether the document was accepted, reported and needs updating. These six flags
 * live in one "#"-joined string under AGREEMENT in the "added_flag" preferences: fields 0–2 are
 * accept, report and update for the agreement, and 3–5 the same for privacy. queryAllLicenses
 * queries both types through the "protocolClient" channel, and each answer may set its update
 * flag. checkUpdate notifies SystemManager once both queried flags are true.
 * signAgreementToServer2 signs one type, and DefaultSignCallback records a successful sign and
 * queries again.
 */
package com.huawei.remoteassistant.agreement;

import android.text.TextUtils;

import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.remoteassistant.cms.channel.ChannelClientFactory;
import com.huawei.remoteassistant.cms.channel.SnsServiceApi;
import com.huawei.remoteassistant.system.HiAnalyticsManager;
import com.huawei.remoteassistant.system.SystemManager;

import unnamed.AppContext;
import unnamed.Logger2;
import unnamed.ResponseCallback;
import unnamed.ResultEvent;

public class AgreementModel {

    /**
     * Holder idiom: the JVM runs this initialiser once, on the first getInstance call.
     */
    private static class InstanceHolder{
        private static final AgreementModel instance = new AgreementModel();
    }

    public static AgreementModel getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * queryAllLicenses sets both to false, and each matching query answer sets its flag back to
     * true. Because both start true, checkUpdate notifies even if no query was ever started.
     */
    private boolean agreementQueried = true;
    private boolean privacyQueried = true;
    public boolean isAcceptAgreement(){
        // When nothing is stored, the six-false default makes this false. For
        // "true#false#false#true#true#false", field 0 gives true.
        String string = getString2("AGREEMENT", "false#false#false#false#false#false");
        boolean b = Boolean.parseBoolean(string.split("#")[0]);
        Logger2.info("AgreementModel", "isAcceptAgreement is " + b);
        return b;
    }

    public boolean isAcceptPrivacy() {
        String string = getString2("AGREEMENT", "false#false#false#false#false#false");
        // A stored string with three fields or fewer, such as "true#true#false", counts as
        // accepted privacy.
        if(string.split("#").length > 3)
        {
            boolean b = Boolean.parseBoolean(string.split("#")[3]);
            Logger2.info("AgreementModel", "isAcceptPrivacy is " + b);
            return b;
        }
        else
        {
            return true;
        }
    }

    public boolean isReportAgreement(){
        String string = getString2("AGREEMENT", "false#false#false#false#false#false");
        // Field 1 says whether agreement acceptance was reported.
        boolean b = Boolean.parseBoolean(string.split("#")[1]);
        Logger2.info("AgreementModel", "isReportAgreement is " + b);
        return b;
    }

    public boolean isReportPrivacy() {
        String string = getString2("AGREEMENT", "false#false#false#false#false#false");
        if(string.split("#").length > 3)
        {
            // Field 4 is the privacy report flag. A string with three fields or fewer counts as
            // reported.
            boolean b = Boolean.parseBoolean(string.split("#")[4]);
            Logger2.info("AgreementModel", "isReportPrivacy is " + b);
            return b;
        }
        else{
            return true;
        }
    }

    /**
     * Kept only in memory and true at every process start, not in preferences. DefaultSignCallback
     * sets it after a successful agreement sign.
     */
    private boolean signedAgreement = true;
    public boolean isSignAgreement2(){
        Logger2.info("AgreementModel", "isSignAgreement()" + signedAgreement);
        return signedAgreement;
    }

    public void setSignAgreement(boolean var){
        Logger2.info("AgreementModel", "setSignAgreement =" + var);
        signedAgreement = var;
    }

    /**
     * Privacy counterpart of signedAgreement, also in memory only and true at start.
     */
    private boolean signedPrivacy = true;

    public boolean isSignPrivacy(){
        Logger2.info("AgreementModel", "isSignPrivacy");
        return signedPrivacy;
    }

    public void setSignPrivacy(boolean var){
        Logger2.info("AgreementModel", "setSignPrivacy" + var);
        signedPrivacy = var;
    }

    public boolean isUpdateAgreement(){
        String string = getString2("AGREEMENT", "false#false#false#false#false#false");
        // Field 2 is set when the server reports a newer agreement version or asks for a sign.
        boolean b = Boolean.parseBoolean(string.split("#")[2]);
        Logger2.info("AgreementModel", "isUpdateAgreement is " + b);
        return b;
    }

    public boolean isUpdatePrivacy(){
        String string = getString2("AGREEMENT", "false#false#false#false#false#false");
        if(string.split("#").length > 3)
        {
            boolean b = Boolean.parseBoolean(string.split("#")[5]);
            Logger2.info("AgreementModel", "isUpdatePrivacy is " + b);
            return b;
        }
        else{
            // Unlike accept and report, a short string means no privacy update is needed.
            return false;
        }
    }
    private AgreementModel(){

    }

    public boolean needReportAgreement() {
        // && binds tighter than ||, so this is true when either document is accepted but not yet
        // reported. For "true#false#false#true#true#false", the agreement is accepted but
        // unreported, which gives true.
        boolean result = getInstance().isAcceptAgreement() && !getInstance().isReportAgreement() || getInstance().isAcceptPrivacy() && !getInstance().isReportPrivacy();
        Logger2.info("AgreementModel", "needReportAgreement is " + result);
        return result;
    }

    public boolean needResignAgreement() {
        // A missing NOTICE_VERSION counts as 1. resetAgreementState stores 0, so after a reset
        // this is true even with no update flags set.
        boolean result = getInt2("NOTICE_VERSION", 1) != 1 || isUpdateAgreement() || isUpdatePrivacy();
        Logger2.info("AgreementModel", "needResignAgreement is " + result);
        return result;
    }

    public boolean needShowWelcome() {
        boolean result = !isAcceptAgreement() || !isAcceptPrivacy();
        // The welcome screen shows only while a document is unaccepted and IS_FRIST_IN has not
        // been cleared. A missing IS_FRIST_IN counts as true.
        result = result && getBoolean2("IS_FRIST_IN", true);
        Logger2.info("AgreementModel", "needShowWelcome is " + result);
        return result;
    }

    public int getInt2(String key, int defaultvalue) {
        // Every getter and saver here uses the "added_flag" file in mode 0 (MODE_PRIVATE).
        return AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0).getInt(key, defaultvalue);
    }

    public long getLong2(String key, long defaultvalue) {
        return AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0).getLong(key, defaultvalue);
    }

    public boolean getBoolean2(String key, boolean defaultvalue) {
        return AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0).getBoolean(key, defaultvalue);
    }

    public String getString2(String key, String defaultvalue) {
        return AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0).getString(key, defaultvalue);
    }

    public void saveInt(String key, int value) {
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // following getter sees the new value.
        AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0).edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0).edit().putLong(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0).edit().putBoolean(key, value).apply();
    }

    public void saveString(String key, String value) {
        AppContext.getInstance().getContext().getSharedPreferences("added_flag", 0).edit().putString(key, value).apply();
    }

    /**
     * 设置 隐私声明签署状态，包含 是否有主动签署，是否完成上报
     */
    public void setAgreementAndPrivacyStatus(int flag, boolean value) {
        // Replaces field flag (0–5) of the stored string with value and saves it. Example:
        // "true#false#false#true#false#false" with flag 4 and true becomes
        // "true#false#false#true#true#false". A flag at or beyond the field count changes nothing.
        Logger2.info("AgreementModel", "setAgreementAndPrivacyStatus, flag : " + flag + " value : " + value);

        // The default here is "" rather than the six-field string, so with no stored AGREEMENT
        // nothing is written. Another path, such as resetAgreementState, has to store the full
        // string first.
        String agreement = getString2("AGREEMENT", "");
        if(!TextUtils.isEmpty(agreement)){
            String[] all = agreement.split("#");
            if (all.length > flag) {
                all[flag] = String.valueOf(value);
                StringBuilder builder = new StringBuilder();
                builder.append(all[0]);
                for (int i = 1; i < all.length; i++) {
                    builder.append("#");
                    builder.append(all[i]);
                }
                // Taking the whole length gives the same text as builder.toString().
                agreement = builder.substring(0, builder.length());
                saveString("AGREEMENT", agreement);
                Logger2.info("AgreementModel", "setAgreementAndPrivacyStatus, AGREEMENT: " + agreement);
            }
        }
    }

    /**
     * Restores the first-run state: all six flags false, NOTICE_VERSION 0 (so needResignAgreement
     * is true), and no sign time. is_accept_agreement and is_accept_privacy are written here but
     * not read in this class.
     */
    public void resetAgreementState() {
        getInstance().saveString("AGREEMENT", "false#false#false#false#false#false");
        getInstance().saveInt("NOTICE_VERSION", 0);
        getInstance().saveBoolean("IS_FRIST_IN", true);
        getInstance().saveBoolean("is_accept_agreement", false);
        getInstance().saveBoolean("is_accept_privacy", false);
        getInstance().saveLong("LICENSE_AGREE_TIME", 0L);
    }

    /**
     * Handles a parsed query answer for either document. State changes only when errorCode is 0
     * and the list holds at least one entry, and only the first entry is read.
     */
    ResponseCallback<QueryAgreementResponse> queryCallback = new ResponseCallback<QueryAgreementResponse>() {
        @Override
        public void onSuccess(QueryAgreementResponse result) {
            Logger2.info("AgreementModel", "queryCallback code = " + result.getErrorCode());
            if (result.getErrorCode() == 0) {
                // The time is saved before the entry is examined, so any answer with errorCode 0
                // stops queryLicense2 from sending for the next day.
                AgreementModel.getInstance().saveLong("last_agreement_version_time", System.currentTimeMillis());
                if(null != result.getSignInfo() && result.getSignInfo().size() > 0) {
                    QueryAgreementResponse.SignInfo signInfo = result.getSignInfo().get(0);
                    if (signInfo == null) {
                        return;
                    }
                    long signTime = signInfo.getSignTime();
                    // LICENSE_AGREE_TIME follows the server's sign time and is only written when
                    // that time changes.
                    if (signTime != AgreementModel.getInstance().getLong2("LICENSE_AGREE_TIME", 0L)) {
                        AgreementModel.getInstance().saveLong("LICENSE_AGREE_TIME", signTime);
                    }
                    Logger2.info("AgreementModel", "queryCallback signInfo.getVersion() = " + String.valueOf(signTime));
                    Logger2.info("AgreementModel", "queryCallback signInfo.getLatestVersion() = " + signInfo.getLatestVersion());
                    Logger2.info("AgreementModel", "queryCallback signInfo.getAgrType() = " + signInfo.getAgrType());
                    Logger2.info("AgreementModel", "queryCallback signInfo.isNeedSign() = " + signInfo.isNeedSign());
                    Logger2.info("AgreementModel", "queryCallback signInfo.getVersion() = "
                            + signInfo.getVersion());

                    // A version mismatch or a server sign request sets update field 2 for the
                    // agreement, or field 5 for privacy. The flag is only ever set true here,
                    // never cleared.
                    if (signInfo.getAgrType() == 144) {
                        //用户协议
                        if (signInfo.getVersion() != signInfo.getLatestVersion() || signInfo.isNeedSign() == true) {
                            Logger2.info("AgreementModel", "queryCallback FLAG_IS_UPDATE_AGREEMENT() = true");
                            AgreementModel.getInstance().setAgreementAndPrivacyStatus(2, true);
                        }
                        // The type counts as queried even when no update is needed, so checkUpdate
                        // can proceed.
                        agreementQueried = true;
                    }else if(signInfo.getAgrType() == 10035){
                        //隐私声明
                        if (signInfo.getVersion() != signInfo.getLatestVersion() || signInfo.isNeedSign() == true) {
                            AgreementModel.getInstance().setAgreementAndPrivacyStatus(5, true);
                        }
                        privacyQueried = true;
                    }
                    // Runs after every answer, but notifies only once both queried flags are true.
                    // An entry of any other type still triggers the check.
                    AgreementModel.getInstance().checkUpdate();
                    HiAnalyticsManager.reportLog("AgreementModel", "QueryAgreement query response:needSign=%1$s version=%2$s lastVersion=%3$s signTime=%4$s", signInfo.isNeedSign(), signInfo.getVersion(), signInfo.getLatestVersion(), signInfo.getSignTime());
                }
            }
        }

        @Override
        public void onFailure(ResultEvent result) {
            Logger2.error("AgreementModel", "queryCallback code = " + result.getCode());
            HiAnalyticsManager.reportLog("AgreementModel", "QueryAgreementRequest executeFailure error:%1$s", result.getCode());
        }
    };


    /**
     * Clears both queried flags and sends one query per type, so checkUpdate notifies only after
     * both answers arrive. If an answer came within the last day, queryLicense2 sends nothing and
     * both flags stay false.
     */
    public void queryAllLicenses(String accessToken)
    {
        Logger2.info("AgreementModel", "queryLicense");
        agreementQueried = false;
        privacyQueried = false;
        queryLicense2(accessToken, (short)144);
        queryLicense2(accessToken, (short)10035);
    }

    /**
     * True when the service answered a license query within the last day, as queryLicense2 counts
     * it; until then the consent is not signed on the server.
     */
    public boolean isLicensesQueried() {
        // Math.abs makes a stored time up to a day in the future also count as recent. With the
        // default 0, the difference is the full epoch time, far more than a day, so the result is
        // false.
        long lastQuery = System.currentTimeMillis() - getLong2("last_agreement_version_time", 0L);
        long oneDay = 24 * 60 * 60 * 1000L;
        return Math.abs(lastQuery) <= oneDay;
    }

    public void checkUpdate(){
        Logger2.info("AgreementModel", "checkUpdate, queryAgreement is " + agreementQueried + ", queryPrivacy is " + privacyQueried);
        if(agreementQueried && privacyQueried){
            SystemManager.getInstance().notifyPrivacyDialogUpdate();
            Logger2.info("AgreementModel", "enter updatPrivacyDialog");
        }
    }

    /**
     * Sends only when isLicensesQueried is false. Transport errors and non-OK responses are only
     * logged and leave the queried flag for this type false.
     */
    public void queryLicense2(String accessToken, short agrType) {
        Logger2.info("AgreementModel", "queryLicense");
        HiAnalyticsManager.reportLog("AgreementModel", "queryLicense()");

        if (!isLicensesQueried()) {
            QueryAgreementRequest queryAgreementRequest = new QueryAgreementRequest();
            // The country is always "CN", matching the sign request.
            queryAgreementRequest.setCountry("CN");
            queryAgreementRequest.setAgrType(agrType);
            queryAgreementRequest.setAccessToken(accessToken);
            ChannelClientFactory.getClient("protocolClient").createService(SnsServiceApi.class)
                    .queryAgreement(queryAgreementRequest.buildRequestParams()).enqueue(new ResultCallback<QueryAgreementResponse>() {
                @Override
                public void onFailure(Throwable t) {
                    Logger2.error("AgreementModel", "queryCallback  failure");
                    HiAnalyticsManager.reportLog("AgreementModel", "QueryAgreementRequest restclient error");
                }

                @Override
                public void onResponse(Response<QueryAgreementResponse> response) {
                    if (response.isOK()) {
                        QueryAgreementResponse result = response.getBody();
                        // Only OK responses reach queryCallback, whose onSuccess decides what
                        // state changes.
                        AgreementModel.this.queryCallback.onSuccess(result);
                    } else {
                        Logger2.error("AgreementModel", "queryCallback code = " + response.getCode());
                        HiAnalyticsManager.reportLog("AgreementModel", "QueryAgreementRequest executeFailure error:%1$s", response.getCode());
                    }
                }
            });
        }
    }


    /**
     * Signs or declines one document type. The outcome reaches responseCallback through
     * SignAgreementCallback; DefaultSignCallback is the handler that records the result in this
     * model.
     */
    public void signAgreementToServer2(String accessToken, boolean isAgree, short agreementType, final ResponseCallback<SignAgreementResponse> responseCallback) {
        HiAnalyticsManager.reportLog("AgreementModel", "signAgreementToServer()");
        SignAgreementRequest request = new SignAgreementRequest();
        request.setAgrType(agreementType);
        request.setCountry("CN");
        request.setAgree(isAgree);
        request.setLanguage("zh-CN");
        request.setAccessToken(accessToken);
        ChannelClientFactory.getClient("protocolClient").createService(SnsServiceApi.class)
                .signAgreement(request.buildRequestParams()).enqueue(new SignAgreementCallback(responseCallback));
    }

    /**
     * Adapts the restclient callback to a ResponseCallback. A transport failure becomes a
     * ResultEvent with code 14. A null or non-OK response is only logged, and the wrapped callback
     * is not called.
     */
    private static class SignAgreementCallback implements ResultCallback<SignAgreementResponse> {
        private ResponseCallback<SignAgreementResponse> callback;
        public SignAgreementCallback(ResponseCallback<SignAgreementResponse> responseCallback) {
            this.callback = responseCallback;
        }

        @Override
        public void onFailure(Throwable t) {
            HiAnalyticsManager.reportLog("AgreementModel", "restclient error");
            ResultEvent result = new ResultEvent();
            result.setCode(14);
            callback.onFailure(result);
        }

        @Override
        public void onResponse(Response<SignAgreementResponse> response) {
            if(response == null)
            {
                HiAnalyticsManager.reportLog("AgreementModel", "signAgreementResponse is null ");
                return;
            }
            if (response.isOK()) {
                SignAgreementResponse result = response.getBody();
                // The body's errorCode is passed on unchecked; the wrapped callback decides what a
                // non-zero code means.
                HiAnalyticsManager.reportLog("AgreementModel", "signAgreementResponse errorCode=" + result.getErrorCode());
                callback.onSuccess(result);
            } else {
                HiAnalyticsManager.reportLog("AgreementModel", "signAgreementResponse error errorCode=" + response.getCode());
            }
        }
    }

    /**
     * Records a successful sign. For errorCode 0 it sets report field 1 (agreement) or 4 (privacy)
     * and the matching in-memory flag. It then queries again when both in-memory flags are true.
     * Since those flags start true, the first successful sign of either type already triggers
     * queryAllLicenses.
     */
    public static class DefaultSignCallback extends ResponseCallback<SignAgreementResponse>{
        private String accessToken;
        private short agrType;
        public DefaultSignCallback(String accessToken, short agrType){
            this.accessToken = accessToken;
            this.agrType = agrType;
        }
        @Override
        public void onSuccess(SignAgreementResponse result) {
            Logger2.info("AgreementModel", "signCallback execute code = " + result.getErrorCode());
            if (result.getErrorCode() == 0) {
                if (agrType == 144) {
                    AgreementModel.getInstance().setAgreementAndPrivacyStatus(1, true);
                    AgreementModel.getInstance().setSignAgreement(true);
                } else if (agrType == 10035) {
                    AgreementModel.getInstance().setSignPrivacy(true);
                    AgreementModel.getInstance().setAgreementAndPrivacyStatus(4, true);
                }
                if (AgreementModel.getInstance().isSignPrivacy() && AgreementModel.getInstance().isSignAgreement2()) {
                    AgreementModel.getInstance().queryAllLicenses(accessToken);
                }
                Logger2.error("AgreementModel", "DefultSignCallback execute, type = " + agrType);
            }
            // Reported for every answer, including non-zero error codes.
            HiAnalyticsManager.reportLog("AgreementModel", "SignAgreementResponse code=%s", result.getErrorCode());
        }

        @Override
        public void onFailure(ResultEvent result) {
            Logger2.error("AgreementModel", "signCallback executeFailure code = " + result.getCode());
            HiAnalyticsManager.reportLog("AgreementModel", "SignAgreementResponse failure error=%s", result.getCode());
        }
    }
}
