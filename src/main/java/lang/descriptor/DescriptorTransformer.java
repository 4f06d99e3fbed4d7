/*
 * Stateless singleton function that passes an Identifier to
 * IdentifierLookup.Companion.fromIdentifier and returns the result; input that is not an
 * Identifier fails the cast.
 */
package lang.descriptor;

import functions.Function1;

import naming.Identifier;

class DescriptorTransformer implements Function1 {
    public static final DescriptorTransformer INSTANCE = new DescriptorTransformer();

    public DescriptorTransformer() {}

    @Override
    public Object invoke(Object obj) {
        return IdentifierLookup.Companion.fromIdentifier((Identifier) obj);
    }
}
