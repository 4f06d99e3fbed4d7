/*
 * Deferred supplier holding a WeChatMomentsShareChannel and returning
 * WeChatMomentsShareChannel.computeMembers for it each time it is invoked.
 */
package lang.descriptor;

import functions.Function0;

class ScopeMemberProvider implements Function0 {
    private final WeChatMomentsShareChannel scope;

    public ScopeMemberProvider(WeChatMomentsShareChannel scope) {
        this.scope = scope;
    }

    @Override
    public Object invoke() {
        return WeChatMomentsShareChannel.computeMembers(this.scope);
    }
}
