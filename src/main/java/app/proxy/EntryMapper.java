/*
 * Stateless shared function that casts each argument to Map.Entry and returns
 * ProxySupport.mapEntry's result.
 */
package app.proxy;

import java.util.Map;

class EntryMapper implements functions.Function1 {
    public static final EntryMapper INSTANCE = new EntryMapper();

    public EntryMapper() {}

    @Override
    public Object invoke(Object o) {
        return ProxySupport.mapEntry((Map.Entry) o);
    }
}
