/*
 * Stateless singleton function that casts its argument to g1_2 and returns
 * DescriptorMappings.mapValueParameter of it; other argument types throw ClassCastException.
 */
package lang.descriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.g1_2;

import functions.Function1;

class ValueParameterMapper implements Function1 {
    public static final ValueParameterMapper INSTANCE = new ValueParameterMapper();

    public ValueParameterMapper() {}

    @Override
    public Object invoke(Object obj) {
        return DescriptorMappings.mapValueParameter((g1_2) obj);
    }
}
