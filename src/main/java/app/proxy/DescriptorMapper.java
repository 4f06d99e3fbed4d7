/*
 * Stateless shared function, reached through INSTANCE, that casts its argument and returns
 * BossViewRenderer.mapDescriptor's result.
 */
package app.proxy;

class DescriptorMapper implements functions.Function1 {
    public static final DescriptorMapper INSTANCE = new DescriptorMapper();

    public DescriptorMapper() {}

    @Override
    public Object invoke(Object o) {
        return BossViewRenderer.mapDescriptor((kotlin.reflect.jvm.internal.impl.descriptors.e) o);
    }
}
