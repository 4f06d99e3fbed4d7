/*
 * Stateless shared function that casts each argument to TypeNode and returns mapType's result.
 */
package app.descriptor;

import types.TypeNode;

class TypeMapper implements functions.Function1 {
    public static final TypeMapper INSTANCE = new TypeMapper();

    public TypeMapper() {}

    @Override
    public Object invoke(Object o) {
        return WeChatMomentsShareChannel.mapType((TypeNode) o);
    }
}
