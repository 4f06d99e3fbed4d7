/*
 * One-argument function that casts each argument and hands it, with the builtIns fixed at
 * construction, to RelatedCompanyInfo.mapWithBuiltIns.
 */
package app.descriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.i0_2;

class BuiltInsMapper implements functions.Function1 {
    private final kotlin.reflect.jvm.internal.impl.builtins.m builtIns;

    public BuiltInsMapper(kotlin.reflect.jvm.internal.impl.builtins.m builtIns) {
        this.builtIns = builtIns;
    }

    @Override
    public Object invoke(Object o) {
        return RelatedCompanyInfo.mapWithBuiltIns(builtIns, (i0_2) o);
    }
}
