/*
 * A captured-type marker; as a TypeWrapper, it fits any wrapper-taking query.
 */
package types.model

interface CapturedType : TypeWrapper
