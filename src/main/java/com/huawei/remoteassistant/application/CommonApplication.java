/*
 * Application entry point that wires up app-wide singletons when the process starts. onCreate
 * builds the environment and build-type configuration first, then hands the application context to
 * UiManager and AppContext, which later steps such as the HiAnalytics setup read back. Network
 * routing, DNKeeper and analytics start only once the user agreement is accepted, while the XMPP
 * trust manager and crash protection are set up on every start. On API 26 and above,
 * registerReceivers adds broadcast receivers at runtime for account removal and CMS events.
 */
package com.huawei.remoteassistant.application;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Build;

import com.huawei.hms.framework.network.grs.GrsConfig;
import com.huawei.hms.framework.network.grs.GrsManager;
import com.huawei.hms.framework.network.restclient.dnkeeper.DNKeeperManager;
import com.huawei.remoteassistant.agreement.AgreementModel;
import com.huawei.remoteassistant.cms.CMSEventReceiver;
import com.huawei.remoteassistant.contact.cmsmatchreceiver.CMSMatchReceiverImpl;
import com.huawei.remoteassistant.contact.hwaccount.AccountReceiver;
import com.huawei.remoteassistant.system.CrashProtector;
import com.huawei.remoteassistant.system.HiAnalyticsManager;

import org.jivesoftware.smack.XMPPConnection;

import unnamed.BuildTypeConfig;
import unnamed.SnsSessionManager;
import unnamed.AppInitializer;
import unnamed.AppContext;
import unnamed.TrustManagerHelper;
import unnamed.EnvironmentConfig;
import unnamed.ApplicationBuilder;
import unnamed.UiManager;
import unnamed.Logger2;

public final class CommonApplication extends Application
{
    /**
     * Broadcast actions matched by the runtime receivers; only registerReceivers reads them.
     */
    private String accountRemoveAction = "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";
    private String pushRegistrationAction = "com.huawei.android.push.intent.REGISTRATION";
    private String pushReceiveAction = "com.huawei.android.push.intent.RECEIVE";
    private String cmsMatchAction = "com.huawei.intent.action.CMS_Match";
    private String cmsFinishAction = "com.huawei.intent.action.cms_finish";
    private IntentFilter accountFilter;
    private IntentFilter pushFilter;
    private IntentFilter cmsFilter;
    private AccountReceiver accountReceiver;
	private CMSEventReceiver cmsEventReceiver;
    private CMSMatchReceiverImpl cmsMatchReceiver;
    
    private void registerReceivers()
    {
        accountFilter = new IntentFilter();
        accountFilter.addAction(accountRemoveAction);
        accountReceiver = new AccountReceiver();
        registerReceiver(accountReceiver, accountFilter);
        
        pushFilter = new IntentFilter();
        pushFilter.addAction(pushRegistrationAction);
        pushFilter.addAction(pushReceiveAction);
        
         // The CMS event receiver and the CMS match receiver are registered with the same filter,
         // so each CMS match or finish broadcast reaches both of them.
         cmsFilter = new IntentFilter();
         cmsFilter.addAction(cmsMatchAction);
         cmsFilter.addAction(cmsFinishAction);
         cmsEventReceiver = new CMSEventReceiver();
         registerReceiver(cmsEventReceiver, cmsFilter);
         
         cmsMatchReceiver = new CMSMatchReceiverImpl();
         registerReceiver(cmsMatchReceiver, cmsFilter);
}
    
    public void onCreate()
    {
        super.onCreate();
        
        Logger2.info("CommonApplication", "CommonApplication.onCreate");
        
        // Both configs are injected before build(), and build() runs before any singleton below is
        // touched.
        ApplicationBuilder mApplicationBuilder = new ApplicationBuilder();
        // 第一步注入环境参数配置
        mApplicationBuilder.setEnvironmentConfig(new EnvironmentConfig());
        // 第二步注入编译构建配置
        mApplicationBuilder.setBuildTypeConfig(new BuildTypeConfig());
        mApplicationBuilder.build();
        
        UiManager.getInstance().attachContext(this.getApplicationContext());
        // AppContext is filled here, ahead of AppInitializer, and the HiAnalytics setup further
        // down reads its context back from AppContext.
        AppContext.getInstance().setApplication(this);
        AppContext.getInstance().setContext(getApplicationContext());
        Logger2.verbose("CommonApplication","getApplicationContext=" + getApplicationContext().toString());
        Logger2.init(this);
        AppInitializer.init(this);
        
        Logger2.print("CommonApplication", "application 创建时，清除SNS可效时间");
        // Setting the last SNS login time to 0 on every process start drops any SNS validity
        // window left from a previous run.
        SnsSessionManager.getInstance().setLastLoginSns(0L);
        
        // GRS routing, DNKeeper and analytics start only after the agreement is accepted;
        // otherwise none of them is initialized in this launch.
        if (AgreementModel.getInstance().isAcceptAgreement())
        {
            GrsConfig mGrsConfig = new GrsConfig();
            mGrsConfig.setAppName("remoteassistant");
            mGrsConfig.setSerCountry("CN");
            GrsManager.getInstance().initGrs(this, mGrsConfig);
            DNKeeperManager.getInstance().init(this);
            HiAnalyticsManager.initHiAnalytics(AppContext.getInstance().getContext());
            HiAnalyticsManager.reportLog("CommonApplication", "CommonApplication onCreate()");
        }
        
        // 证书校验
        XMPPConnection.initTrustManager(TrustManagerHelper.getTrustManager(getApplicationContext()));
        Logger2.print("CommonApplication", "Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
        // Runtime receivers are registered only on Android 8.0 (API 26) and above; on older
        // versions this method registers none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            registerReceivers();
        }
        
        // Crash protection is installed last, after every other initialization step above.
        CrashProtector.init();
    }
}
