// Stand-in for the phone's activity manager service as the framework's hidden
// ActivityManagerNative.getDefault() hands it out, served as a Robolectric shadow
// (src/test/resources/robolectric.properties names it): getConfiguration answers the system's
// configuration, as a phone's service does; every other call answers nothing (null, 0, false).
package standin;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Resources;

import java.lang.reflect.Proxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class ShadowActivityManagerNative {
    @Implementation
    protected static IActivityManager getDefault() {
        return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                    if ("getConfiguration".equals(method.getName())) {
                        return Resources.getSystem().getConfiguration();
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE
                            : type.isPrimitive() && type != void.class ? (Object) 0 : null;
                });
    }
}
