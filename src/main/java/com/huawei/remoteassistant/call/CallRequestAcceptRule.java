package com.huawei.remoteassistant.call;

import com.huawei.phoneplus.xmpp.call.call.IRequestAcceptRule;

import java.util.HashSet;
import java.util.Set;

import unnamed.GroupContactTable;
import unnamed.SystemUtils;

/**
 * The rule for "offer help" requests, which ask to control this phone: a contact's request rings;
 * a stranger's rings once (the user confirms or refuses it on the incoming-call screen) and further
 * requests from that stranger are turned away as "call back later" until a call is established.
 * 0 lets the request ring; 2 rejects it with the call-back reason.
 */
public class CallRequestAcceptRule implements IRequestAcceptRule {
    private static final Set<String> askedStrangers = new HashSet<>();

    public static synchronized void reset() {
        askedStrangers.clear();
    }

    @Override
    public int ruleMatchResult(String cid, String account) {
        String bareAccount = SystemUtils.stripDomain(account);
        if (GroupContactTable.getContact(bareAccount) != null) {
            return 0;
        }
        synchronized (CallRequestAcceptRule.class) {
            return askedStrangers.add(bareAccount) ? 0 : 2;
        }
    }
}
