/*
 * Stateless l whose invoke casts its argument to i0_2 and passes it to DescriptorMappings.map;
 * other types throw ClassCastException.
 */
package app.lazy2;

import kotlin.reflect.jvm.internal.impl.descriptors.i0_2;

import eq.l;

class DescriptorMapper implements l {
    public static final DescriptorMapper instance = new DescriptorMapper();
    public DescriptorMapper() {
    }
    @Override
    public Object invoke(Object value) {
        return DescriptorMappings.map((i0_2)value);
    }
}
