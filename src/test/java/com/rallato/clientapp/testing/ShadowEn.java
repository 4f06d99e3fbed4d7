// Stand-in for the app's native library "enzd" (libenzd.so), which com.rallato.clientapp.vendor.utils.En
// loads in its static initializer and which the JVM cannot load: a Robolectric shadow that skips the
// System.loadLibrary call and carries out En's two native methods on En's own Java side (the random
// uuid kept in files/en/enkeys, hashed by En.getUuid).
package com.rallato.clientapp.testing;

import android.content.Context;
import com.rallato.clientapp.vendor.utils.En;
import java.lang.reflect.Method;
import java.util.UUID;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(En.class)
public class ShadowEn {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String getRandomUuid() {
        return UUID.randomUUID().toString();
    }

    @Implementation
    protected static String getEnUuid(Context context) throws ReflectiveOperationException {
        Method getUuid = En.class.getDeclaredMethod("getUuid", Context.class);
        getUuid.setAccessible(true);
        return (String) getUuid.invoke(null, context);
    }
}
