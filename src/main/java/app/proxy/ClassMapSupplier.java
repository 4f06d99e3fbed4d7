/*
 * No-argument function that, on each invoke, passes the class and map captured at construction to
 * ProxySupport.computeFromClassAndMap.
 */
package app.proxy;

import java.util.Map;

class ClassMapSupplier implements functions.Function0 {
    private final Class type;
    private final Map map;

    public ClassMapSupplier(Class type, Map map) {
        this.type = type;
        this.map = map;
    }

    @Override
    public Object invoke() {
        return ProxySupport.computeFromClassAndMap(type, map);
    }
}
