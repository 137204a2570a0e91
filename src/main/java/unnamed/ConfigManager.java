/*
 * Lazily loads a JSON object from the app asset "url_config.json" and returns its values by key.
 * The single instance caches the raw text in addressJson on the first getValue call.
 * readConfigJson reads the asset as UTF-8 text and returns "" on an I/O failure, so a failed read
 * is tried again on the next call. Each getValue call parses the cached text afresh.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.jivesoftware.smack.util.LogUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    private static ConfigManager instance = null;

    private ConfigManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * A null or empty value means the text has not been loaded yet or the last read failed.
     */
    private String addressJson;// url配置信息

    private String readConfigJson() {
        String file_path_config = "url_config.json";
        InputStreamReader isr = null;
        BufferedReader br = null;
        StringBuilder sb = null;
        try {
            Context mContext = AppContext.getInstance().getContext().getApplicationContext();
            isr = new InputStreamReader(mContext.getAssets().open(file_path_config), StandardCharsets.UTF_8);
            br = new BufferedReader(isr);

            sb = new StringBuilder(16);
            int len;
            char[] cr = new char[1024];
            // read returns -1 at end of stream, and only the first len chars of the buffer are
            // valid, so a short final chunk is copied without stale characters.
            while ((len = br.read(cr)) != -1) {
                sb.append(cr, 0, len);
            }

            return sb.toString();

        } catch (IOException e) {
            LogUtils.e("UrlConfig", "getRouteJson Exception");
        } finally {
            try {
                if (null != br) {
                    br.close();
                }
            } catch (IOException e) {
                LogUtils.e("UrlConfig", "BufferedReader close Exception");
            }
            try {
                if (null != isr) {
                    isr.close();
                }
            } catch (IOException e) {
                LogUtils.e("UrlConfig", "InputStreamReader close Exception");
            }
        }
        // Reached only after an IOException; the empty result makes getValue return "" and read
        // again next time.
        return "";
    }

    public String getValue(String key) {
        if (TextUtils.isEmpty(addressJson)) {
            addressJson = readConfigJson();
        }
        if (TextUtils.isEmpty(addressJson)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(addressJson);
            // getString throws JSONException for a missing key, so an absent key ends in the catch
            // and yields "".
            String host = jsonObject.getString(key);
            if (host != null && host.length() > 0) {
                return host;
            }
        } catch (JSONException e) {
            LogUtils.e("UrlConfig", "getAddress" + " , Exception");
        }
        return "";
    }

}
