/*
 * Decorates a ResponseHandler so that each response first has its status recorded in a CdnMessage,
 * then goes to the wrapped handler unchanged. Any status other than 200 or 206 also stamps the
 * probe time and starts an asynchronous upload of the serialized message. A null message skips all
 * recording.
 */
package com.huawei.updatesdk.sdk.service.cdn;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;

public class ResponseHandlerWrapper<T> implements ResponseHandler<T> {
    private CdnMessage cdnMessage;
    private ResponseHandler<T> handler;

    public ResponseHandlerWrapper(ResponseHandler<T> responseHandler, CdnMessage cdnMessage) {
        this.handler = responseHandler;
        this.cdnMessage = cdnMessage;
    }

    public T handleResponse(HttpResponse httpResponse) throws IOException {
        if (this.cdnMessage != null) {
            this.cdnMessage.setErrorCode(httpResponse.getStatusLine().getStatusCode());
            this.cdnMessage.setErrorMsg(httpResponse.getStatusLine().toString());
            // Only unsuccessful responses are reported
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK || httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
                // Success keeps the stored status code and line but clears resourcePath, and no
                // report is sent.
                this.cdnMessage.setResourcePath("");
            } else {
                // For a 404, errorCode becomes 404, errorMsg the full status line, and the message
                // is stamped and uploaded on a new thread.
                this.cdnMessage.setProbeTime(CdnUtils.getCurrentTime());
                CdnUtils.uploadMessage(this.cdnMessage.toString());
            }
        }
        // The upload runs on its own thread, so delegation is not delayed by it, and anything the
        // wrapped handler throws reaches the caller unchanged.
        return this.handler.handleResponse(httpResponse);
    }
}
