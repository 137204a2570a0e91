package com.huawei.remoteassistant;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Run"): the server stand-ins, then the app as Android starts it (the
 * manifest's Application, then its LAUNCHER activity); prints the texts on screen and saves
 * target/screen.png. With -Dscreen=<activity of the manifest>, the user first goes through the
 * first start to the signed-in home (consent, privacy rule, activation), then that screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Test
    public void run() throws Exception {
        try (AutoCloseable servers = AppDriver.servers()) {
            String screen = System.getProperty("screen", "");
            AppDriver driver = new AppDriver();
            Activity activity;
            if (screen.isEmpty()) {
                activity = driver.start(AppDriver.launcherIntent());
            } else {
                driver.signedInHome();
                activity = driver.start(AppDriver.screenIntent(screen));
            }
            if (activity == null) {
                System.out.println("No screen is shown (the app has closed).");
                return;
            }
            System.out.println("Screen: " + activity.getClass().getName());
            for (String text : AppDriver.texts(activity)) {
                System.out.println("  " + text);
            }
            File png = new File("target/screen.png");
            AppDriver.savePng(activity, png);
            System.out.println("Saved " + png.getPath());
        }
    }
}
