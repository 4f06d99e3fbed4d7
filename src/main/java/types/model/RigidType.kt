/*
 * A TypeWrapper subtype that TypeVariableType extends and several context queries return.
 */
package types.model

interface RigidType : TypeWrapper
