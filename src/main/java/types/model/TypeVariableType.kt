/*
 * A RigidType subtype, so it is also a TypeWrapper.
 */
package types.model

interface TypeVariableType : RigidType
