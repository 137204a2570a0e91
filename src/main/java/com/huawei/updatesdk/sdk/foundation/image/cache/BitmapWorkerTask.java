package com.huawei.updatesdk.sdk.foundation.image.cache;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * The actual {@link AsyncTask} that will process the image.
 */
class BitmapWorkerTask extends AsyncTask<Object, Void, Drawable> {

  /**
   * Null until doInBackground runs; cancelPotentialWork reads it to decide whether to cancel.
   */
  Object data;
  /**
   * Weak, so a pending task does not keep the view alive.
   */
  private final WeakReference<ImageView> imageViewReference;
  final ImageWorker imageWorker;

  public BitmapWorkerTask(final ImageWorker imageWorker, final ImageView imageView)
  {
    super();
    this.imageWorker = imageWorker;
    imageViewReference = new WeakReference<ImageView>(imageView);
  }

  /**
   * Returns the ImageView associated with this task as long as the ImageView's task still points to
   * this task as well. Returns null otherwise.
   */
  private ImageView getAttachedImageView()
  {
    final ImageView imageView = imageViewReference.get();
    // A cleared reference gives null here, which never equals this, so null is returned.
    final BitmapWorkerTask bitmapWorkerTask = ImageWorker.getBitmapWorkerTask(imageView);

    if (this == bitmapWorkerTask) {
      return imageView;
    }

    return null;
  }

  /**
   * Background processing.
   */
  @Override
  protected Drawable doInBackground(Object... params)
  {
    data = params[0];
    final String dataString = String.valueOf(data);
    Bitmap bitmap = null;
    Drawable drawable = null;

    // Wait here if work is paused and the task is not cancelled
    synchronized (imageWorker.mPauseWorkLock) {
      // cancel(true) interrupts this wait; the loop then sees isCancelled and exits. Other
      // interrupts are ignored and waiting resumes while paused.
      while (imageWorker.mPauseWork && !isCancelled()) {
        try {
            imageWorker.mPauseWorkLock.wait();
        } catch (InterruptedException e) {
            // Empty
        }
      }
    }
    // If the image cache is available, try and fetch the drawable from the memory cache
    if (imageWorker.mImageCache != null) {
      // Checked again because another task may have cached the same key since loadImage missed.
      drawable = imageWorker.mImageCache.getBitmapFromMemCache(String.valueOf(data));
      if (drawable != null) {
        return drawable;
      }
    }
    // If this task has not been cancelled by another thread and the ImageView that was
    // originally bound to this task is still bound back to this task and our "exit early"
    // flag is not set, then try the disk cache
    if (!isCancelled() && getAttachedImageView() != null && !imageWorker.mExitTasksEarly) {
        bitmap = imageWorker.getBitmapFromDiskCache(params[0]);
    }

    // If the bitmap was not found in the cache and this task has not been cancelled by
    // another thread and the ImageView that was originally bound to this task is still
    // bound back to this task and our "exit early" flag is not set, then call the main
    // process method (as implemented by a subclass)
    if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !imageWorker.mExitTasksEarly) {
      bitmap = imageWorker.processBitmap(params[0]);
    }

    // If the bitmap was processed and the image cache is available, then add the processed
    // bitmap to the cache for future use. Note we don't check if the task was cancelled
    // here, if it was, and the thread is still running, we may as well add the processed
    // bitmap to our cache as it might be used again in the future
    if (bitmap != null) {
      // A NinePatchDrawable is built only when ImageData asks for one and the bitmap has a valid
      // chunk; otherwise a plain BitmapDrawable is used.
      if ((data instanceof ImageData) && ((ImageData)data).isNinePatchDrawable) {
          byte[] buffer = bitmap.getNinePatchChunk();
          if (NinePatch.isNinePatchChunk(buffer)) {
              drawable = new NinePatchDrawable(null, bitmap, buffer, new Rect(), null);
          }
      }
      if (drawable == null) {
          drawable = new BitmapDrawable(imageWorker.mContext.getResources(), bitmap);
      }
      if (imageWorker.mImageCache != null) {
          imageWorker.mImageCache.addBitmapToCache(dataString, drawable);
      }
    }

    return drawable;
  }

  @Override
  protected void onCancelled(Drawable value)
  {
    super.onCancelled(value);
    // Wakes threads waiting on the pause lock so they recheck their own state.
    synchronized (imageWorker.mPauseWorkLock) {
        imageWorker.mPauseWorkLock.notifyAll();
    }
  }

  /**
   * Once the image is processed, associates it to the imageView
   */
  @Override
  protected void onPostExecute(Drawable value)
  {
    // if cancel was called on this task or the "exit early" flag is set then we're done
    if (isCancelled() || imageWorker.mExitTasksEarly) {
        // The result is dropped but stays in the cache, since doInBackground has already stored
        // it.
        value = null;
    }

    // Set only if the view still points to this task, so a stale task cannot replace a newer
    // image.
    final ImageView imageView = getAttachedImageView();
    if (value != null && imageView != null) {
        imageWorker.setImageDrawable(imageView, value);
    }
  }
}
