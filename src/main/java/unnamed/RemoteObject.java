/*
 * Wraps a service instance that is either handed in directly or created through an EventChannel
 * found by route path. The builder path creates the instance once, in the constructor, and throws
 * InvocationException when none comes back. After that, getInstance() returns it, invoke() always
 * throws and release() does nothing. ServiceBuilder.create() builds a subclass reflectively
 * through its public (ServiceBuilder) constructor.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Construct and get service object.
 */
public abstract class RemoteObject<T> implements Releasable {

    private T instance;

    private String serviceName;

    static {
        new HashMap<>();
    }

    /**
     * Constructor.
     */
    public RemoteObject(T instance) {
        this.instance = instance;
    }

    /**
     * Constructor.
     */
    public RemoteObject(ServiceBuilder builder) {
        EventChannel eventChannel = GlobalProvider.getManager().lookup(builder.path);
        if (!TextUtils.isEmpty(builder.name)) {
            serviceName = builder.name;
        }
        Bundle options = null;
        // When the channel has an interceptor, the options bundle asks creation to skip it through
        // DoNotIntercept. Without one, options stay null.
        if (eventChannel.getInterceptor() != null) {
            options = new Bundle();
            options.putBoolean("DoNotIntercept", true);
        }
        // A non-empty builder name selects the named createInstance overload; otherwise only the
        // class is passed.
        if (TextUtils.isEmpty(serviceName)) {
            instance = eventChannel.createInstance(getServiceClass(), options);
        } else {
            instance = eventChannel.createInstance(getServiceClass(), serviceName, options);
        }
        if (instance == null) {
            throw new InvocationException();
        }
    }

    public static ServiceBuilder builder() {
        return new ServiceBuilder();
    }

    public abstract String getRoutePath();

    public abstract Class<T> getServiceClass();

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Invoke a service method specified by methodName; not supported by this base class.
     *
     * @param methodName service method name.
     * @param args       service method args.
     * @return never returns normally.
     */
    public Object invoke(String methodName, Object... args) {
        throw new InvocationException();
    }

    @Override
    public void release() {
    }

    public T getInstance() {
        return instance;
    }

    /**
     * Builder of RemoteObject.
     */
    public static class ServiceBuilder {

        private String name;

        private String path;

        private ServiceBuilder() {
        }

        /**
         * Specify service object path.
         *
         * @param path service object path.
         * @return ServiceBuilder.
         */
        public ServiceBuilder withPath(String path) {
            this.path = path;
            return this;
        }

        @SuppressWarnings("unchecked")
        public RemoteObject create(Class<?> clazz) throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException, InstantiationException {
            // The class must declare a public constructor taking ServiceBuilder. Reflection errors
            // propagate, and a class that is not a RemoteObject fails at the cast.
            Constructor<?> constructor = clazz.getConstructor(ServiceBuilder.class);
            return (RemoteObject) constructor.newInstance(this);
        }
    }
}
