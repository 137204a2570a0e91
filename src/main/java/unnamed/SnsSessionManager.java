/*
 * Keeps an SNS login cookie, a validity span in seconds and the last login time in one encoded
 * file, "sns_info.pro", in the app's files directory. Each public method first reloads all three
 * fields from that file, so the file is what counts, not memory. Setters then change a field and
 * write all three back together. isLoginSns reports a login while a non-empty cookie exists and
 * fewer than cookieValidTime seconds have passed since lastLoginTime. Only getInstance is
 * synchronized.
 */
package unnamed;

import android.text.TextUtils;

import com.huawei.remoteassistant.system.HiAnalyticsManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.commons.io.FileUtils;

public final class SnsSessionManager
{
    private static SnsSessionManager instance;

    private String cookie;

    private long lastLoginTime;

    /**
     * This is in seconds, as is lastLoginTime. setLastLoginSns only ever assigns 500 or 0.
     */
    private long cookieValidTime;

    private SnsSessionManager()
    {
    }

    public static synchronized SnsSessionManager getInstance()
    {
        if (instance == null)
            instance = new SnsSessionManager();

        return instance;
    }

    // 文件内容为加密后的 cookie-:-有效时长-:-上次登录时间
    private void loadFromFile()
    {
        File SnsFile
                = FileUtils.getFile(AppContext.getInstance().getContext().getFilesDir(), "sns_info.pro");

        // A missing file resets all three fields, so values from an earlier load do not linger.
        if (!SnsFile.exists())
        {
            Logger2.debug("SessionManager", HiAnalyticsManager.reportLog("SessionManager","sns message file exist"));

            cookieValidTime = 0;
            lastLoginTime = 0;
            cookie = null;
            return;
        }

        char[] buf = new char[256];
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try
        {
            fis = FileUtils.openInputStream(SnsFile);
            isr = new InputStreamReader(fis, "UTF-8");

            br = new BufferedReader(isr);

            // available() only sets the builder's starting capacity. The loop reads the actual
            // length.
            StringBuilder sb = new StringBuilder(fis.available());
            int read;

            // Reads in 256-character chunks until the reader reports end of stream.
            while ((read = br.read(buf)) > 0) {
                sb.append(new String(buf, 0, read));
            }

            String[] info = TextCodec.decode(sb.toString()).split("-:-");

            // Any other piece count leaves the fields as they were in memory. For example, a
            // cookie containing "-:-" splits into more than three pieces.
            if (3 == info.length) {
                // The text "null" written by saveToFile for a null cookie comes back as null.
                cookie = "null".equals(info[0]) ? null : info[0];
                cookieValidTime = parseLongOrZero(info[1]);
                lastLoginTime = parseLongOrZero(info[2]);
            }
        }
        catch (IOException e) {
            Logger2.info("SessionManager", HiAnalyticsManager.reportLog("SessionManager","IOException"));
        } finally {
            // The reader chain is closed from the outermost wrapper inward.
            SystemUtils.closeQuietly(br);
            SystemUtils.closeQuietly(isr);
            SystemUtils.closeQuietly(fis);
        }
    }

    private void saveToFile()
    {
        // Fields are joined in the same order loadFromFile expects. A null cookie is written as
        // the text "null", which loadFromFile reads back as no cookie.
        String plainTxt = cookie + "-:-" + cookieValidTime + "-:-" + Long.toString(lastLoginTime);

        String info = TextCodec.encode(plainTxt);

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        File snsFile = FileUtils.getFile(AppContext.getInstance().getContext().getFilesDir(), "sns_info.pro");

        try
        {
            // The result of createNewFile is only logged. openOutputStream is still tried either
            // way.
            if (!snsFile.exists()) {
                Logger2.debug("SessionManager", HiAnalyticsManager.reportLog("SessionManager","sns message file created = " +
                        snsFile.createNewFile()));
            }

            fos = FileUtils.openOutputStream(snsFile);
            osw = new OutputStreamWriter(fos, "UTF-8");

            bw = new BufferedWriter(osw);

            int infoLength = info.length();
            int offset;
            int end = 0;

            // 按 256 个字符分段写入
            while ((offset = end) + 256 < infoLength) {
                end += 256;
                bw.append(info.substring(offset, end));
            }
            bw.append(info.substring(end, infoLength));
            bw.flush();
        } catch (IOException e) {
            Logger2.info("SessionManager", HiAnalyticsManager.reportLog("SessionManager","IOException"));
        } finally {
            SystemUtils.closeQuietly(bw);
            SystemUtils.closeQuietly(osw);
            SystemUtils.closeQuietly(fos);
        }
    }

    public void setLastLoginSns(long cookieExpire)
    {
        // The file is loaded first so the stored cookie survives this write.
        loadFromFile();

        // Any positive cookieExpire gives a fixed 500 seconds; its actual value is not used. Zero
        // or less gives 0, which makes isLoginSns false at once, because the elapsed time is never
        // below 0.
        if (cookieExpire > 0L)
        {
            cookieValidTime = 500L;
        }
        else
        {
            cookieValidTime = 0L;
        }

        this.lastLoginTime = (System.currentTimeMillis() / 1000L);
        Logger2.debug("SessionManager",HiAnalyticsManager.reportLog("SessionManager","setLastLoginSNS(%s)", new Object[] { Long.valueOf(cookieExpire) }));

        saveToFile();
    }

    public boolean isLoginSns()
    {
        Logger2.info("SessionManager", "enter isIsLoginSNS");
        loadFromFile();
        Logger2.info("SessionManager", "enter isIsLoginSNS");

        boolean cookieLogin = false;

        // Example: last login at 1000 and validity 500. At 1499 the elapsed 499 is below 500, so a
        // non-empty cookie counts as logged in. At 1500 it does not.
        if (!((System.currentTimeMillis() / 1000L - this.lastLoginTime >= this.cookieValidTime))
                && !TextUtils.isEmpty(this.cookie))
        {
            cookieLogin = true;
        }

        Logger2.info("SessionManager", HiAnalyticsManager.reportLog("SessionManager","isIsLoginSNS() cookieLastTime(%1$s) cookieValidTime(%2$s)",
                new Object[] { Long.valueOf(this.lastLoginTime), Long.valueOf(this.cookieValidTime) }));

        Logger2.info("SessionManager", HiAnalyticsManager.reportLog("SessionManager","login=" + cookieLogin));

        return cookieLogin;
    }

    public void setCookie(String cookie)
    {
        // Reloading first keeps the stored validity and login time in the rewrite.
        loadFromFile();
        Logger2.debug("SessionManager", HiAnalyticsManager.reportLog("SessionManager","set cookieValidTime = %s", new Object[] { Long.valueOf(this.cookieValidTime) }));
        this.cookie = cookie;
        saveToFile();
    }

    private static long parseLongOrZero(String str)
    {
        long result = 0;

        try
        {
            // A null string or one that does not parse gives 0. Surrounding whitespace is trimmed
            // first.
            if (str != null)
                result = Long.valueOf(str.trim()).longValue();
        }
        catch (NumberFormatException e) {
            Logger2.info("SessionManager", HiAnalyticsManager.reportLog("SessionManager","Parse Long NumberFormatException"));
        }

        return result;
    }

    public String getCookie()
    {
        // Every call reads the file again.
        loadFromFile();

        return this.cookie;
    }
}
