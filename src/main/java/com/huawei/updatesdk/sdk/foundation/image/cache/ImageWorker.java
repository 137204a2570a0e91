package com.huawei.updatesdk.sdk.foundation.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory and disk cache, running the work in a background
 * thread and setting a placeholder image.
 *
 * This class is abstract: extend this class to use a {@link ImageWorker} in a certain way.
 */
public abstract class ImageWorker {
  /**
   * Fade-in duration in milliseconds, passed to TransitionDrawable.startTransition.
   */
  private static final int  FADE_IN_TIME                = 200;

  /**
   * Must stay above the executor: static fields initialize in textual order, and
   * newFixedThreadPool throws on a null factory.
   */
  private static final ThreadFactory THREAD_FACTORY = new ImageWorkerThreadFactory();

  /**
   * An {@link Executor} with two threads to be used with async task with no limit on the queue size.
   */
  public static final  Executor      DUAL_THREAD_EXECUTOR     = Executors.newFixedThreadPool(2, THREAD_FACTORY);

  private Bitmap                mLoadingBitmap;

  private boolean               mFadeInBitmap           = true;
  /**
   * Read by BitmapWorkerTask before the disk lookup, before processBitmap and again in
   * onPostExecute.
   */
  boolean mExitTasksEarly         = false;
  /**
   * Guarded by mPauseWorkLock; tasks wait on that lock while this is true.
   */
  protected boolean                mPauseWork              = false;
  final Object                  mPauseWorkLock          = new Object();
  protected Context             mContext;

  protected ImageWorkerAdapter mImageWorkerAdapter;
  ImageCache                     mImageCache;

  protected ImageWorker(Context context)
  {
    mContext = context;
  }

  /**
   * Return {@code true} if no work for the same data is in progress for this ImageView; a task
   * working on other data is cancelled
   */
  public static boolean cancelPotentialWork(Object data, ImageView imageView)
  {
    // The task is found through the AsyncDrawable that loadImage put on the view.
    final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

    if (bitmapWorkerTask != null) {
      final Object bitmapData = bitmapWorkerTask.data;
      // A task's data is only set once doInBackground starts, so a task still queued has null here
      // and is cancelled and replaced even if it was for the same data.
      if ((bitmapData == null) || (!bitmapData.equals(data))) {
        bitmapWorkerTask.cancel(true);
      } else {
        // The same work is already in progress.
        return false;
      }
    }
    // No task associated with the ImageView, or an existing task was
    // cancelled
    return true;
  }

  /**
   * cancel task associated with this ImageView
   */
  public static void cancelWork(ImageView imageView)
  {
    BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
    if (bitmapWorkerTask != null) {
      bitmapWorkerTask.cancel(true);
    }
  }

  /**
   * @param imageView Any imageView
   *
   * @return Retrieve the currently active work task (if any) associated with this imageView. null if
   * there is no such task.
   */
  static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView)
  {
    if (imageView != null) {
      final Drawable drawable = imageView.getDrawable();
      // Only an AsyncDrawable carries a task; any other drawable, or a null view, means no active
      // work.
      if (drawable instanceof AsyncDrawable) {
        final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
        return asyncDrawable.getBitmapWorkerTask();
      }
    }

    return null;
  }

  /**
   * Called when the processing is complete and the final drawable should be set on the ImageView
   */
  final void setImageDrawable(ImageView imageView, Drawable drawable)
  {
    if (mFadeInBitmap)
    {
      // Cross-fades from a transparent layer to the loaded drawable.
      final TransitionDrawable td = new TransitionDrawable(
          new Drawable[]{ new ColorDrawable(android.R.color.transparent), drawable });
      imageView.setImageDrawable(td);
      td.startTransition(FADE_IN_TIME);
    } else {
        imageView.setImageDrawable(drawable);
        }
  }

    /**
     * 使用bitmap的postScale方法来修改图片的大小
     *
     * @param bitmap    需要缩放的图片
     * @param newWidth  新的宽
     * @param newHeight 新的高
     * @return 缩放后的图片
     */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // 创建操作图片用的矩阵对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = (float) newWidth / width;
        // Scale factors are target over source, e.g. 200x100 to 100x50 gives 0.5 and 0.5.
        float scaleHeight = (float) newHeight / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The full source rectangle is passed and the matrix does the resizing; true enables
        // bilinear filtering.
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix,
                true);
        return bitmap1;

    }

  /**
   * get ImageWorkerAdapter
   *
   * @return ImageWorkerAdapter
   */
  public ImageWorkerAdapter getAdapter() {
      return mImageWorkerAdapter;
  }

  /**
   * Subclasses should override this to define any processing work that must happen to produce the
   * final bitmap. This will be executed in a background thread and be long running.
   *
   * @param data The data to identify which image to process, as provided by
   * {@link ImageWorker#loadImage(Object, ImageView)}
   * @return The processed bitmap
   */
  protected abstract Bitmap processBitmap(Object data);

  public abstract boolean cleanBitmapCachInDiskCache();

  protected abstract Bitmap getBitmapFromDiskCache(Object data);

  /**
   * Get Image by Url
   *
   * @param url the imageUrl to be loaded
   *
   * @return Bitmap or Drawable
   */
    public Object getImage(Object url) 
    {
        // A null url returns null without touching either cache.
        if (url == null) 
        {
            return null;
        }
        Object image = null;
        if (mImageCache != null) {
            // Keyed by String.valueOf, the same key loadImage and BitmapWorkerTask use. A memory
            // hit returns a Drawable, a disk hit a Bitmap, so callers must handle both types.
            final Drawable memDrawable = mImageCache.getBitmapFromMemCache(String.valueOf(url));
            if (memDrawable != null) {
                return memDrawable;
            }
        }
        // Runs on the calling thread, and the result is not put into the memory cache.
        Bitmap bitmap = getBitmapFromDiskCache(url);
        if (bitmap != null) {
            image = bitmap;
        }
        return image;

    }

  /**
   * Get image cache of this image worker.
   *
   * @return image cache of this image worker
   */
  public ImageCache getImageCache() {
      return mImageCache;
  }

  protected void initDiskCacheInternal() {
  }

  /**
   * Load the image specified by the data parameter into the ImageView passed in.
   *
   * @param position The position of the image in the data.
   * @param imageView The ImageView to bind the output of the task to when done.
   */
  public void loadImage(int position, ImageView imageView)
  {
    if (mImageWorkerAdapter == null) {
      throw (new NullPointerException("Data not set, must call setAdapter() first."));
    }
    // The adapter maps the position to the data that keys the caches and is passed to
    // processBitmap.
    final Object data = mImageWorkerAdapter.getItem(position);

    loadImage(data, imageView);
  }

  /**
   * Load the image specified by the data parameter into the ImageView passed in. This work is done
   * in a background thread and the image will be fetched from a cache if possible.
   *
   * @param data The data to identify which image to process, as provided by
   * {@link ImageWorker#processBitmap(Object)}
   * @param imageView The ImageView to bind the output of the task to when done.
   */
  public void loadImage(Object data, ImageView imageView)
  {
    // Returns with the ImageView and any task bound to it left unchanged.
    if (data == null) {
      return;
    }

    Drawable value = null;
    // Check memory cache
    if (mImageCache != null) {
      value = mImageCache.getBitmapFromMemCache(String.valueOf(data));
    }
 
    if (value != null) {
      // Set without the fade. Replacing the drawable detaches any earlier task, whose
      // getAttachedImageView then returns null, so it cannot overwrite this image.
      imageView.setImageDrawable(value);
    } else if (cancelPotentialWork(data, imageView)) {
      final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
      // Binds the task to the view so later calls can find and cancel it; the placeholder may be
      // null.
      final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(),
          mLoadingBitmap, task);
      imageView.setImageDrawable(asyncDrawable);

      // Started only after the AsyncDrawable is set, because doInBackground checks that the view
      // still points to this task.
      task.executeOnExecutor(DUAL_THREAD_EXECUTOR, data);
    }
  }

  /**
   * Set ImageWorkerAdapter new adapter
   *
   * @param newAdapter new adapter
   */
  public void setAdapter(ImageWorkerAdapter newAdapter)
  {
    mImageWorkerAdapter = newAdapter;
  }

  /**
   * If set to true, running tasks skip loading and do not set their result on the ImageView.
   *
   * @param exitTasksEarly Can be set to true in onPause() to terminate existing tasks faster. Call
   * with argument false in onResume().
   */
  public void setExitTasksEarly(boolean exitTasksEarly)
  {
    mExitTasksEarly = exitTasksEarly;
  }

  /**
   * Sets the {@link ImageCache} used for image loading and caching.
   *
   * @param cacheParams The image cache to use.
   */
  public void setImageCache(ImageCache cacheParams)
  {
    mImageCache = cacheParams;
    if (mImageCache != null)
    {
      ImageCache.ImageCacheParams params = mImageCache.getCacheParams();
      if (params != null) {
        // initDiskCacheInternal runs only when clearDiskCacheOnStart is set; the base
        // implementation does nothing.
        if (params.clearDiskCacheOnStart) {
          initDiskCacheInternal();
        }
      }
    }
  }

  /**
   * Set whether the image shoud be presented with fade in animate. set default true
   *
   * @param fadeIn true to show the fade animation, false otherwise
   */
  public void setImageFadeIn(boolean fadeIn)
  {
    mFadeInBitmap = fadeIn;
  }

  /**
   * Set placeholder bitmap from a resource, shown while the background thread is running.
   *
   * @param resId resource id of the placeholder bitmap
   */
  public void setLoadingImage(int resId)
  {
    // Decodes synchronously on the calling thread.
    mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
  }

  /**
   * Set placeholder bitmap that shows when the the background thread is running.
   *
   * @param bitmap bitmap
   */
  public void setLoadingImage(Bitmap bitmap)
  {
    mLoadingBitmap = bitmap;
  }

  /**
   * Pause any ongoing background work. This can be used as a temporary measure to improve
   * performance. For example background work could be paused when a list is
   * scrolling so that its UI remains smooth. When scrolling stops,
   * {@link ImageWorker#setPauseWork(boolean)} should be called again with false.
   *
   * @param pauseWork indicate work should be paused
   */
  public void setPauseWork(boolean pauseWork) {
    synchronizedWork(pauseWork) ;
  }

  private void synchronizedWork(boolean pauseWork) {
      synchronized (mPauseWorkLock) {
          mPauseWork = pauseWork;
          // Only unpausing needs a notify, to wake tasks waiting in doInBackground; pausing takes
          // effect at their next check.
          if (!mPauseWork) {
              mPauseWorkLock.notifyAll();
          }
      }
  }
}
