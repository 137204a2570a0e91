package com.huawei.hms.support.api.entity.sns.internal;

/**
 * Stand-in for the SNS kit's friend selector request: one friend or several.
 */
public class FriendSelectorIntentReq {
    private boolean singleChoice;

    public boolean isSingleChoice() {
        return singleChoice;
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }
}
