package unnamed;

import android.app.Application;

/**
 * App-wide set-up once the application context is known: the key file of the stored-data
 * encoding (TextCodec) and the user's login info.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init(Application application) {
        TextCodec.createKeyFile(application.getFilesDir());
        UserInfoStore.getInstance().loadLoginInfo(application);
    }
}
