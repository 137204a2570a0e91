package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The account's head picture: downloaded from its URL and kept in the app's files, so that it
 * shows again without a download.
 */
final class BitmapUtils {
    private BitmapUtils() {
    }

    private static File cacheFile(Context context) {
        return new File(context.getFilesDir(), "head_picture.png");
    }

    static Bitmap loadPicture(String url, Context context) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            Bitmap bitmap = response.isSuccessful() && response.body() != null
                    ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
            if (bitmap != null) {
                try (FileOutputStream out = new FileOutputStream(cacheFile(context))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            return bitmap;
        } catch (IOException | IllegalArgumentException e) {
            Logger2.warn("BitmapUtils", "head picture not loaded");
            return null;
        }
    }

    static Bitmap loadLocalPicture(Context context) {
        File file = cacheFile(context);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    static void clearCache(Context context) {
        cacheFile(context).delete();
    }
}
