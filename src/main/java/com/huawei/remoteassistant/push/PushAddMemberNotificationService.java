/*
 * Reacts to a push about members waiting to be added. Each non-null start command first brings
 * MainActivity forward. It then prunes the pending list held by MyHmsMessageService, in place,
 * against the accounts in GroupContactTable, and opens PushAddMemberActivity only if any entries
 * remain. The service then stops itself. On API 26 and above, onCreate puts it in the foreground
 * with the shared channel notification.
 */
package com.huawei.remoteassistant.push;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.remoteassistant.MainActivity;
import com.huawei.remoteassistant.call.NotifyManager;
import com.huawei.remoteassistant.service.MyHmsMessageService;
import com.huawei.remoteassistant.view.activity.PushAddMemberActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactItem;
import unnamed.GroupContactTable;
import unnamed.Logger2;

public class PushAddMemberNotificationService extends Service {
    /**
     * Matched entries are collected first and removed after the loop, because removing from a list
     * while iterating it with for-each throws ConcurrentModificationException.
     */
    private void removeHandledMembers() {
        List<PushMemberInfo> hasAdded = new ArrayList<>();
        List<PushMemberInfo> pushAddrList = MyHmsMessageService.getPushAddrList();
        for (PushMemberInfo pushMemberInfo : pushAddrList) {
            if (pushMemberInfo != null && !TextUtils.isEmpty(pushMemberInfo.getAccount()) && isAlreadyMember(pushMemberInfo.getAccount())) {
                hasAdded.add(pushMemberInfo);
            }
        }
        if (hasAdded.size() > 0) {
            // removeAll matches through PushMemberInfo.equals, which compares accounts only, so
            // every duplicate entry with a matched account is dropped too.
            pushAddrList.removeAll(hasAdded);
        }
    }

    private void handlePush() {
        Logger2.verbose("PushAddMemberNotificationService", "handlePush");
        removeHandledMembers();
        // This is checked after pruning, so if every pending member is already a contact, no
        // activity opens.
        if (!MyHmsMessageService.getPushAddrList().isEmpty()) {
            Intent i = new Intent();
            i.setClass(this, PushAddMemberActivity.class);
            i.putExtra("add_member_push", "showDialogToAddMember");
            i.setFlags(268435456);
            startActivity(i);
        }
    }

    private void launchMainActivity() {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClass(this, MainActivity.class);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setFlags(270532608);
        startActivity(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            startForeground(1, NotifyManager.getInstance().buildChannelNotification());
        }
        Logger2.debug("PushAddMemberNotificationService", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gets START_NOT_STICKY (2) and no work is done.
        if (intent == null) {
            return 2;
        }
        Logger2.verbose("PushAddMemberNotificationService", "onStartCommand");
        // The main activity is started before the dialog activity, so the dialog is the last one
        // started.
        launchMainActivity();
        handlePush();
        // All the work above runs synchronously, so the service can stop as soon as one command is
        // handled.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Fetches the whole contact table on every call, and the pruning loop calls it once per
     * pending entry. It returns false for a null or empty table, and otherwise needs an exact,
     * case-sensitive account match.
     */
    private boolean isAlreadyMember(String account) {
        List<ContactItem> okContactItemList = GroupContactTable.getAllContacts();
        if (okContactItemList == null || okContactItemList.isEmpty()) {
            return false;
        }
        for (ContactItem okContactItem : okContactItemList) {
            if (okContactItem != null && !TextUtils.isEmpty(okContactItem.getAccount()) && okContactItem.getAccount().equals(account)) {
                return true;
            }
        }
        return false;
    }
}
