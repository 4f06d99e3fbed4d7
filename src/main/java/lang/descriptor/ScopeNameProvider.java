/*
 * Deferred supplier holding a WeChatMomentsShareChannel and returning
 * WeChatMomentsShareChannel.computeName for it each time it is invoked.
 */
package lang.descriptor;

import functions.Function0;

class ScopeNameProvider implements Function0 {
    private final WeChatMomentsShareChannel scope;

    public ScopeNameProvider(WeChatMomentsShareChannel scope) {
        this.scope = scope;
    }

    @Override
    public Object invoke() {
        return WeChatMomentsShareChannel.computeName(this.scope);
    }
}
