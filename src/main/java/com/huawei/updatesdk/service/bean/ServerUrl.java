/*
 * Chooses the base URLs of five services for one deployment environment from embedded
 * configuration strings. The environment index is fixed once in the static initializer. The
 * constructor of the single instance cuts that environment's entry down to a semicolon-separated
 * list and splits it. Each getter then picks one list element by its position. If the list does
 * not have exactly five elements, every getter returns "".
 */
package com.huawei.updatesdk.service.bean;

import com.huawei.updatesdk.sdk.foundation.log.ecs.mtk.AppLog;
import unnamed.StringUtils2;

public class ServerUrl
{

    /**
     * The ordinal doubles as the index into urlConfig, so the order of ONLINE, MIRROR, DEVELOPER
     * and TEST must match the order of the entries there.
     */
    enum ENV_TAG
    {
        ONLINE, MIRROR, DEVELOPER, TEST
    }

    /**
     * Each ordinal is the position of that service's URL within the semicolon-separated list.
     */
    enum SERVER_TAG
    {
        STORE_URL, UC_URL, MOBLE_WEB_URL, GAME_SERVER_URL, GAME_WAP_URL
    }

    /**
     * Each environment's entry is wrapped as HEAD + list + END. The head length and the last index
     * of the end marker cut out the list.
     */
    interface URL_TAG
    {

        public static final String DEV_END = "]dev_end";
        public static final String DEV_HEAD = "dev_url[";
        public static final String MIRROR_END = "]mirror_end";
        public static final String MIRROR_HEAD = "mirror_url[";
        public static final String ONLINE_END = "]online_end";
        public static final String ONLINE_HEAD = "online_url[";
        public static final String TEST_END = "]test_end";
        public static final String TEST_HEAD = "test_url[";
    }

    /**
     * The five empty strings are replaced right away by the parsed list, or by getServerUrls' own
     * defaults when the entry is blank.
     */
    private ServerUrl()
    {
        serverUrls = (new String[] {
            "", "", "", "", ""
        });
        serverUrls = getServerUrls();
    }

    public static synchronized ServerUrl getInstance()
    {
        if(instance == null)
            instance = new ServerUrl();
        return instance;
    }

    /**
     * For "online_url[a;b;c;d;e]online_end", the substring runs from index 11 (the head length) to
     * the start of "]online_end", giving "a;b;c;d;e", which splits into five URLs. A blank entry,
     * or a tag matching no environment, returns five empty strings.
     */
    private String[] getServerUrls()
    {
        String[] urls = {
            "", "", "", "", ""
        };
        String config = urlConfig[serverTag];
        if(!StringUtils2.isBlank(config))
        {
            String urlList;
            if(serverTag == ENV_TAG.ONLINE.ordinal())
                urlList = config.substring(URL_TAG.ONLINE_HEAD.length(), config.lastIndexOf("]online_end"));
            else
            if(serverTag == ENV_TAG.MIRROR.ordinal())
                urlList = config.substring(URL_TAG.MIRROR_HEAD.length(), config.lastIndexOf("]mirror_end"));
            else
            if(serverTag == ENV_TAG.DEVELOPER.ordinal())
                urlList = config.substring(URL_TAG.DEV_HEAD.length(), config.lastIndexOf("]dev_end"));
            else
            if(serverTag == ENV_TAG.TEST.ordinal())
                urlList = config.substring(URL_TAG.TEST_HEAD.length(), config.lastIndexOf("]test_end"));
            else
                return urls;
            // String.split drops trailing empty fields, so a list ending in ";" yields fewer than
            // five elements, and the getters then return "".
            urls = urlList.split(";");
            AppLog.d(TAG, (new StringBuilder()).append("urls = ").append(urlList).toString());
        }
        return urls;
    }

    public static int getServertag()
    {
        return serverTag;
    }

    public String getGameServerUrl()
    {
        // The length check keeps a short or long list from being indexed and returns "" instead.
        if(serverUrls.length == SERVER_TAG.values().length)
            return serverUrls[SERVER_TAG.GAME_SERVER_URL.ordinal()];
        else
            return "";
    }

    public String getGameWapUrl()
    {
        if(serverUrls.length == SERVER_TAG.values().length)
            return serverUrls[SERVER_TAG.GAME_WAP_URL.ordinal()];
        else
            return "";
    }

    public String getMobileWebUrl()
    {
        if(serverUrls.length == SERVER_TAG.values().length)
            return serverUrls[SERVER_TAG.MOBLE_WEB_URL.ordinal()];
        else
            return "";
    }

    public String getStoreUrl()
    {
        if(serverUrls.length == SERVER_TAG.values().length)
            return serverUrls[SERVER_TAG.STORE_URL.ordinal()];
        else
            return "";
    }

    public String getUcUrl()
    {
        if(serverUrls.length == SERVER_TAG.values().length)
            return serverUrls[SERVER_TAG.UC_URL.ordinal()];
        else
            return "";
    }

    /**
     * True only when the fixed environment index is the ONLINE ordinal.
     */
    public boolean isRelease()
    {
        return ENV_TAG.ONLINE.ordinal() == serverTag;
    }

    private static final String TAG = "ServerUrl";
    private static ServerUrl instance;
    /**
     * One entry per environment, in ENV_TAG order, each listing the store, UC, mobile web, game
     * server and game wap URLs in SERVER_TAG order.
     */
    private static final String urlConfig[] = {
        "online_url[https://store.example:8080/hwmarket/api/;https://account.example/uc/api/;https://web.example/;https://games.example:8080/gameserver/api/;https://gamewap.example:8443/]online_end", "mirror_url[http://store.example:8080/hwmarket3/api/;http://account.example/uc3/api/;https://web.example/mwmr/;http://192.168.22.22:8780/gameserver/api/;https://web.example/gwmr/]mirror_end", "dev_url[http://devserver.example:39080/hwmarketdev/api/;http://devserver.example:39080/uc/api/;https://devserver.example:39443/mw/;http://192.168.22.22:8780/gameserver/api/;http://203.0.113.10:6076/GameWap/]dev_end", "test_url[http://testserver.example:39080/hwmarket2/api/;http://testserver.example:39080/uc2/api/;https://testserver.example:39443/mw2/;http://testserver.example:3498/gameserver/api/;https://testserver.example:3497/GameWap/]test_end"
    };
    private static final int serverTag;
    private String serverUrls[];

    /**
     * Sets the environment once for the life of the class. Every instance parses the ONLINE entry.
     */
    static 
    {
        serverTag = ENV_TAG.ONLINE.ordinal();
        instance = null;
    }
}
