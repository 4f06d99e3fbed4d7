/*
 * Function1 that holds a Name; given a MemberScope, it returns BuiltInsCustomizer.findFunctions
 * for that name within the scope.
 */
package app.lazy;

class UIrMapper implements functions.Function1 {
    private final names.Name owner;

    public UIrMapper(names.Name owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(final Object p) {
        return BuiltInsCustomizer.findFunctions(owner, (scopes.MemberScope) p);
    }
}
