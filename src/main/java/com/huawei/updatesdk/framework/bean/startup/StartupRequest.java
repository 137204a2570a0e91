/*
 * Builds the startup request for the "client.front2" API. The private constructor zeroes the
 * flags, and newInstance fills the fields from the application context, device and telephony
 * utilities, and the shared DeviceSession keys. The sub ID is AES-encrypted with the session
 * secret key and the IV from getIV(). If either input is null or encryption throws, subId_ stays
 * unset and the error is only logged. getSessionID builds its key from version_ and locale_, so
 * those must be filled first.
 */
package com.huawei.updatesdk.framework.bean.startup;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.updatesdk.UpdateApplication;
import com.huawei.updatesdk.framework.bean.StoreRequestBean;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import com.huawei.updatesdk.sdk.foundation.utils.algorithm.AESUtil;
import com.huawei.updatesdk.sdk.foundation.utils.device.DeviceUtil;
import com.huawei.updatesdk.sdk.foundation.utils.device.TelphoneInformationManager;
import com.huawei.updatesdk.service.bean.DeviceSession;

public class StartupRequest extends StoreRequestBean {
    public static final String APIMETHOD = "client.front2";

    public String encryptKey_;
    public String encryptSignKey_;
    public String firmwareVersion_;
    public int gmsSupport_;

    public String buildNumber_;
    public String version_; // client.version
    public String phoneType_;
    public String locale_;
    public int zone_;
    public String density_;
    public String resolution_;
    public String screen_; // 分辨率
    public String mcc_;
    public String mnc_;
    public String theme_;
    public int versionCode_;
    public int isSubUser_ = 0;
    public String subId_;
    public String packageName_;

    /**
     * Concatenates APIMETHOD, version_ and locale_ with no separator, so version "8.0.1" and
     * locale "en_US" give "client.front28.0.1en_US"; a null field appends as "null".
     */
    public String getSessionID() {
        StringBuilder sb = new StringBuilder();
        sb.append(APIMETHOD).append(this.version_).append(this.locale_);
        return sb.toString();
    }

    public static StartupRequest newInstance() {
        StartupRequest startUpRequestInstance = new StartupRequest();

        Context context = UpdateApplication.getInstance().getAppContext();
        startUpRequestInstance.isSerial = true;
        // Signing is turned off: sign_ is cleared here and needSign is set false below.
        startUpRequestInstance.sign_ = null;

        // An empty hcrId_ is normalized to null.
        if (TextUtils.isEmpty(startUpRequestInstance.hcrId_)) {
            startUpRequestInstance.hcrId_ = null;
        }

        startUpRequestInstance.needSign = false;
        startUpRequestInstance.method_ = APIMETHOD;


        startUpRequestInstance.firmwareVersion_ = TelphoneInformationManager.getTelphoneFirmVersionFromSys();
        startUpRequestInstance.locale_ = TelphoneInformationManager.getTelephoneLanguageFromSys(context);
        // zone_ is fixed at 1 whatever the device.
        startUpRequestInstance.zone_ = 1;

        startUpRequestInstance.version_ = TelphoneInformationManager.getVersionNameTopThree(context);
        startUpRequestInstance.buildNumber_ = DeviceUtil.getBuildVersion();
        startUpRequestInstance.phoneType_ = Build.MODEL;
        startUpRequestInstance.density_ = DeviceUtil.getScreenDPI();

        // screen_ and resolution_ both come from DeviceUtil.getResolution(), so they carry the
        // same value.
        startUpRequestInstance.screen_ = DeviceUtil.getResolution();

        startUpRequestInstance.mcc_ = TelphoneInformationManager.getTelMCCFromSIM(context);
        startUpRequestInstance.mnc_ = TelphoneInformationManager.getTelMNCFromSIM(context);

        startUpRequestInstance.versionCode_ = TelphoneInformationManager.getVersionCodeFromSys(context);
        // GMS support is sent as an int flag: 1 when supported, 0 otherwise.
        startUpRequestInstance.gmsSupport_ = DeviceUtil.isGMSSupported() ? 1 : 0;
        startUpRequestInstance.theme_ = "true";
        startUpRequestInstance.resolution_ = DeviceUtil.getResolution();
        startUpRequestInstance.storeApi = "storeApi3";

        startUpRequestInstance.packageName_ = UpdateApplication.getInstance().getAppContext().getPackageName();

        // The session secret key is kept local and used only as the AES key for subId_; it is
        // never stored on the request.
        String deviceSpecParam = DeviceSession.getSession().getSecretKey();
        startUpRequestInstance.encryptKey_ = DeviceSession.getSession().getEncryptKey();
        startUpRequestInstance.encryptSignKey_ = DeviceSession.getSession().getSignEncryptKey();

        try {
            String subId = TelphoneInformationManager.getSubId(UpdateApplication.getInstance().getAppContext());
            if (subId != null && deviceSpecParam != null) {
                // The key bytes are the UTF-8 encoding of the secret key string.
                startUpRequestInstance.subId_ = AESUtil.AESBaseEncrypt(subId, deviceSpecParam.getBytes("UTF-8"),startUpRequestInstance.getIV());

            }
        } catch (Exception e) {
            AppLog.e("StoreRequestBean", "setValue", e);
        }
       // A nonzero duplicate user ID marks the request as coming from a sub-user; otherwise
       // isSubUser_ keeps its initial 0.
       if(DeviceUtil.getDuplicateUserId() != 0){
           startUpRequestInstance.isSubUser_ = 1;
       }
        return startUpRequestInstance;
    }

    /**
     * Private, so other classes get instances only through newInstance, which fills every request
     * field.
     */
    private StartupRequest() {
        isBack_ = 0;
        gameProvider_ = 0;
        isSubUser_ = 0;
        isFirstLaunch_ = 0;
    }

    public int isBack_;
    public int gameProvider_;
    public int isFirstLaunch_;
}
