/*
 * No-argument function that hands the captured map to ProxySupport.computeFromMap on every invoke.
 */
package app.proxy;

import java.util.Map;

class MapSupplier implements functions.Function0 {
    private final Map map;

    public MapSupplier(Map map) {
        this.map = map;
    }

    @Override
    public Object invoke() {
        return ProxySupport.computeFromMap(map);
    }
}
