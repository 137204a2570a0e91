/*
 * Maps a channel key to its shared REST client singleton, each built from the context held by
 * AppContext; any other key yields null.
 */
package com.huawei.remoteassistant.cms.channel;

import unnamed.AppContext;

public class ChannelClientFactory {
    public static BaseRestClient getClient(String channelClient) {
        BaseRestClient baseRestClient;
        // A null key makes the String switch throw NullPointerException, and any unlisted key
        // falls to default, so callers must null-check the result.
        switch (channelClient) {
            case "snsClient":
                baseRestClient = SnsChannelClient.getInstance(AppContext.getInstance().getContext());
                break;
            case "protocolClient":
                baseRestClient = AgreementRestClient.getInstance(AppContext.getInstance().getContext());
                break;
            default:
                baseRestClient = null;
        }
        return baseRestClient;
    }
}
