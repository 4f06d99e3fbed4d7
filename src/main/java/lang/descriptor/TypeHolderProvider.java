/*
 * Deferred supplier holding a LanguageQualifier and returning LanguageQualifier.computeType for it
 * on every invoke, with no caching here.
 */
package lang.descriptor;

import functions.Function0;

class TypeHolderProvider implements Function0 {
    private final LanguageQualifier typeHolder;

    public TypeHolderProvider(LanguageQualifier typeHolder) {
        this.typeHolder = typeHolder;
    }

    @Override
    public Object invoke() {
        return LanguageQualifier.computeType(this.typeHolder);
    }
}
