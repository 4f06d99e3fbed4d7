/*
 * Function1 bound to a BuiltInsCustomizer that casts its argument to Pair2 and returns
 * BuiltInsCustomizer.mapPair for it.
 */
package app.lazy;

class UMapper implements functions.Function1 {
    private final BuiltInsCustomizer owner;

    public UMapper(BuiltInsCustomizer owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(final Object p) {
        return BuiltInsCustomizer.mapPair(owner, (tuples.Pair2) p);
    }
}
