/*
 * GraphSearch.Neighbors bound to a BuiltInsCustomizer: a node is cast to e, and its neighbours are
 * BuiltInsCustomizer.getSupertypeDescriptors of it.
 */
package app.lazy;

class UIterableMapper implements graph.GraphSearch.Neighbors {
    private final BuiltInsCustomizer owner;

    public UIterableMapper(BuiltInsCustomizer owner) {
        this.owner = owner;
    }

    @Override
    public Iterable getNeighbors(final Object p) {
        return BuiltInsCustomizer.getSupertypeDescriptors(owner, (kotlin.reflect.jvm.internal.impl.descriptors.e) p);
    }
}
