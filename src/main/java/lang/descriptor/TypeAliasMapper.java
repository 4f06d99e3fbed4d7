/*
 * Stateless singleton function that casts its argument to z0_2 and returns
 * DescriptorMappings.mapTypeAlias of it; other argument types throw ClassCastException.
 */
package lang.descriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.z0_2;

import functions.Function1;

class TypeAliasMapper implements Function1 {
    public static final TypeAliasMapper INSTANCE = new TypeAliasMapper();

    public TypeAliasMapper() {}

    @Override
    public Object invoke(Object obj) {
        return DescriptorMappings.mapTypeAlias((z0_2) obj);
    }
}
