/*
 * Stateless singleton function that casts its argument to a_2 and returns
 * DescriptorMappings.mapCallable of it; other argument types throw ClassCastException.
 */
package lang.descriptor;

import functions.Function1;

class CallableDescriptorMapper implements Function1 {
    public static final CallableDescriptorMapper INSTANCE = new CallableDescriptorMapper();

    public CallableDescriptorMapper() {}

    @Override
    public Object invoke(Object obj) {
        return DescriptorMappings.mapCallable((kotlin.reflect.jvm.internal.impl.descriptors.a_2) obj);
    }
}
