/*
 * Handles CMS matching callbacks. Online status and upload results are only logged. A successful
 * contacts result is passed to SystemManager and recorded in PreferenceStore2.
 */
package com.huawei.remoteassistant.contact.cmsmatchreceiver;

import com.huawei.remoteassistant.cms.base.CMSMatchReceiver;
import com.huawei.remoteassistant.system.SystemManager;

import unnamed.PreferenceStore2;
import unnamed.Logger2;

public class CMSMatchReceiverImpl extends CMSMatchReceiver {

    private String tag = CMSMatchReceiverImpl.class.getSimpleName();


    @Override
    public void onOnlineStatusResult(int resultCode, String resultMessage) {
        Logger2.error(tag, "uuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuu onGetOnLine  finish resultCode = " + resultCode + " resultMessage " + resultMessage);
    }

    @Override
    public void onUploadResult(int resultCode, String resultMessage) {
        Logger2.warn(tag, " onStartContactMatch  finish resultCode = " + resultCode + " resultMessage " + resultMessage);
    }

    @Override
    public void onContactsFinished(int resultCode, String resultMessage, int size) {
        // Any non-zero result code is ignored, with no logging and no state change.
        if (resultCode == 0) {
            Logger2.warn(tag, "uuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuuu onGetContactPlusList  finish resultCode = " + resultCode + " resultMessage " + resultMessage + " size " + size);
            SystemManager.getInstance().onTaskStackChanged(size);

            // The flag is set only when at least one contact came back, but contact success is
            // recorded for every zero-code result, even when size is 0.
            if(size>0){
                PreferenceStore2.getInstance().setFlag();
            }
            PreferenceStore2.getInstance().setContactSuccess(true);

        }
    }
}
