/*
 * Loads, initializes and frees the native NAT, audio and video engine libraries through one lazily
 * created shared instance, and records timing statistics for each step. The instance fields hold
 * the per-engine log levels, the log directories derived from them, the video-capability flag and
 * the registered audio-device receiver. These fields pass from the log setup into the native init
 * calls and later into the teardown. initLibraries reads the log configuration before it starts
 * any engine, because the levels and paths it passes are set only there.
 */
package com.huawei.phoneplus.xmpp.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.util.Log;

import com.huawei.AudioDeviceAndroid;
import com.huawei.phoneplus.xmpp.call.audio.HuaweiAudioEngine;
import com.huawei.phoneplus.xmpp.call.exception.InitLibraryException;
import com.huawei.phoneplus.xmpp.call.exception.LoadLibraryException;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.phoneplus.xmpp.call.video.HuaweiVideoEngine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import org.jivesoftware.smack.util.DataStatisticsUtil;
import org.jivesoftware.smack.util.LogUtils;
import org.jivesoftware.smackx.jingleold.JingleConfiguration;

public final class LibraryManager {
	/**
	 * Maps between level names and the integer codes 0 to 4 that are passed to the native engines'
	 * init calls.
	 */
	public static class LogLevel{
		public final static int  NONE = 0;
		public final static int DEBUG = 1;
		public final static int INFO =  2;
		public final static int  WARNING= 3;
		public final static int  ERROR= 4;
		
		/**
		 * Matching ignores case because the name is upper-cased first, so "warning" becomes
		 * "WARNING" and returns 3; null or any unrecognized name returns NONE (0).
		 */
		public static int getLevel(String logLevel){
			if(logLevel == null) {
				return NONE;
			}
			logLevel = logLevel.toUpperCase(Locale.getDefault());
			if(("DEBUG").equals(logLevel)){
				return DEBUG;
			}else if(("INFO").equals(logLevel)){
				return INFO;
			}else if(("WARNING").equals(logLevel)){
				return WARNING;
			}else if(("ERROR").equals(logLevel)){
				return ERROR;
			}
			
			return NONE ;
		}
		
		/**
		 * Works as the inverse of getLevel, and any value outside 1 to 4 yields "NONE".
		 */
		public static String  toString(int logLevel){
			switch(logLevel){
			case DEBUG:
				return  "DEBUG";
			case INFO:
				return  "INFO";
			case WARNING:
				return  "WARNING";
			case ERROR:
				return  "ERROR"; 
			default:
				return  "NONE";
			}
		}
		
		private LogLevel() {
		}
	}
	private static final String TAG = "LibraryManager";
	
	private  static final String XMPP_CALL_PROP = "xmpp-call.properties";
	/**
	 * Passed to LogUtils.init as the console flag alongside the XMPP log path.
	 */
	private static final boolean XMPP_CONSOLE_LOG_ON = true; 
	// default level is zero:NONE,do not print log;
	private int iceEngineLogLevel = 0;
	/**
	 * These levels change from 0 only in loadLogConfig when call logging is on; a nonzero level
	 * also decides whether that engine's log directory is created.
	 */
	private int audioEngineLogLevel = 0;
	private int videoEngineLogLevel = 0;
	
	/**
	 * Each path stays null until the matching setFileLoggerEnabled method runs with enabled true,
	 * and a null path means that engine gets no log file.
	 */
	private String logPathXMPP = null;
	private String logPathAudio = null;
	private String logPathVideo = null;
	private String logPathNAT = null;
	
	private static LibraryManager instance = null;
	/**
	 * Cleared when video load or init fails, and freeLibraries checks it to decide whether to tear
	 * the video engine down.
	 */
	private boolean mVideoCapability = true;
	private BroadcastReceiver mBluetoothReceiver ;
	private boolean callLogOpen = true;
	private boolean xmppLogOpen = false;
	/**
	 * Synchronized so that two threads making the first call at the same time still create only
	 * one instance.
	 */
	public static synchronized LibraryManager getLibraryManager() {
		if (null == instance) {
			instance = new LibraryManager();
		}
		return instance;
	}

	private LibraryManager() {
		init();
	}

	/**
	 * Loads the Jingle configuration.
	 */
	private static void init() {
		JingleConfiguration.loadConfiguration();
	}

	/**
	 * Reads the log settings from the assets properties file and sets up the log paths.
	 */
	private void loadLogConfig(Context context) {
		 AssetManager assetManager = context.getResources().getAssets();
		 InputStream xmppCallProp = null;
		 try{
			 xmppCallProp = assetManager.open(XMPP_CALL_PROP);
        
			 Properties propMessageConfig = new Properties();
			 propMessageConfig.load(xmppCallProp);
        	
			 // Boolean.parseBoolean gives false for a missing key or any value other than "true",
			 // so an absent key turns call logging off and skips all level parsing.
			 callLogOpen = Boolean.parseBoolean(propMessageConfig.getProperty("callLogOpen"));
			 LogUtils.d(TAG, "call log open :" + callLogOpen);
			 
			 if (callLogOpen) {
				 // as the level can be "DEBUG/INFO/WARNING/ERROR" or 0/1/2/3...
				 try{
				 // A numeric value is used as is, with no range check, so "7" stays 7. A name such
				 // as "INFO" throws NumberFormatException and falls back to getLevel, giving 2. A
				 // missing key also throws there, and getLevel(null) then returns 0.
				 iceEngineLogLevel = Integer.parseInt(propMessageConfig.getProperty("iceEngineLogLevel"));
				 }catch(NumberFormatException e){
					 iceEngineLogLevel = LogLevel.getLevel(propMessageConfig.getProperty("iceEngineLogLevel"));
				 }
	            
				 LogUtils.d(TAG, "ice log level:" + iceEngineLogLevel);
	            
				 // as the level can be "DEBUG/INFO/WARNING/ERROR" or 0/1/2/3...
				 try{
				 audioEngineLogLevel = Integer.parseInt(propMessageConfig.getProperty("audioEngineLogLevel"));
				 }catch(NumberFormatException e){
					 audioEngineLogLevel = LogLevel.getLevel(propMessageConfig.getProperty("audioEngineLogLevel"));
				 }
				 LogUtils.d(TAG, "audio log level:" + audioEngineLogLevel);
	            
				 // as the level can be "DEBUG/INFO/WARNING/ERROR" or 0/1/2/3...
				 try{
				 videoEngineLogLevel = Integer.parseInt(propMessageConfig.getProperty("videoEngineLogLevel"));
				 }catch(NumberFormatException e){
					 videoEngineLogLevel = LogLevel.getLevel(propMessageConfig.getProperty("videoEngineLogLevel"));
				 }
				 LogUtils.d(TAG, "video log level:" + videoEngineLogLevel);
				 
				 xmppLogOpen = Boolean.parseBoolean(propMessageConfig.getProperty("xmppLogOpen"));
				 LogUtils.d(TAG, "xmpp log open :" + xmppLogOpen);
			 }
        	
		 }catch(IOException e){
			 // If the asset cannot be opened or read, the flags and levels keep their previous
			 // values and log path setup still runs below.
			 LogUtils.e(TAG, "loadLogConfig occur IOException ");
		 }finally{
			 if(null != xmppCallProp){
				 try {
					 xmppCallProp.close();
				 } catch (IOException e) {
					 LogUtils.e(TAG, "loadLogConfig occur IOException ");
				 }
			 }
		 }
        
		 // Runs after the levels are parsed, because both setup methods create or drop each
		 // directory according to those levels.
		 String filePath = context.getFilesDir().getPath();
		 setFileLoggerEnabled(callLogOpen, filePath);
		 setFileLoggerEnabledEx(callLogOpen, filePath);
        
	}

	/**
	 * implements the method which free the libraries
	 */
	public void freeLibraries(Context context) {
		LogUtils.d(TAG, LogUtils.reportLog(TAG, "freeLibraries begin(mVideoCapability:%s)", mVideoCapability));
		try {
			// The receiver is unregistered first so that it does not outlive the audio engine
			// being terminated.
			unRegisterBluetoothReceive(context);

			HuaweiAudioEngine.terminate();
			// Video teardown happens only when the last video load or init did not fail.
			if (mVideoCapability) {
				LogUtils.d(TAG, LogUtils.reportLog(TAG, "delChannel=%s", HuaweiVideoEngine.deleteChannel()));

				LogUtils.d(TAG, LogUtils.reportLog(TAG, "free libraries:exit(%s)", HuaweiVideoEngine.exit()));
			}
		} catch (Throwable t) { 
			LogUtils.d(TAG, LogUtils.reportLog(TAG, "freeLibraries exception"));
		}
		LogUtils.d(TAG, "freeLibraries end");
	}

	public void initLibraries(Context context) throws  InitLibraryException {
		LogUtils.d(TAG, "initLibraries begin");
		// Must come first, since the log levels and paths passed to the three native init calls
		// are set here.
		loadLogConfig(context);
	   
	   //begin to init nat so
	    DataStatisticsUtil dataStat = new DataStatisticsUtil();
		dataStat.setProcessBeginTime("init_nat_so");
		
		try {
			// set log file path
			String natFile = null;
			// The NAT log file is set only when call logging is on, the ICE level is nonzero and
			// its directory exists or could be created.
			if (null != logPathNAT) {
				natFile = logPathNAT + "/libice.log";
			}
			
			// nat initialize
			// caPemFile
			String caPemFile = context.getFilesDir().getCanonicalPath()+ File.separator + "ca" + File.separator+ "cas_server.pem";
			HuaweiNat.nat_log_path_set_if(natFile, iceEngineLogLevel);
			// The || chain stops at the first call returning nonzero, and any nonzero result is
			// reported as failure code 1.
			if(HuaweiNat.ice_init(caPemFile)!=0 || HuaweiNat.ice_log_reg()!=0 || HuaweiNat.ice_media_rec_reg()!=0) {
				dataStat.setProcessEndTime("init_nat_so", "failed");
				throw new InitLibraryException(1);
			}
		} catch (Throwable t) {
			throw new InitLibraryException(1);
		} 
		
		//when init nat lib success then print the process data info
		dataStat.setProcessEndTime("init_nat_so", "successed");
		
		dataStat.setProcessBeginTime("init_audio_so");
		
		try {
			// The audio device needs the context before the audio engine is initialized.
			AudioDeviceAndroid.SetContext(context);
			if(HuaweiAudioEngine.init_if(logPathAudio, audioEngineLogLevel)!=0) {
				dataStat.setProcessEndTime("init_audio_so", "failed");
				throw new InitLibraryException(2);
			}
		} catch (Throwable t) {
			throw new InitLibraryException(2);
		}
		
		//when init audio lib success then print the process data info
		dataStat.setProcessEndTime("init_audio_so", "successed");

		// The receiver is registered only when Bluetooth is enabled, and registerBluetoothReceiver
		// itself skips the call if one is already registered.
		if (HuaweiAudioEngine.isBluetoothEnabled()) {
			registerBluetoothReceiver(context);
		}
		
		dataStat.setProcessBeginTime("init_video_so");
		
		try {
			// If video fails here, NAT and audio stay initialized, and the cleared capability flag
			// makes freeLibraries skip video teardown.
			if(HuaweiVideoEngine.init_if(context, logPathVideo, videoEngineLogLevel)!=0) {
				mVideoCapability = false;
				dataStat.setProcessEndTime("init_video_so", "failed");
				throw new InitLibraryException(3);
			}
			mVideoCapability = true;
		} catch (Throwable t) {
			mVideoCapability = false;
			throw new InitLibraryException(3);
		}
		
		//when init video lib success then print the process data info
		dataStat.setProcessEndTime("init_video_so", "successed");
		
		// Statistics are printed only when all three engines succeed, because every failure path
		// throws before reaching this point.
		dataStat.printDataStatistics();
		//after print the process data info then clear the data in the cache
		dataStat.clearDataStatistics();
		
		LogUtils.d(TAG, "initLibraries end");
	}

	/**
	 * Loads NAT, audio and video in that order and stops at the first nonzero result, and the
	 * exception code 1, 2 or 3 identifies which library failed.
	 */
	public void loadLibraries(Context context) throws  LoadLibraryException {
		LogUtils.d(TAG, "loadLibraries begin");
		
		//begin to load nat so
		DataStatisticsUtil dataStat = new DataStatisticsUtil();
		dataStat.setProcessBeginTime("load_nat_so");
		
		if(0 != HuaweiNat.loadLibrary(context)){  
			//when load nat so failed then print the process data info
	    	dataStat.setProcessEndTime("load_nat_so", "failed");
			throw new LoadLibraryException(1);  
		}
		
		//when load nat so success then print the process data info
		dataStat.setProcessEndTime("load_nat_so", "successed");

		dataStat.setProcessBeginTime("load_audio_so");
	    if(0 != HuaweiAudioEngine.loadLibrary(context)){  
	    	//when load audio so failed then print the process data info
	    	dataStat.setProcessEndTime("load_audio_so", "failed");
	    	throw new LoadLibraryException(2); 
	    }
	    
	    //when load audio so success then print the process data info
		dataStat.setProcessEndTime("load_audio_so", "successed");
		
		dataStat.setProcessBeginTime("load_video_so");
	    if(0 != HuaweiVideoEngine.loadLibrary(context)){  
	    	// Only a video load failure clears the capability flag, since a NAT or audio failure
	    	// throws before video is tried.
	    	mVideoCapability = false;
	    	//when load video so failed then print the process data info
	    	dataStat.setProcessEndTime("load_video_so", "failed");
	    	throw new LoadLibraryException(3); 
	    }
	    //when load video so success then print the process data info
	    dataStat.setProcessEndTime("load_video_so", "successed");
	    
	    dataStat.printDataStatistics();
	    //after print the process data info then clear the data in the cache
	    dataStat.clearDataStatistics();
	    
		LogUtils.d(TAG, "loadLibraries end");
	}

	private void registerBluetoothReceiver(Context context) {
		// The null check prevents the receiver from being registered twice; the receiver is taken
		// from a fresh AudioDeviceAndroid instance.
		if (mBluetoothReceiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			
			intentFilter.addAction("android.media.SCO_AUDIO_STATE_CHANGED");
			intentFilter.addAction("android.intent.action.HEADSET_PLUG");
			intentFilter.addAction("android.bluetooth.headset.action.STATE_CHANGED");
			intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
	
			mBluetoothReceiver = new AudioDeviceAndroid().broadcastReceiver;
			context.registerReceiver(mBluetoothReceiver, intentFilter);
		}
	}

	private void unRegisterBluetoothReceive(Context context) {
		// Resetting the field to null lets a later initLibraries register the receiver again.
		if (mBluetoothReceiver != null) {
			context.unregisterReceiver(mBluetoothReceiver);
			mBluetoothReceiver = null;
		}
	}
	
	/**
	 * Does nothing when disabled, so earlier paths stay as they were. Otherwise it builds
	 * <logPath>/qqgh/AudioEngine and <logPath>/qqgh/Nat, and sets each to null if its level is 0
	 * or mkdirs fails.
	 */
	public void setFileLoggerEnabled(boolean enabled, String logPath) { 
        if (!enabled) {
        	return;
        }                
        logPathAudio = logPath+"/qqgh/AudioEngine";
        logPathNAT = logPath+"/qqgh/Nat";
        
    	try{
    	File fileLog = new File(logPathAudio);
    	if(audioEngineLogLevel!=0){
         if (!fileLog.exists()) {
                    if (!fileLog.mkdirs()) {
                    	Log.e(TAG,"Error when mkdir:"+logPathAudio); 
                    	logPathAudio = null;
                 	}
              	}
    	}
    	else {
    		logPathAudio = null;
    	}
    	
    	if(iceEngineLogLevel != 0) {
    		File fileLog2 = new File(logPathNAT);
    		if (!fileLog2.exists()) {
                    if (!fileLog2.mkdirs()) {
                        Log.e(TAG,"Error when mkdir:" + logPathNAT); 
                        logPathNAT = null;
                 	}
    		}
    	} else{
    		logPathNAT = null;
    	}
    	}catch(RuntimeException e) {
    		LogUtils.d(TAG, "setFileLoggerEnabled occur IOException");
    	}catch(Exception e) {
    		LogUtils.d(TAG, "setFileLoggerEnabled occur IOException");
    	}
    }
	
	
	/**
	 * Sets up the video directory by the same rule as the audio one, keeps the XMPP path only when
	 * xmppLogOpen is true, and then hands both paths to LogUtils.
	 */
	public void setFileLoggerEnabledEx(boolean enabled, String logPath) {
		if (!enabled) {
        	return;
        } 
	    logPathXMPP = logPath+"/qqgh/XMPP";
    	logPathVideo = logPath+"/qqgh/VideoEngine";
    	
        try {
        	File fileLog = new File(logPathVideo);
           if(videoEngineLogLevel!=0){
           if (!fileLog.exists()) {
                    if (!fileLog.mkdirs()) {
                        Log.e(TAG,"Error when mkdir:"+logPathVideo); 
                        logPathVideo = null;
                 	}
              	}
           }
           else {
        	   logPathVideo = null;
           }
           if(!xmppLogOpen){
           	logPathXMPP = null;
           }
	       // A null XMPP path is passed through here when XMPP logging is off.
	       LogUtils.init(logPathXMPP, XMPP_CONSOLE_LOG_ON);
	       LogUtils.init_Hme(logPathVideo);
        }catch(IOException e) {
	  		LogUtils.e(TAG, "setFileLoggerEnabled occur IOException");
	  	}
        
   }

	
}
