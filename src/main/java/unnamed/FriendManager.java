package unnamed;

import android.os.Bundle;

import com.huawei.remoteassistant.cms.ContactMatchInterface;

import java.util.Collections;

/**
 * Adds a call's peer to the user's contacts on the contact server (and so to the group table).
 */
public final class FriendManager {
    private static final FriendManager INSTANCE = new FriendManager();

    public static FriendManager getInstance() {
        return INSTANCE;
    }

    public void addFriend(String account) {
        ContactItem item = ContactResolver.buildContactItem(account);
        item.setAccount(account);
        new ContactMatchInterface().uploadContact(AppContext.getInstance().getContext(), 1, UserInfoStore.getInstance(),
                Collections.singletonList(item), new RequestCallback() {
                    @Override
                    public void onFinish(Bundle bundle) {
                        Logger2.info("FriendManager", "friend added");
                    }

                    @Override
                    public void onError(StatusInfo status) {
                        Logger2.warn("FriendManager", "add friend failed: " + status.getCode());
                    }
                });
    }
}
