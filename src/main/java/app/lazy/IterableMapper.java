/*
 * Stateless singleton GraphSearch.Neighbors that casts a node to b_2 and uses
 * BuiltInsCustomizer.getOverriddenDescriptors of it as that node's neighbours.
 */
package app.lazy;

class IterableMapper implements graph.GraphSearch.Neighbors {
    public static final IterableMapper INSTANCE = new IterableMapper();

    public IterableMapper() {
    }

    @Override
    public Iterable getNeighbors(final Object p) {
        return BuiltInsCustomizer.getOverriddenDescriptors((kotlin.reflect.jvm.internal.impl.descriptors.b_2) p);
    }
}
