/*
 * Function1 bound to one BuiltInsCustomizer: it casts each argument to b_2 and returns
 * BuiltInsCustomizer.checkDescriptor for that customizer and descriptor.
 */
package app.lazy;

class UDescriptorMapper implements functions.Function1 {
    private final BuiltInsCustomizer owner;

    public UDescriptorMapper(BuiltInsCustomizer owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(final Object p) {
        return BuiltInsCustomizer.checkDescriptor(owner, (kotlin.reflect.jvm.internal.impl.descriptors.b_2) p);
    }
}
