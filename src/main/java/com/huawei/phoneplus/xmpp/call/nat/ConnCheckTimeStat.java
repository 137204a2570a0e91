/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.huawei.phoneplus.xmpp.call.nat;

public class ConnCheckTimeStat
{
}
