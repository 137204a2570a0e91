/*
 * Keeps per-device session data for the update client, backed by a SharedPreferences file, plus a
 * few values held only in memory. getSession returns the single instance, built from the
 * UpdateApplication context on first use. The AES IV, the two random secret keys and their
 * RSA-wrapped forms are created lazily and persisted, so they survive process restarts. Generating
 * a new secret key clears its stored wrapped form, which makes the matching encrypt-key getter
 * rebuild it on its next call. Backup server URLs and the client sign and hcrId are written
 * through setters and read back with "" as the default.
 */
package com.huawei.updatesdk.service.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.updatesdk.UpdateApplication;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.util.Base64;
import com.huawei.updatesdk.sdk.foundation.utils.algorithm.RSAUtils;
import com.huawei.updatesdk.service.deamon.download.DownloadBroadcast;
import com.huawei.updatesdk.support.common.Utils;
import com.huawei.updatesdk.support.util.SecurityEncrypt;

import java.net.URL;
import java.security.SecureRandom;

public class DeviceSession
{

    /**
     * Stays UNDEFINE until setImageShowMode is called, which sets either SHOW or NOSHOW.
     */
    public enum ImageShowMode
    {
        UNDEFINE, SHOW, NOSHOW
    }

    /**
     * Mode 4 is Context.MODE_MULTI_PROCESS, so the preferences file is opened for sharing across
     * processes.
     */
    private DeviceSession(Context context)
    {
        lastRequestTime = 0L;
        imageMode = ImageShowMode.UNDEFINE;
        secretKey = null;
        signSecretKey = null;
        aesIV = null;
        mPreferences = context.getSharedPreferences("DeviceSessionUpdateV2", 4);
    }

    /**
     * Double-checked locking on the class builds at most one instance. UpdateApplication must
     * already hold an app context when this is first called.
     */
    public static DeviceSession getSession()
    {
        if(deviceSession == null)
            synchronized(DeviceSession.class)
            {
                if(deviceSession == null)
                    deviceSession = new DeviceSession(UpdateApplication.getInstance().getAppContext());
            }
        return deviceSession;
    }

    /**
     * Reads the IV from preferences on first use under the shared lock. If none is stored, it
     * Base64-encodes a fresh value from Utils.getIV and commits it, so later calls and later
     * processes reuse the same IV.
     */
    public String getAESIV()
    {
        if(aesIV == null)
        {
            synchronized(lock)
            {
                aesIV = mPreferences.getString("appstore.aes.iv.param", null);
                if(aesIV == null)
                {
                    aesIV = Base64.encode(Utils.getIV());
                    android.content.SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString("appstore.aes.iv.param", aesIV);
                    editor.commit();
                }
            }
        }
        return aesIV;
    }

    /**
     * The stored wrapped key is the cache. It is rebuilt only when getSecretKey has cleared it or
     * it was never written.
     */
    public String getEncryptKey()
    {
        String encryptKey = mPreferences.getString("appstore.encrypt.key.param", null);
        if(encryptKey == null)
        {
            try
            {
                byte keyBytes[] = getSecretKey().getBytes("UTF-8");
                // The key is RSA-encrypted with the embedded public key string and then
                // Base64-encoded before being cached.
                encryptKey = Base64.encode(RSAUtils.encryptByPublicKey(keyBytes, "30819F300D06092AA7804D17D8558CFC21713116ED29304A79249579156E4170CB3D7C9095C0FEEC49C634A12551C9DE85AD26B335F97314CB0748240A293A56D366A3F659EB89A0C876559C63592F49B4D8BA9CEF7ADECE3117D3E3C7F970E24A4C46C6B2D71C803E113FE1C54CD476E12C6FD8D2A3CB98B463639EBB526FC6BFA4732E7EF1C754BB53C0A0FF469B8099A74C5D5EDBF5903EB911F1B55213D4A813"));
                mPreferences.edit().putString("appstore.encrypt.key.param", encryptKey).commit();
            }
            catch(Exception exception)
            {
                AppLog.e(TAG, (new StringBuilder()).append("getEncryptKey() ").append(exception.toString()).toString());
            }
            // If encryption fails, the method returns null and stores nothing, so the next call
            // tries again.
            return encryptKey;
        } else
        {
            return encryptKey;
        }
    }

    public String getGameServerUrl()
    {
        return mPreferences.getString("appstore.client.gameServerBackupUrl.param", "");
    }

    public String getHcrId()
    {
        return mPreferences.getString("appstore.client.hcrId.param", "");
    }

    public long getLastRequestTime()
    {
        return lastRequestTime;
    }

    public String getMobileWebUrl()
    {
        return mPreferences.getString("appstore.client.mobileWebBackupUrl.param", "");
    }

    /**
     * The plain key is cached in the field after the first call, and the lock keeps two threads
     * from generating different keys.
     */
    @SuppressLint("TrulyRandom")
    public String getSecretKey()
    {
        synchronized(lock)
        {
            if(secretKey == null)
            {
                secretKey = mPreferences.getString("appstore.secret.key.param", null);
                // only values longer than 32 chars are stored encrypted; anything else is regenerated
                if(secretKey != null && secretKey.length() > 32)
                {
                    secretKey = SecurityEncrypt.getInstance().decrypt(secretKey);
                } else
                {
                    // The decimal string of a long is at most 20 characters, for example
                    // "-9223372036854775808". A plain value therefore never passes the length test
                    // above, while its SecurityEncrypt form is what gets stored.
                    secretKey = String.valueOf((new SecureRandom()).nextLong());
                    android.content.SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString("appstore.secret.key.param", SecurityEncrypt.getInstance().encrypt(secretKey));
                    // Removing the wrapped key here makes getEncryptKey re-wrap the new secret
                    // instead of returning the one built from the old secret.
                    editor.putString("appstore.encrypt.key.param", null);
                    editor.commit();
                }
            }
            return secretKey;
        }
    }

    public String getSign()
    {
        return mPreferences.getString("appstore.client.sign.param", "");
    }

    /**
     * Works like getEncryptKey, but wraps getSignSecretKey and caches the result under the
     * sign-specific key.
     */
    public String getSignEncryptKey()
    {
        String encryptKey = mPreferences.getString("appstore.sign.encrypt.key.param", null);
        if(encryptKey == null)
        {
            try
            {
                byte keyBytes[] = getSignSecretKey().getBytes("UTF-8");
                encryptKey = Base64.encode(RSAUtils.encryptByPublicKey(keyBytes, "30819F300D06092AA7804D17D8558CFC21713116ED29304A79249579156E4170CB3D7C9095C0FEEC49C634A12551C9DE85AD26B335F97314CB0748240A293A56D366A3F659EB89A0C876559C63592F49B4D8BA9CEF7ADECE3117D3E3C7F970E24A4C46C6B2D71C803E113FE1C54CD476E12C6FD8D2A3CB98B463639EBB526FC6BFA4732E7EF1C754BB53C0A0FF469B8099A74C5D5EDBF5903EB911F1B55213D4A813"));
                mPreferences.edit().putString("appstore.sign.encrypt.key.param", encryptKey).commit();
            }
            catch(Exception exception)
            {
                AppLog.e(TAG, (new StringBuilder()).append("getSignEncryptKey() ").append(exception.toString()).toString());
            }
            return encryptKey;
        } else
        {
            return encryptKey;
        }
    }

    /**
     * Follows the same pattern as getSecretKey, using separate preference keys so the sign key and
     * the main key are independent.
     */
    @SuppressLint("TrulyRandom")
    public String getSignSecretKey()
    {
        synchronized(lock)
        {
            if(signSecretKey == null)
            {
                signSecretKey = mPreferences.getString("appstore.sign.secret.key.param", null);
                // only values longer than 32 chars are stored encrypted; anything else is regenerated
                if(signSecretKey != null && signSecretKey.length() > 32)
                {
                    signSecretKey = SecurityEncrypt.getInstance().decrypt(signSecretKey);
                } else
                {
                    signSecretKey = String.valueOf((new SecureRandom()).nextLong());
                    android.content.SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString("appstore.sign.secret.key.param", SecurityEncrypt.getInstance().encrypt(signSecretKey));
                    // Clears the cached wrapped sign key so getSignEncryptKey rebuilds it from the
                    // new sign secret.
                    editor.putString("appstore.sign.encrypt.key.param", null);
                    editor.commit();
                }
            }
            return signSecretKey;
        }
    }

    public String getStoreUrl()
    {
        return mPreferences.getString("appstore.client.storeBackupUrl.param", "");
    }

    public String getThirdId()
    {
        return thirdId;
    }

    public String getUCUrl()
    {
        return mPreferences.getString("appstore.client.ucBackupUrl.param", "");
    }

    /**
     * Types 3 to 6 route to the matching setter. Type 7 and any other value fall through and
     * change nothing.
     */
    public void setBackUpUrl(int type, String url)
    {
        switch(type)
        {
        case 3:
            setStoreUrl(url);
            return;

        case 4:
            setUCUrl(url);
            return;

        case 5:
            setMobileWebUrl(url);
            return;

        case 6:
            setGameServerUrl(url);
            return;
        }
    }

    /**
     * An empty or null url is ignored, so an earlier stored backup URL is kept.
     */
    public void setGameServerUrl(String url)
    {
        AppLog.d("DeviceSession", (new StringBuilder()).append("setGameServerUrl, url:").append(url).toString());
        if(!TextUtils.isEmpty(url))
            mPreferences.edit().putString("appstore.client.gameServerBackupUrl.param", url).commit();
    }

    public void setHcrId(String hcrId)
    {
        mPreferences.edit().putString("appstore.client.hcrId.param", hcrId).commit();
    }

    /**
     * The mode lives only in memory. The broadcast sends the download-status action so listeners
     * can react to the change.
     */
    public void setImageShowMode(boolean noShow)
    {
        ImageShowMode showMode;
        if(noShow)
            showMode = ImageShowMode.NOSHOW;
        else
            showMode = ImageShowMode.SHOW;
        imageMode = showMode;
        Intent intent = new Intent();
        intent.setAction(DownloadBroadcast.getDownloadStatusAction());
        UpdateApplication.getInstance().getAppContext().sendBroadcast(intent);
    }

    /**
     * Held only in memory, so it starts again at 0 in a new process.
     */
    public void setLastRequestTime(long time)
    {
        lastRequestTime = time;
    }

    public void setMobileWebUrl(String url)
    {
        AppLog.d("DeviceSession", (new StringBuilder()).append("setMobileWebUrl, url:").append(url).toString());
        if(!TextUtils.isEmpty(url))
            mPreferences.edit().putString("appstore.client.mobileWebBackupUrl.param", url).commit();
    }

    public void setSign(String sign)
    {
        mPreferences.edit().putString("appstore.client.sign.param", sign).commit();
    }

    public void setStoreUrl(String url)
    {
        AppLog.d("DeviceSession", (new StringBuilder()).append("setStoreUrl, backupUrl.1:").append(url).toString());
        if(!TextUtils.isEmpty(url))
            try
            {
                // backup host and port combined with the path of the original store url
                String originalStoreUrl = Constants$StoreAPI.getOrginalStoreUrl();
                String originalPath = (new URL(originalStoreUrl)).getPath();
                URL backupUrl = new URL(url);
                StringBuilder builder = new StringBuilder();
                builder.append(backupUrl.getProtocol());
                builder.append("://");
                builder.append(backupUrl.getHost());
                int port = backupUrl.getPort();
                // URL.getPort returns -1 when no port is given, so no ":port" is added in that
                // case.
                if(port >= 0)
                    builder.append(":").append(port);
                url = (new StringBuilder()).append(builder.toString()).append(originalPath).toString();
                AppLog.d("DeviceSession", (new StringBuilder()).append("setStoreUrl, backupUrl.2:").append(url).toString());
                mPreferences.edit().putString("appstore.client.storeBackupUrl.param", url).commit();
            }
            catch(Exception exception)
            {
                AppLog.e("DeviceSession", (new StringBuilder()).append("setStoreUrl error, url:").append(url).toString(), exception);
            }
    }

    /**
     * Not persisted, so it is null until set in the current process.
     */
    public void setThirdId(String thirdId)
    {
        this.thirdId = thirdId;
    }

    public void setUCUrl(String url)
    {
        AppLog.d("DeviceSession", (new StringBuilder()).append("setUCUrl, url:").append(url).toString());
        if(!TextUtils.isEmpty(url))
            mPreferences.edit().putString("appstore.client.ucBackupUrl.param", url).commit();
    }

    /**
     * Type codes accepted by setBackUpUrl.
     */
    public static final int BACKUP_URL_GAMESERVER = 6;
    public static final int BACKUP_URL_GAMEWAP = 7;
    public static final int BACKUP_URL_STORE = 3;
    public static final int BACKUP_URL_UC = 4;
    public static final int BACKUP_URL_WEBMOBILE = 5;
    /**
     * Preference key names. Each getter and setter above uses the same literal strings directly
     * rather than these constants.
     */
    protected static final String AES_IV_PARAM = "appstore.aes.iv.param";
    protected static final String CLIENT_HCRID_PARAM = "appstore.client.hcrId.param";
    protected static final String CLIENT_SIGN_PARAM = "appstore.client.sign.param";
    protected static final String ENCRYPT_KEY_PARAM = "appstore.encrypt.key.param";
    protected static final String GAMESERVER_BACKUP_URL = "appstore.client.gameServerBackupUrl.param";
    protected static final String GAMEWAP_BACKUP_URL = "appstore.client.gameWapBackupUrl.param";
    protected static final String MOBILEWEB_BACKUP_URL = "appstore.client.mobileWebBackupUrl.param";
    protected static final String SECRET_KEY_PARAM = "appstore.secret.key.param";
    protected static final String SIGN_ENCRYPT_KEY_PARAM = "appstore.sign.encrypt.key.param";
    protected static final String SIGN_SECRET_KEY_PARAM = "appstore.sign.secret.key.param";
    protected static final String STORE_BACKUP_URL = "appstore.client.storeBackupUrl.param";
    protected static final String UC_BACKUP_URL = "appstore.client.ucBackupUrl.param";
    public static final String keyPart1 = "<KEY_PART_1>";
    private static DeviceSession deviceSession;
    public static final String publicKey = "30819F300D06092AA7804D17D8558CFC21713116ED29304A79249579156E4170CB3D7C9095C0FEEC49C634A12551C9DE85AD26B335F97314CB0748240A293A56D366A3F659EB89A0C876559C63592F49B4D8BA9CEF7ADECE3117D3E3C7F970E24A4C46C6B2D71C803E113FE1C54CD476E12C6FD8D2A3CB98B463639EBB526FC6BFA4732E7EF1C754BB53C0A0FF469B8099A74C5D5EDBF5903EB911F1B55213D4A813";
    /**
     * Zero-length monitor object shared by getAESIV, getSecretKey and getSignSecretKey, so IV and
     * key generation never run at the same time.
     */
    private static final byte lock[] = new byte[0];
    private static final String TAG;
    private String aesIV;
    private long lastRequestTime;
    private SharedPreferences mPreferences;
    protected ImageShowMode imageMode;
    private String secretKey;
    private String signSecretKey;
    private String thirdId;

    static 
    {
        TAG = DeviceSession.class.getSimpleName();
    }
}
