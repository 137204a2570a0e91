/*
 * Serves remote call requests against an object registry. A request whose method is
 * "__constructor__" creates and registers a new object; any other request invokes a method on a
 * registered object found by its sequence id. The handler c routes each request through dispatch,
 * turns thrown errors into a failure reply holding an integer code, and sends the reply through
 * a_3. Calls that succeed may also report an event to the listener of the request's module
 * channel.
 */
package unnamed;

import java.util.List;

/**
 * Handles remote call requests: creates objects or invokes methods on registered objects,
 * then sends the reply.
 */
public class CallProcessor extends com.huawei.hmf.orb.aidl.communicate.b<CallProcessor.Request> {
    @Override
    protected void c(Request request) {
        Reply reply = new Reply();
        final ObjectRegistry objectRegistry = MessageSender.getRegistry(Reply.REGISTRY_KEY);
        try {
            // If dispatch throws, reply is still the fresh Reply created above, so failure always
            // has an object to write its code into.
            reply = dispatch(objectRegistry, request);
        } catch (ErrorCodeException errorException) {
            reply.failure(errorException.errorCode);
        } catch (Exception e) {
            reply.failure(207135001);
        }
        // dispatch returns null when a converter has taken the result, and in that case no reply
        // is sent.
        if (reply != null) {
            a_3.a(reply);
        }
    }

    private Reply dispatch(ObjectRegistry registry, Request request)
            throws ErrorCodeException {
        if (registry == null) {
            throw new ErrorCodeException(207135005);
        }
        if ("__constructor__".equals(request.method)) {
            return createObject(registry, request);
        }
        return invokeMethod(registry, request);
    }

    private Reply invokeMethod(ObjectRegistry objectRegistry, Request request) throws ErrorCodeException {
        Reply reply = new Reply();
        // sequence is -1 when the request did not set an id.
        RemoteObject obj = objectRegistry.get(request.sequence);
        if (obj == null) {
            throw new ErrorCodeException(207135006);
        }
        ObjectHolder[] params = null;
        // A null parameter list passes a null array to invoke, not an empty one.
        if (request.param != null) {
            params = new ObjectHolder[request.param.size()];
            for (int i = 0; i < request.param.size(); i++) {
                params[i] = (ObjectHolder) request.param.get(i);
            }
        }
        Object result;
        try {
            result = obj.invoke(request.method, params);
            // The event is reported only after invoke has returned without throwing.
            reportEvent(obj, request);
        } catch (InvocationException e) {
            throw new ErrorCodeException(207135009);
        }
        if (result != null) {
            // A result whose class has a registered converter is converted with a_3 and added to
            // the registry instead of being returned. The null return then means no reply is sent.
            Communicator converter = ConverterRegistry.get(result.getClass());
            if (converter != null) {
                CommunicateResult data = converter.convert(result, a_3);
                if (data != null) {
                    objectRegistry.add(data);
                }
                return null;
            }
            // A named-class result stays on this side and the caller gets only its registry id,
            // boxed as a Long.
            if (request.getReturnTypeKind() == ReturnType.NamedClass) {
                // register the result and reply with its id
                long signal = objectRegistry.register(new com.huawei.hmf.orb.aidl.g(result));
                reply.result = new ObjectHolder(Long.valueOf(signal));

                return reply;
            }
        }
        // Null results and results of other return kinds are sent back as the value itself.
        reply.result = new ObjectHolder(result);

        return reply;
    }

    private Reply createObject(ObjectRegistry objectRegistry, Request request) throws ErrorCodeException {
        Reply reply = new Reply();
        com.huawei.hmf.orb.aidl.k factory = com.huawei.hmf.orb.aidl.k.b(request.module);
        if (factory == null) {
            throw new ErrorCodeException(207135008);
        }
        RemoteObject instance = factory.a(request.uri);
        if (instance == null) {
            // Used when the module factory cannot build the uri; objects built this way are
            // registered without an event report.
            instance = com.huawei.hmf.orb.aidl.h.a(request.uri, request.module, request.param);
            if (instance == null) {
                throw new ErrorCodeException(207135007);
            }
        } else {
            reportEvent(instance, request);
        }
        long signal = objectRegistry.register(instance);
        reply.result = new ObjectHolder(Long.valueOf(signal));

        return reply;
    }

    private void reportEvent(RemoteObject obj, Request request) {
        // Nothing is reported when the object has no event name, or the module has no channel or
        // no listener.
        if (obj.getEventName() == null) {
            return;
        }
        EventChannel channel = GlobalProvider.getManager().lookup(request.module);

        if (channel ==null || channel.getListener() == null){
            return;
        }
        EventInfo reported = new EventInfo(obj.getEventName());
        reported.setTag(obj.getEventTag());
        reported.setMethod(request.method);
        reported.setData(obj.getEventData());

        Event.EventBuilder eventBuilder = Event.newBuilder();
        eventBuilder.setModule(request.module);
        eventBuilder.setType(Reply.EVENT_TYPE);
        eventBuilder.setInfo(reported);
        Event event = eventBuilder.build();
        channel.getListener().onEvent(event);
    }

    public static class Request implements Bundleable {
        public String uri;
        public String module;
        public String method;
        public List<ObjectHolder> param;
        public long sequence = -1l;
        private int returnTypeKind = ReturnType.CLASS.ordinal();

        ReturnType getReturnTypeKind(){
            // The kind is kept as an ordinal, CLASS by default; an ordinal outside the enum's
            // range throws ArrayIndexOutOfBoundsException.
            return ReturnType.values()[returnTypeKind];
        }
    }

    public static class Reply implements Bundleable {
        public ObjectHolder result;

        public void failure(int errorCode) {
            // Error codes share the result field with normal values and are boxed as an Integer.
            result = new ObjectHolder(Integer.valueOf(errorCode));
        }
    }
}
