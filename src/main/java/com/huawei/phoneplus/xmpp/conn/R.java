package com.huawei.phoneplus.xmpp.conn;

public final class R
{
    private R()
    {

    }
}
