/*
 * No-argument function returning computeValue of the owner captured at construction, called anew
 * on each invoke.
 */
package app.descriptor;

class OwnerSupplier implements functions.Function0 {
    private final WeChatMomentsShareChannel owner;

    public OwnerSupplier(WeChatMomentsShareChannel owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke() {
        return WeChatMomentsShareChannel.computeValue(owner);
    }
}
