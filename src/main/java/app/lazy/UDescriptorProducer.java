/*
 * Function0 that takes an n and an e at construction and, only when invoked, returns
 * BuiltInsCustomizer.createJavaAnalogue called with them in that order.
 */
package app.lazy;

class UDescriptorProducer implements functions.Function0 {
    private final kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.n owner;
    private final kotlin.reflect.jvm.internal.impl.descriptors.e arg;

    public UDescriptorProducer(kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.n owner,
            kotlin.reflect.jvm.internal.impl.descriptors.e arg) {
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public Object invoke() {
        return BuiltInsCustomizer.createJavaAnalogue(owner, arg);
    }
}
