/*
 * Loads the head bitmap on a worker thread into the manager's shared headBitmap field. It chooses
 * between the remote URL and the local copy using the stored photo URL and its changed flag. It
 * then posts a BitmapApplier to the main looper so the view is updated on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

 class HeadPictureTask implements Runnable {

    final ImageView imageView;
     final UserHeadManager manager;

     HeadPictureTask(UserHeadManager manager, ImageView imageView) {
        this.manager = manager;
        this.imageView = imageView;
    }

    public void run() {
        boolean isChanged = PreferenceStore2.getInstance().isPhotoUrlChanged();
        String headUrl = PreferenceStore2.getInstance().getPhotoUrl();
        if (isChanged && !TextUtils.isEmpty(headUrl)) {
            manager.headBitmap = BitmapUtils.loadPicture(headUrl, manager.context);
        } else if (!isChanged){
            //没有改变，从本地加载头像
            manager.headBitmap = BitmapUtils.loadLocalPicture(manager.context);
            // If there is no local copy, the bitmap is loaded from the stored URL when one exists.
            if (manager.headBitmap == null && !TextUtils.isEmpty(headUrl)){
                manager.headBitmap = BitmapUtils.loadPicture(headUrl, manager.context);
            }
        } else if (TextUtils.isEmpty(headUrl)){
            //URL为空，清除缓存
            BitmapUtils.clearCache(manager.context);
        }

        //将bitmap加载到UI线程中，主线程里执行
        if (manager.headBitmap != null && imageView != null) {
            new Handler(Looper.getMainLooper()).post(new BitmapApplier(this));
        }

    }
}
