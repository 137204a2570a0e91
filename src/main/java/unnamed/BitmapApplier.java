/*
 * Applies the manager's loaded bitmap to the task's view on the main thread.
 */
package unnamed;

 class BitmapApplier implements Runnable {
     final HeadPictureTask task;

     BitmapApplier(HeadPictureTask task){
        this.task = task ;
    }

    public void run() {
        task.imageView.setImageBitmap(task.manager.headBitmap);
    }
}
