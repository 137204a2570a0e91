/*
 * Fetches the account's head picture URL and user info through CloudAccount callbacks, and reloads
 * the head bitmap. loadHeadPicture runs requestHeadPicture on a new thread. Its callback stores
 * the URL in PreferenceStore2 and sends message 2 to messageHandler, which starts a
 * HeadPictureTask thread for the constructor's imageView. requestUserData instead reports codes to
 * the caller's handler and reuses the account cached by requestHeadPicture.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public class UserHeadManager {
    private CloudAccount mAccount;
    /**
     * Written by HeadPictureTask on its worker thread and read by BitmapApplier on the main
     * thread.
     */
    Bitmap headBitmap;
    private ImageView imageView;
    Context context;

    /* 获取头像地址成功后重新加载头像的Handler */
    private Handler messageHandler = new Handler() {

        // The no-argument Handler binds to the looper of the thread that builds this manager, so
        // that thread must have one and receives these messages.
        @Override
        public void handleMessage(Message msg) {
            // Only message 2 triggers a reload. HeadPictureCallback sends it after storing the
            // URL, so the task reads the new value.
            if (msg.what == 2) {
                // 重新加载头像
                startBitmapLoad(imageView, null);
            }
        }
    };

    /**
     * 构造方法
     * @param context
     * @param imageView
     */
    public UserHeadManager(Context context, ImageView imageView){
        this.context = context;
        this.imageView = imageView;
    }

    /**
     * 申请并读取华为空间头像方法
     *
     * @param handler
     */
    public void requestHeadPicture(Handler handler) {
        if (mAccount == null) {
            // The account is looked up by the stored user id only while none is cached. If the
            // lookup gives null, nothing is requested and no message is sent.
            mAccount = CloudAccountManager.getCloudAccountByUserId(
                    AppContext.getInstance().getContext(), UserInfoStore.getInstance().getUserId());
        }

        // 获取用户信息中的头像地址
        if (mAccount != null) {
            mAccount.getUserInfo(context, "1001", new HeadPictureCallback(handler));
        }
    }

    /**
     * 申请并获取用户信息
     *
     * @param handler
     */
    public void requestUserData(Handler handler) {
        if (mAccount != null){
            // This needs mAccount set by an earlier requestHeadPicture. Otherwise only a log line
            // is written and the handler receives nothing.
            mAccount.getUserInfo(context, "1000", new UserInfoCallback(handler));
        } else {
            Logger2.log("CloudHandler", "CloudAccount is null.");
        }
    }

    /**
     * 开启线程
     *
     * @param view
     */
    public void loadHeadPicture(final ImageView view) {
        if (view != null) {
            // The view argument only gates the start. The reload later uses the imageView given to
            // the constructor.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    requestHeadPicture(messageHandler);
                }
            });
            thread.start();
        }
    }

    /**
     * 返回头像信息消息
     *
     * @param handler
     * @param msg
     */
    private static void sendWhat(Handler handler, int msg) {
        Message message = new Message();
        message.what = msg;
        handler.sendMessage(message);
    }

    /**
     * 获取华为账号下的头像信息
     *
     */
    private static class UserInfoCallback implements CloudRequestHandler {
        private Handler handler;

        /**
         * 构造方法，赋值Handler
         * @param handler
         */
        public UserInfoCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onError(ErrorStatus errorStatus) {
            Logger2.log("CloudHandler", "GetUserData is Error.");
            // Code 4131 marks failure and 4098 success for the caller's handler.
            UserHeadManager.sendWhat(handler, 4131);
        }

        @Override
        public void onFinish(Bundle data) {
            if (data != null) {
                UserInfo userInfo = data.getParcelable("userInfo");
                if (userInfo == null) {
                    // 获取失败，更新UI显示
                    UserHeadManager.sendWhat(handler, 4131);
                    return;
                }

                String headUrl = userInfo.getHeadPictureUrl();
                PreferenceStore2.getInstance().setPhotoUrl(headUrl);
                // The URL is stored before 4098 is sent, so the handler can read it from
                // PreferenceStore2.
                UserHeadManager.sendWhat(handler, 4098);
            } else {
                // 获取失败，更新UI显示
                UserHeadManager.sendWhat(handler, 4131);
            }
        }
    }

    /**
     * 华为账号头像实现类，通过回调返回头像信息
     */
    private static class HeadPictureCallback implements CloudRequestHandler {
        private Handler handler;

        /**
         * 构造方法，赋值Handler
         * @param handler
         */
        public HeadPictureCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onFinish(Bundle data) {
            // A missing userInfo sends no message, so no reload follows.
            UserInfo userInfo = data.getParcelable("userInfo");
            if (userInfo != null) {
                String headUrl = userInfo.getHeadPictureUrl();
                PreferenceStore2.getInstance().setPhotoUrl(headUrl);

                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        }

        /**
         * 忽略错误
         * @param status
         */
        @Override
        public void onError(ErrorStatus status) {
        }
    }

    /**
     * 在新线程中加载头像并显示到ImageView
     * @param imageView
     * @param handler
     */
    public void startBitmapLoad(ImageView imageView, Handler handler) {
        // Each call starts a fresh thread whose task writes the shared headBitmap.
        new Thread(new HeadPictureTask(this, imageView)).start();
    }
}
