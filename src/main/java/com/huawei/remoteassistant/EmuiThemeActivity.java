/*
 * Base activity that picks a theme before creation, decides once per process whether to use the
 * "30" or "23" layout set, and tracks whether any of its subclasses is on screen. onCreate sets
 * the theme, then sets the shared uiVersionId on first run and registers the app-state listener
 * that onDestroy removes. onResume and onStop keep a static count of visible instances, so
 * foreground state is cleared only when the last one stops.
 */
package com.huawei.remoteassistant;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.huawei.android.app.WallpaperManagerEx;
import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.android.os.BuildEx;
import com.huawei.remoteassistant.common.Logger2;
import com.huawei.remoteassistant.manager.AppStateListener;
import com.huawei.remoteassistant.manager.AppStateManager;
import com.huawei.remoteassistant.rc.UiConfig;
import com.huawei.remoteassistant.util.DeviceUtils;
import com.huawei.remoteassistant.util.SystemVersion;

public class EmuiThemeActivity extends Activity {
    
    /**
     * Shared by every instance; starts as "30" and is overwritten by the first onCreate in the
     * process, so reads before that see the default.
     */
    public static String uiVersionId = "30";
    private AppStateListener listener = new ThemeConfigListener(this);
    /**
     * Number of instances between onResume and onStop, shared across all subclasses.
     */
    private static int foregroundCount = 0;
    /**
     * Makes each instance add at most one to foregroundCount, so a second resume without a stop
     * does not count twice.
     */
    private boolean countedForeground = false;
    public static boolean isSdkAtLeast8() {
    	
    	return SystemVersion.sdkLevel >= 8;
    }
    protected static boolean isImmersionSupported() {
    	// The class check comes first so the short-circuit stops before BuildEx is touched on
    	// devices that lack it.
    	return DeviceUtils.isClassAvailable("com.huawei.android.os.BuildEx")
    			&& BuildEx.VERSION.EMUI_SDK_INT >= 9
    			&& DeviceUtils.isClassAvailable("com.huawei.android.immersion.ImmersionStyle");
    }
    protected void setLayoutForUiVersion(int id23, int id30) {
    
		// Only "30" selects the newer layout; "23" or any other value falls to id23.
		if (uiVersionId.equals("30")) {
			setContentView(id30);
		} else {
			setContentView(id23);
		}
		
    }
    
    protected final boolean isPortrait() {
    	return getResources().getConfiguration().orientation == 1;
    }
    protected final Drawable getBlurredBackground() {
    	boolean immersionSupported = isImmersionSupported();
    	Drawable drawable = null;
    	// Blurred wallpaper is used on legacy EMUI or without immersion support; returns null if
    	// WallpaperManagerEx is also missing.
    	if (DeviceUtils.isLegacyEmui() || !immersionSupported) {
    		if (DeviceUtils.isClassAvailable("com.huawei.android.app.WallpaperManagerEx")) {
    			int w = getResources().getDisplayMetrics().widthPixels;
    			int h = getResources().getDisplayMetrics().heightPixels;
    			int statusHeight = DeviceUtils.getStatusBarHeight(this);
    			int actionBarHeight = DeviceUtils.getActionBarHeight(this);
    			// Fallbacks when display metrics report zero: width 1080, height 720 plus the bar
    			// heights, so the area below the bars is still 720 pixels tall.
    			w = w > 0 ? w : 1080;
    			h=(h>0) ? h : 720+statusHeight+actionBarHeight;
    			// the blurred area starts below the status bar and the action bar
	    		Rect rect = new Rect(0, statusHeight + actionBarHeight, w, h);
	    		Bitmap blurBitmap = WallpaperManagerEx.getBlurBitmap(WallpaperManager.getInstance(this), rect);
	    		drawable = new BitmapDrawable(blurBitmap);
    		}
    	} else {
    		int primaryColor = ImmersionStyle.getPrimaryColor(this);
    		drawable = new ColorDrawable(primaryColor);
    	}
    	return drawable;
    }
    
    
    protected boolean shouldUseEmuiTheme() {
        // Default false; subclasses override to get the EMUI theme variants chosen in onCreate.
        return false;
    }
	
    protected final Drawable getPrimaryColorDrawable() {
    	int primaryColor = ImmersionStyle.getPrimaryColor(this);
    	Drawable drawable = new ColorDrawable(primaryColor);
    	return drawable;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        
        super.onConfigurationChanged(newConfig);
        
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window and views created
        // afterwards.
        if(shouldUseEmuiTheme()) {
        	if (DeviceUtils.isLegacyEmui()) {
        		super.setTheme(R.style.Theme_Emui);
        	} else if (DeviceUtils.isClassAvailable("com.huawei.android.os.BuildEx") && BuildEx.VERSION.EMUI_SDK_INT >= 9) {
        		super.setTheme(R.style.Theme_Emui2);
        	} else {
        		// getIdentifier returns 0 when the androidhwext theme is absent, which falls back
        		// to Holo Light.
        		int resId = getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
                if (resId != 0) {
                	
                    super.setTheme(resId);
                } else {
                	super.setTheme(android.R.style.Theme_Holo_Light);
                }
        	}
        } else {
        	int resId = getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
	        if (resId != 0) {
	        	
	            super.setTheme(resId);
	        } else {
	        	super.setTheme(android.R.style.Theme_Holo_Light);
	        }
        }
        
        super.onCreate(savedInstanceState);
        // The flag lives in DeviceUtils, so only the first activity created in the process runs
        // detection; later ones just log the stored value.
        if (!DeviceUtils.isUiVersionInitialized()) {
        	try {
        	    // The presence of WallpaperManagerEx alone decides the version; an exception
        	    // during the check is treated as "23".
        	    if (DeviceUtils.isClassAvailable("com.huawei.android.app.WallpaperManagerEx")) {
        	    	
                    uiVersionId = "30";
                } else {
                    uiVersionId = "23";
                }
        	} catch (Exception e) {
        		uiVersionId = "23";
        	}
            UiConfig.getInstance().setUiVersion(uiVersionId);
            	DeviceUtils.setUiVersionInitialized();
            	Logger2.info("EmuiThemeActivity", "init uiVersionId:" + uiVersionId);
        } else {
        	Logger2.info("EmuiThemeActivity","uiVersionId:" + uiVersionId);
        }
        
        // Paired with the unregister in onDestroy.
        AppStateManager.getStateNotifier().register(listener);
    }

    
    @Override
    protected void onDestroy() {
	
    	super.onDestroy();
	
    	AppStateManager.getStateNotifier().unregister(listener);
    }
    
    
    @Override
    protected void onPause() {
	
    	super.onPause();
	
    }
    
    @Override
    protected void onResume() {
	
    	super.onResume();
    	Logger2.info("EmuiThemeActivity", "onResume["+getClass().getName()+"]");
    	if (!countedForeground) {
    		countedForeground = true;
    		// Example: A resumes (count 1), B opens over it and resumes (2), A stops (1), so the
    		// app stays in foreground until B stops too.
    		foregroundCount++;
    	}
    	AppStateManager.getForegroundState().setForeground(true);
    }
    
    @Override
    protected void onStop() {
	
    	super.onStop();
    	Logger2.info("EmuiThemeActivity", "onStop["+getClass().getName()+"]");
    	if (countedForeground) {
    		countedForeground = false;
    		foregroundCount--;
    	}
    	if (foregroundCount == 0) {
    		AppStateManager.getForegroundState().setForeground(false);
    	}
    }
}
