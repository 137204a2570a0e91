/*
 * Handles a request by building an empty response, sending its TYPE through MessageSender, then
 * dispatching the response object through MessageDispatcher.
 */
package unnamed;

public class RequestHandler extends com.huawei.hmf.orb.aidl.communicate.b<RequestHandler.Request> {

    public static class Response2 implements Bundleable {

    }
    public static class Request  implements Bundleable {

    }
    @Override
    protected void c(Request request) {


        Response2 response = new Response2();

        MessageSender.send(response.TYPE);
        MessageDispatcher.dispatch(response);
    }
}
