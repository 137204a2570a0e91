/*
 * Builds service implementations from a ServiceDescriptor, either as a fresh instance on every
 * call or, for singleton descriptors, as one instance per service class kept in an ObjectCache.
 * The one-argument create uses a shared static cache, and the two-argument form lets a caller
 * supply its own.
 */
package unnamed;

import android.util.Log;

/**
 * Api生成工厂
 *
 */
public class ApiFactory {
    /**
     * Default cache behind create(ServiceDescriptor); singletons stored here live for the whole
     * process.
     */
    private static ObjectCache instanceCache = new ObjectCache();

    /**
     * 获取Api实现类实例
     *
     * @param serviceDescriptor api描述对象
     * @param <T> 目标类
     *
     * @return api实现类实例
     */
    public static <T> T create(ServiceDescriptor serviceDescriptor) {
        return create(instanceCache, serviceDescriptor);
    }

    /**
     * 获取Api实现类实例
     *
     * @param serviceDescriptor api描述对象
     * @param tmpCache cache
     * @param <T> 目标类
     *
     * @return api实现类实例
     */
    public static <T> T create(ObjectCache tmpCache, ServiceDescriptor serviceDescriptor) {
        Object object = null;
        try {
            if (serviceDescriptor != null) {
                if (!serviceDescriptor.isSingleton()) {
                    object = serviceDescriptor.getServiceClass().newInstance();
                }
                else {
                    // Locking on the class makes the get-check-put sequence atomic across threads,
                    // for every cache; without it two threads could both build an instance and one
                    // would overwrite the other.
                    synchronized (ApiFactory.class) {
                        object = tmpCache.get(serviceDescriptor.getServiceClass());
                        if (object == null) {
                            object = serviceDescriptor.getServiceClass().newInstance();
                            tmpCache.put(serviceDescriptor.getServiceClass(), object);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure, such as a class with no accessible no-argument constructor, is only
            // logged, so the caller gets null; a null descriptor also gives null.
            Log.e("ApiFactory", "create failed:" + e.getMessage());
        }

        // Unchecked cast: a wrong T only shows up as a ClassCastException where the caller assigns
        // the result.
        return (T) object;
    }
}
