/*
 * Sends one serialized CDN report as a UTF-8 POST body to a fixed endpoint, creating a new
 * DefaultHttpClient per call. Null or blank input is skipped, and the call blocks the calling
 * thread until the request finishes or fails.
 */
package com.huawei.updatesdk.sdk.service.cdn;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class CdnMessageUploadHelper {
    private static final String UPLOAD_URL = "http://report-server.example/cdn/report";

    public static void upload(String str) {
        if (!CdnUtils.isEmptyOrNull(str)) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(UPLOAD_URL);
                httpPost.setEntity(new StringEntity(str, "UTF-8"));
                // The response is neither read nor checked, and protocol or I/O failures are
                // swallowed, so a failed report is silently lost.
                httpClient.execute(httpPost);
            } catch (ClientProtocolException e) {
            } catch (IOException e2) {
            }
        }
    }
}
