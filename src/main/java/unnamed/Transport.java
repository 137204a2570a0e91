/*
 * Declares a transport that sends and submits requests, decodes responses into messages, swaps
 * responses, reports to a listener and closes.
 */
package unnamed;

import java.io.IOException;

public interface Transport {
    IncomingResponse send(OutgoingRequest request) throws IOException;

    DecodedMessage decode(IncomingResponse response) throws IOException;

    void close();

    void swap(IncomingResponse replaced, IncomingResponse newResponse);

    void setListener(TransportListener transportListener);

    void submit(OutgoingRequest request) throws IOException;

}
