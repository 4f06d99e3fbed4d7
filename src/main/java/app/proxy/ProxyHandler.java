/*
 * Dynamic-proxy invocation handler that keeps no logic of its own. Every proxied call, with its
 * proxy, method and arguments, goes to ProxySupport.handleInvocation. It is passed together with
 * the class, map, two lazy resolvers and interceptor list captured at construction.
 */
package app.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

class ProxyHandler implements InvocationHandler {
    private final Class type;
    private final Map map;
    private final stdlib.Lazy keyResolver;
    private final stdlib.Lazy valueResolver;
    private final List interceptors;

    public ProxyHandler(Class type, Map map, stdlib.Lazy keyResolver, stdlib.Lazy valueResolver, List interceptors) {
        this.type = type;
        this.map = map;
        this.keyResolver = keyResolver;
        this.valueResolver = valueResolver;
        this.interceptors = interceptors;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        return ProxySupport.handleInvocation(type, map, keyResolver, valueResolver, interceptors, proxy, method, args);
    }
}
