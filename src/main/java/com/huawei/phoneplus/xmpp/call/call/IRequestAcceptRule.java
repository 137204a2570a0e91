/*
 * Rule hook that maps a cid and an account to an int match result.
 */
package com.huawei.phoneplus.xmpp.call.call;

public abstract interface IRequestAcceptRule
{
    public abstract int ruleMatchResult(String cid, String account);
}
